/*
 * Keeps a list of favourite files in a private SharedPreferences file and shows it newest first in
 * a ListView. Each entry is four keys, a tag name plus the entry's index, holding two drawable ids
 * and two strings, and entries sit at indices 0 to ACTIVEMAXNUM-1 with no gaps. The add, delete
 * and lookup methods reload the two counters from the preferences before they work, then write
 * them back through the one shared editor. The inner adapter maps each row to a stored index and
 * binds its images and text; tapping a row's after-image updates the history entry for that file
 * and removes the favourite.
 */
package com.Zaltero.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.io.File;
import java.util.ArrayList;

public class HobbyManager
{
	/**
	 * Single shared instance, built on the first call to getHobbyManager; later calls return it
	 * and ignore their context argument.
	 */
	private static   HobbyManager hobbyManager = null;
	private Context context;
	private int hobbyItemLayout;//布局xml
	
	private SharedPreferences spHobby;//SP
	private SharedPreferences.Editor editor;
	private final String hobby_PREFERENCES = "HOBBY_PREFERENCES.xml";
	private final String CURINDEX = "CURINDEX";//SP:游标
	private final String ACTIVEMAXNUM = "ACTIVEMAXNUM";//SP：已经添加的最大存储量
	/**
	 * Cached copies of the two counters. Methods reload them from the preferences before use, and
	 * in this class they are always raised, lowered or zeroed together.
	 */
	private int curIndex,activeMaxNum;
	private final String[] HOBBY_TAG ={"BeforeImage","FileName","CreateTime","AfterImage"};//SP:hobby的tag名,前缀
	private static ListView lvhobby;
	
	private LayoutInflater inflater;//获得其实例对象--在收藏列表显示时使用
	/**
	 * Scratch values reused by most methods; the click handler in getView reads recieveString
	 * right after getFilenameByPosition fills it, so calls in between would change what it sees.
	 */
	private int recieveInt;//公用
	private StringBuffer recieveString;//公用
	/**
	 * Stored index of the row most recently bound by getView; the click handler recomputes it
	 * because other rows may have been bound since.
	 */
	private int changePosition;//将最近文件式排列的显示方式
	private int drawDefault = R.drawable.icon;//获得显示系统应用图标
	private final int hobby_MAX_SIZE = 4;
	private boolean isExists;//判断hobby中的文件是否存在
	private String defaultName = "unknown";
	private HistoryManager historyManager;
	private HobbyAdapter hobbyAdapter;

	private HobbyManager(Context context)
	{
		this.context = context;
		recieveString = new StringBuffer();//公用
		recieveInt = 0;
		changePosition = 0;
		
		//历史记录
		historyManager = HistoryManager.getHistoryManager(context);
		
		 //收藏xml资源
		spHobby = context.getSharedPreferences(hobby_PREFERENCES, Context.MODE_PRIVATE);

		// One editor for the object's lifetime; puts and removes wait until the next commit,
		// usually in setCurIndexAndActiveMaxNum.
		editor = spHobby.edit();

		// 获得其实例对象
		inflater = LayoutInflater.from(context);

		// 布局
		hobbyItemLayout = R.layout.hp_item_hobby;

		hobbyAdapter = new HobbyAdapter();
	}
	
	public static HobbyManager getHobbyManager(Context context)
	{
		if (null == hobbyManager)
		{
			// The context passed on the first call is kept for inflating rows and decoding
			// drawables.
			hobbyManager = new HobbyManager(context);
		}
		return hobbyManager;
	}
	
	public static void setLvhobby(ListView lv)
	{
		// Static, so it must be set before reflashhobbyView is called, or setAdapter runs on null.
		lvhobby = lv;
	}
	
	public void addHobby(Object[] obj)
	{
		// A wrong length is only logged; the loop still reads four elements, so a shorter array
		// throws ArrayIndexOutOfBoundsException.
		if( 4 != obj.length)
		{
			Log.e("HOBBYMANAGER", "addHistory length should be equals with "+hobby_MAX_SIZE);
		}
		// Reloads the counters so the new entry goes at the stored next index.
		getCurIndexAndActiveMaxNum(spHobby);
		//0:BeforeImage 封面
		//1:FileName
		//2:CreateTime
		//3:AfterImage 封面
		for (int i = 0; i < HOBBY_TAG.length; i++)
		{
			switch (i)
			{
				case 0:
				case 3:
					// Image slots must hold Integer drawable ids, or the cast throws
					// ClassCastException.
					editor.putInt(HOBBY_TAG[i] + curIndex, (Integer) obj[i]);
					Log.v("HOBBYMANAGER", "addHobby obj" + i + " = "+ (Integer) obj[i]);
					break;
				case 1:
				case 2:
					editor.putString(HOBBY_TAG[i] + curIndex,(String) obj[i]);
					 Log.v("HOBBYMANAGER", "addHobby obj" + i + " = "+ (String) obj[i]);
					break;
			}
		}
		// Both counters rise by one and are committed together with the four entry keys put above.
		activeMaxNum++;
		curIndex++;
		setCurIndexAndActiveMaxNum();
	}
	
	/**
	 * 显示位置转换为真实位置（倒序显示）
	 * @param position 显示位置
	 * @return 真实位置
	 */
	public int changePositionByPosition(int position)
	{
		getCurIndexAndActiveMaxNum(spHobby);
		// Rows are shown in reverse: with 3 entries, row 0 maps to index 2 (the newest) and row 2
		// maps to index 0.
		return activeMaxNum - position - 1;
	}
	
	/**
	 * 遍历所有hobby并删除，游标和最大存储量清零
	 */
	public void clearAllhobby()
	{
		getCurIndexAndActiveMaxNum(spHobby);
		// Removes the four keys of each index below the stored count, then commits the zeroed
		// counters with those removals.
		for (int i = 0; i < activeMaxNum; i++)
		{
			for (int tagCount = 0; tagCount < hobby_MAX_SIZE; tagCount++)
			{
				//删除标签名
				editor.remove(HOBBY_TAG[tagCount] + i);
			}
		}
		curIndex = 0;
		activeMaxNum = 0;
		setCurIndexAndActiveMaxNum();
	}
	
	/**
	 * 根据文件名删除hobby
	 * @param filename 文件名
	 * @return int -1：为没查到，1：为找到且已经删除
	 */
	public int delHobbyByFilename(String filename)
	{
		getCurIndexAndActiveMaxNum(spHobby);
		// Linear scan; only the first entry whose file name matches is deleted.
		for (int i = 0; i < activeMaxNum; i++)
		{
			CommonStatic.clearStringBuffer(recieveString);
			recieveString.append(spHobby.getString(HOBBY_TAG[1] + i , defaultName));
			if (defaultName.equals(recieveString.toString()))
			{
				Log.e("HOBBYMANAGER", "getPositionByFilename.recieveString is null");
			}
			if(filename.equals(recieveString.toString()))
			{
				delhobbyByOne(i);
				return 1;
			}
		}
		return -1;
	}
	
	/**
	 * hobby中删除一个数据
	 * 
	 * @param position--hobby的位置
	 */
	public void delhobbyByOne(int position)
	{
		getCurIndexAndActiveMaxNum(spHobby);
		Log.v("position", ""+position);
		
		// Indices at or past the count are only logged and nothing changes.
		if (position < activeMaxNum)
		{
			int curPosition = position;
			// Shifts every later entry down by one to close the gap. With 3 entries and position
			// 0, index 1 is copied to 0 and index 2 to 1, and the count then drops to 2.
			for (int i = position; i < activeMaxNum - 1; i++)
			{
				for (int tagCount = 0; tagCount < hobby_MAX_SIZE; tagCount++)
				{
					switch (tagCount)
					{case 0:
						case 3:
						recieveInt = spHobby.getInt(HOBBY_TAG[tagCount]+ (i+1), -1);
						// A missing image id reads as -1 and is stored as 0.
						if ( 0 > recieveInt)
						{
							Log.e("HISTORYMANAGER","delHistoryByOne recieveInt " + curPosition + " < 0");
							recieveInt = 0;
						}
						editor.putInt(HOBBY_TAG[tagCount] + curPosition, recieveInt);
						break;
					case 1:
					case 2:
						CommonStatic.clearStringBuffer(recieveString);
						recieveString.append(spHobby.getString(HOBBY_TAG[tagCount]+ (i+1), defaultName));
						if (defaultName.equals(recieveString.toString()))
						{
							Log.e("HISTORYMANAGER","delHistoryByOne recieveInt " + curPosition + " < 0");
						}
						Log.v("----recieveString", recieveString.toString());
						editor.putString(HOBBY_TAG[tagCount] + curPosition, recieveString.toString());
						break;
					}
				}
				curPosition++;
			}
			for (int tagCount = 0; tagCount < hobby_MAX_SIZE; tagCount++)
			{
				//删除tag：即删除最后一个值--activeMaxNum是位置值
				editor.remove(HOBBY_TAG[tagCount] + activeMaxNum);
			}
			// Both counters drop by one and are committed together with the copies above.
			curIndex--;
			activeMaxNum--;
			setCurIndexAndActiveMaxNum();
		} 
		else
		{
			Log.e("HOBBYMANAGER","delhobby : position >= activeMaxNum");
		}
	}
	
	/**
	 * 得到SP中游标和最大存储量
	 * @param sp
	 */
	public void getCurIndexAndActiveMaxNum(SharedPreferences sp)
	{
		// -1 marks a missing counter; a missing or negative value resets both counters to 0 and
		// commits them at once.
		curIndex = sp.getInt(CURINDEX, -1);
		activeMaxNum = sp.getInt(ACTIVEMAXNUM, -1);
		
		if (curIndex < 0 || activeMaxNum < 0)
		{
			Log.e("HOBBYMANAGER","addhobby curIndex or activeMaxNum == -1");
			curIndex = 0;
			activeMaxNum = 0;
			editor.putInt("CURINDEX", curIndex);
			editor.putInt("ACTIVEMAXNUM", activeMaxNum);
			editor.commit();
		}
	}
	
	/**
	 * 根据hobby的真实位置得到文件名
	 * @param int position
	 * @return String
	 */
	public String getFilenameByPosition(int position)
	{
		// Takes a stored index, not a display row; a missing name comes back as "unknown".
		getCurIndexAndActiveMaxNum(spHobby);
		CommonStatic.clearStringBuffer(recieveString);
		recieveString.append(spHobby.getString(HOBBY_TAG[1] + position , defaultName));
		if (defaultName.equals(recieveString))
		{
			Log.e("HOBBYMANAGER", "getFilenameByPosition.recieveString is default");
		}
		return recieveString.toString();
	}
	
	/**
	 * 将在HOBBY里面的文件名返回
	 */
	public ArrayList<String> getHobbyFilename()
	{
		// Returns names in storage order, oldest first, for indices below the stored count.
		ArrayList<String> recieveList = new ArrayList<String>();
		getCurIndexAndActiveMaxNum(spHobby);
		
		for (int i = 0; i < activeMaxNum; i++)
		{
			CommonStatic.clearStringBuffer(recieveString);
			// With a null default a missing key makes append write the four characters null, which
			// the next check looks for.
			recieveString.append(spHobby.getString(HOBBY_TAG[1] + i , null));
			if("null".equals(recieveString.toString()))
			{
				Log.e("HOBBYMANAGER", "getHobbyFilename recieveString is null");
				recieveString.append(defaultName);
			}
			if (defaultName.equals(recieveString))
			{
				continue;
			}
			recieveList.add(recieveString.toString());
		}
		return recieveList;
	}
	
	/**
	 * 根据hobby的真实位置得到内容
	 * @param position The position of hobby get by hobbyAdapter
	 * @return 包含图片id和字符串的数组
	 */
	public Object[] getObjectByPosition(int position)
	{
		// Does not reload the counters, so any index can be read; missing images default to the
		// unknown_file drawable and missing strings to "unknown".
		Object[] recieveObject = new Object[HOBBY_TAG.length];
		for (int i = 0; i < HOBBY_TAG.length; i++)
		{
			switch (i)
			{
				case 0:
				case 3:
					recieveInt = spHobby.getInt(HOBBY_TAG[i] + position , R.drawable.unknow_file);
					if(R.drawable.unknow_file == recieveInt)
					{
						Log.e("HOBBYMANAGER", "getObjectByPosition--recieveInt: is no found");
					}
					recieveObject[i] = recieveInt;
					break;
				case 1:
				case 2:
					CommonStatic.clearStringBuffer(recieveString);
					recieveString.append(spHobby.getString(HOBBY_TAG[i] + position , "unknown"));
					if("unknown".equals(recieveString.toString()))
					{
						Log.e("HOBBYMANAGER", "getObjectByPosition--recieveString: is no found");
					}
					recieveObject[i] = recieveString.toString();
					break;
			}
		}
		return recieveObject;
	}
	
	/**
	 * 根据文件名得到hobby的真实位置
	 * @param StringBuffer filename
	 * @return position of hobby or -1
	 */
	public int getPositionByFilename(StringBuffer filename)
	{
		// Compares the buffer's text with each stored name and returns the first matching index.
		getCurIndexAndActiveMaxNum(spHobby);
		for (int i = 0; i < activeMaxNum; i++)
		{
			CommonStatic.clearStringBuffer(recieveString);
			recieveString.append(spHobby.getString(HOBBY_TAG[1] + i , defaultName));
			
			if (defaultName.equals(recieveString.toString()))
			{
				Log.v("HOBBYMANAGER", "getPositionByFilename.recieveString is null");
			}
			if(filename.toString().equals(recieveString.toString()))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public HobbyAdapter gethobbyAdapter()
	{
		return hobbyAdapter;
	}
	
	/**有多少数目--4只是为了标识字段多的数目
	 * @return hobbySize
	 */
	public int gethobbySize()
	{
		// Returns the number of keys per entry (4), not the number of stored entries.
		return hobby_MAX_SIZE;
	}
	
	/**
	 * @param filename string of file plus #path
	 * @return position of hobby or -1 
	 */
	public int isExcit(String filename)
	{
		getCurIndexAndActiveMaxNum(spHobby);
		// Like getPositionByFilename, but entries with no stored name are skipped.
		for (int i = 0; i < activeMaxNum; i++)
		{
			CommonStatic.clearStringBuffer(recieveString);
			recieveString.append(spHobby.getString(HOBBY_TAG[1] + i, defaultName));
			if (defaultName.equals(recieveString.toString()))
			{
				Log.e("HOBBYMANAGER","isExcit recieveString is null");
				continue;
			}
			if(filename.equals(recieveString.toString()))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 检验指定位置的hobby所记录的文件是否存在
	 * 
	 * @param position
	 *            hobby的位置
	 * @return boolean
	 */
	public boolean isExistsFile(int position)
	{
		boolean isExists = false;
		CommonStatic.clearStringBuffer(recieveString);
		// The stored name is used as a file path; with no stored name the result is false.
		recieveString.append(spHobby.getString(HOBBY_TAG[1] + position, "unknown"));
		if("unknown".equals(recieveString.toString()))
		{
			Log.e("HISTORYMANAGER", "HistoryAdapter.getView FileName is null");
		} 
		else if (new File(recieveString.toString()).exists())
		{
			isExists = true;
		}
		return isExists;
	}
	
	/**
	 * 更新显视
	 */
	public void reflashhobbyView(TextView mtvHobby)
	{
		// Setting the adapter again makes the list read getCount and rebind every row from the
		// preferences.
		lvhobby.setAdapter(hobbyAdapter);
		if (null != mtvHobby)
		{
			recieveInt = spHobby.getInt(ACTIVEMAXNUM, -1);
			// The given view is shown when no entries are stored and hidden otherwise.
			if(0 >= recieveInt )
			{
				mtvHobby.setVisibility(View.VISIBLE);
			}
			else
			{
				mtvHobby.setVisibility(View.GONE);
			}
		}
	}
	
	public void sethobbyAdapter(HobbyAdapter hobbyAdapter)
	{
		this.hobbyAdapter = hobbyAdapter;
	}
	
	/**
	 * 更新游标和更新最大存储量
	 */
	public void setCurIndexAndActiveMaxNum()
	{
		Log.v("curIndex", "" + curIndex);
		Log.v("activeMaxNum", "" + activeMaxNum);
		editor.putInt(ACTIVEMAXNUM, activeMaxNum);
		editor.putInt(CURINDEX, curIndex);
		editor.commit();
	}
	
	/*************************实现各种类***********************************/
	// -------------------------自定义封装类----开始
	private class Hobby
	{
		/**
		 * Holds one row's child views so recycled rows skip the findViewById calls.
		 */
		public ImageView BeforeImage;
		public TextView FileName;
		public TextView CreateTime;
		public ImageView AfterImage;
	}

	// -------------------------自定义封装类--结束
	
	private class HobbyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// 得到最大存储量
			recieveInt = spHobby.getInt(ACTIVEMAXNUM, -1);
			if (recieveInt < 0)
			{
				Log.e("HOBBYMANAGER", "hobbyManager.hobbyAdapter.getCount recieve < 0");
				recieveInt = 0;
			}
			return recieveInt;
		}

		@Override
		public Object getItem(int position)
		{
			// The row position itself, boxed as an Integer, stands in for the item.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Maps the display row to a stored index before any values are read.
			changePosition = changePositionByPosition(position);
			Hobby tempHobby;
			// A new row is inflated and its child views saved in the tag; a recycled row reuses
			// the saved views.
			if (convertView == null)
			{
				convertView = inflater.inflate(hobbyItemLayout, null);
				tempHobby = new Hobby();
				tempHobby.BeforeImage = (ImageView) convertView.findViewById(R.id.HobbyItem_ImageBefore);
				tempHobby.FileName = (TextView) convertView.findViewById(R.id.HobbyItem_FileName);
				tempHobby.CreateTime = (TextView) convertView.findViewById(R.id.HobbyItem_CreateTime);
				tempHobby.AfterImage = (ImageView) convertView.findViewById(R.id.HobbyItem_ImageAfter);
				convertView.setTag(tempHobby);
			} else
			{
				tempHobby = (Hobby) convertView.getTag();
			}
			
			// Checked once per row, and decides whether the before-image shows the stored drawable
			// or the file_no_found one.
			isExists = isExistsFile(changePosition);
			//0:BeforeImage 封面
			//1:FileName
			//2:CreateTime
			//3:AfterImage 封面
			for (int i = 0; i < HOBBY_TAG.length; i++)
			{
				switch (i)
				{
					case 0:
					case 3:
						// A missing id falls back to the app icon, so decodeResource always gets a
						// drawable id.
						recieveInt = spHobby.getInt(HOBBY_TAG[i] + changePosition , drawDefault);
						if (drawDefault == recieveInt)
						{
							Log.e("HOBBYMANAGER", "hobbyAdapter.getView drawImage's id = -1");
						}
						if (i == 0)
						{
							if(!isExists)
							{
								tempHobby.BeforeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.file_no_found));
							}
							else
							{
								tempHobby.BeforeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), recieveInt));
							}
						}
						if (i == 3)
						{
							tempHobby.AfterImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), recieveInt));
							// A new listener is set each time the row is bound, replacing the one
							// left by any earlier row.
							tempHobby.AfterImage.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// Uses the final row position captured when this row was
									// bound, because the shared field may now hold another row's
									// index.
									changePosition = changePositionByPosition(position);
									//在历史记录中更新该文件的After图片，并从收藏中删除
									getFilenameByPosition(changePosition);
									historyManager.chanageAfterImage(historyManager.getPositionByFilename(recieveString.toString()));
									// Deletes only after the history lookup, which needs the name
									// read from the preferences before this entry is removed; the
									// list is then rebound with no empty-state view to update.
									delhobbyByOne(changePosition);
									reflashhobbyView(null);
								}
							});
						}
						break;
					case 1:
					case 2:
						CommonStatic.clearStringBuffer(recieveString);
						recieveString.append(spHobby.getString(HOBBY_TAG[i] + changePosition,defaultName));
						if (defaultName.equals(recieveString.toString()))
						{
							Log.e("HOBBYMANAGER", "hobbyAdapter.getView filename or creatTime is null");
						}
						if (i == 1)
						{
							// Only the file name goes through CommonStatic.cutFilenameToAdapter;
							// the creation time is shown as stored.
							tempHobby.FileName.setText(CommonStatic.cutFilenameToAdapter(recieveString.toString()));
						}
						if (i == 2)
						{
							tempHobby.CreateTime.setText(recieveString.toString());
						}
						break;
				}
			}
			return convertView;
		}
	}

}
