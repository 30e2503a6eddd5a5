/*
 * Keeps a list of PDF bookmarks in one SharedPreferences file and shows them in a ListView with a
 * checkbox per row. Each bookmark occupies slot i as three string keys (name, page and time, each
 * with i appended), plus two int counters, so slots 0 to activeMaxNum-1 are expected to be filled.
 * One shared instance, rebuilt when a different preferences name is requested, owns the
 * preferences, the adapter and the per-row checkbox states in cbs. updateBookMark appends a slot,
 * removeBookMark deletes the checked slots and closes the gaps, and the adapter re-reads the
 * counters each time the list asks for its size.
 */
package com.Zaltero.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.PDF.ActBookmark;
import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.util.LinkedList;

public class BookMarkManager
{
	/**
	 * The single shared instance; getBookMarkManager replaces it when a different preferences name
	 * is passed, and ReleaseBookMarkHandle clears it.
	 */
	private static BookMarkManager bookMarkManagerEx;//书签单实例
	
	protected final String BOOKMARK_FILE_PREFIX = "BookMark_Preferences_";
	
	//BookMark_Preferences
	public static final String SP_TAGNAME_COLUMNS[] = {"BookMark_Name" ,"BookMark_Page" ,"BookMark_Time"};//TR名字 0  TR页数 1  TR时间 2 
	/**
	 * Preference key holding curIndex; after a removal it is rewritten equal to activeMaxNum.
	 */
	public static final String SP_TAGNAME_CUR_INDEX = "curIndex";//个数为0时,当前SP的索引0
	/**
	 * Preference key holding the number of filled slots, which is also the adapter's row count.
	 */
	public static final String SP_TAGNAME_ACTIVE_MAX_NUM = "activeMaxNum";//个数为0时,当前已存储SP的个数0
	
	/**
	 * Used as the SharedPreferences file name and compared by getBookMarkManager to decide whether
	 * to rebuild.
	 */
	protected String mFilename;//当前文件的路径
	protected SharedPreferences spBookMark;
	protected SharedPreferences.Editor editorBookMark;
	
	protected int curIndex;//SP中当前最大索引，可用于动态显示和添加
	protected int activeMaxNum;//当前SP有效的最大长度
	/**
	 * Checked state per list row, indexed by row position; getView grows it with false entries and
	 * removeBookMark removes the deleted rows' entries.
	 */
	protected LinkedList<Boolean> cbs;//checkBox是否选中状态
	
	/**
	 * Scratch values shared by several methods, so a call overwrites what an earlier call left in
	 * them.
	 */
	protected int recieveInt;//获得的int值
	protected StringBuffer recieveString;//获得的string值
	
	protected int countPosition;
	
	//binding layout_xml
	protected Context context;//上下文
	protected LayoutInflater inflater;//layout_xml的嫁接器
	protected BookMarkManagerAdapter bookMarkManagerAdapter;//书签列表适配器
	/**
	 * Row indexes of the checked boxes, refilled by getCheckBoxSelected.
	 */
	protected LinkedList<Integer> checkBoxSelecteds;//下标选中
	protected int BOOKMARK_ITEM_ID;
	/**
	 * The first three ids line up with SP_TAGNAME_COLUMNS indexes 0 to 2, and the fourth is the
	 * checkbox, which getView handles as case 3.
	 */
	protected int[] ITEM_IDS;
	
	//单实例核心方法：文件改变时重新实例化
	public static BookMarkManager getBookMarkManager(Context context, String BookMarkfileFolder){
    	// A null name keeps the current instance, while any other name that differs from mFilename
    	// builds a new instance and drops the old checkbox states.
    	if(null == bookMarkManagerEx ||  (null != BookMarkfileFolder && !BookMarkfileFolder.equals(bookMarkManagerEx.mFilename))){
			bookMarkManagerEx = new BookMarkManager(context, BookMarkfileFolder);
    	}
    	return bookMarkManagerEx;
    }
    //单实例核心释放句柄
    public static void ReleaseBookMarkHandle()
    {
		bookMarkManagerEx = null;
    }
	
	//私有的实例化方法
	private BookMarkManager(Context context, String BookMarkfileFolder){
		mFilename = BookMarkfileFolder;
		this.context = context;
		spBookMark = context.getSharedPreferences(mFilename, Context.MODE_PRIVATE);
		editorBookMark = spBookMark.edit();
		inflater = LayoutInflater.from(context);
		bookMarkManagerAdapter = new BookMarkManagerAdapter();
		
		curIndex = spBookMark.getInt(SP_TAGNAME_CUR_INDEX, (-1));
		activeMaxNum = spBookMark.getInt(SP_TAGNAME_ACTIVE_MAX_NUM, (-1));
		// A missing counter reads as -1, so on first use both counters are set to 0 and written
		// back.
		if(curIndex < 0 || activeMaxNum < 0)
		{
			curIndex = 0;
			activeMaxNum = 0;
			editorBookMark.putInt(SP_TAGNAME_CUR_INDEX, curIndex);
			editorBookMark.putInt(SP_TAGNAME_ACTIVE_MAX_NUM, activeMaxNum);
			editorBookMark.commit();
		}
		
		cbs = new LinkedList<Boolean>();
		checkBoxSelecteds = new LinkedList<Integer>();
		
		recieveInt = 0;
		recieveString = new StringBuffer();
		
		BOOKMARK_ITEM_ID = R.layout.bm_item;
		ITEM_IDS = new int[]{
				R.id.BookMarkItem_BookmarkName,
				R.id.BookMarkItem_DestPage,
				R.id.BookMarkItem_CreateTime,
				R.id.BookMarkItem_CheckBox
		};
	}
	

	//获取当前书签的参数
	private void getNewCurIndexAndActiveMaxNum()
	{
		// Re-reads both counters from preferences and resets any missing or negative value to 0,
		// writing the repair back so later reads agree.
		recieveInt = spBookMark.getInt(SP_TAGNAME_CUR_INDEX, (-1));
		if(recieveInt < 0)
		{
			Log.e("BOOKMARKMANAGER", "getCurIndexAndActiveMaxNum--curIndex : -1");
			recieveInt = 0 ;
			editorBookMark.putInt(SP_TAGNAME_CUR_INDEX, recieveInt);
			editorBookMark.commit();
		}
		curIndex = recieveInt;
			
		recieveInt = spBookMark.getInt(SP_TAGNAME_ACTIVE_MAX_NUM, (-1));
		if(recieveInt < 0)
		{
			Log.e("BOOKMARKMANAGER", "getCurIndexAndActiveMaxNum--activeMaxNum : -1");
			recieveInt = 0 ;
			editorBookMark.putInt(SP_TAGNAME_ACTIVE_MAX_NUM, recieveInt);
			editorBookMark.commit();
		}
		activeMaxNum = recieveInt;
	}
	//取消全选
	public void cancelBookMark() {
		int i;
		for(i = 0;i < cbs.size();i++)
		{
			// Clears only the in-memory states; on-screen boxes keep their look until getView
			// binds them again.
			cbs.set(i, false);
		}
	}
	//计算checkBox选中的位置
	protected void getCheckBoxSelected()
	{
		checkBoxSelecteds.clear();
		for(int i = 0;i < cbs.size();i++)
		{
			if(cbs.get(i))
			{
				checkBoxSelecteds.add(i);
			}
		}
	}
	
	//获得书签某一项的页码Page
	public String getPageByPosition(int position)
	{	
		CommonStatic.clearStringBuffer(recieveString);
		// A missing slot yields the text "unknown", which is returned to the caller as is.
		recieveString.append(spBookMark.getString(SP_TAGNAME_COLUMNS[1]+position, "unknown"));
		if("unknown".equals(recieveString.toString()))
		{
			Log.e("BOOKMARKMANAGER", "getPageByPosition--recieveString : is null");
		}
		return recieveString.toString();
	}
	
	//判断当前是否有选中的书签
	public boolean isCheckBoxSelected()
	{
		boolean res = false;
		for(int i = 0;i < cbs.size();i++)
		{
			 if(cbs.get(i))
			 {
				 res = true;
				 break;
			 }
		}
		return res;
	}
	
	//1.1 获取书签列表 书签
	public void reflashBookMark(ListView bookMarkListView)
	{
		bookMarkListView.setAdapter(bookMarkManagerAdapter);
	}
	//1.2 除去选中的哪条书签
	public boolean removeBookMark() 
	{
		boolean res = false;
		
		int i;
		StringBuffer stringer = new StringBuffer();
		getCheckBoxSelected();
		if(null!= checkBoxSelecteds && 0 != checkBoxSelecteds.size())
		{
			// Counters are re-read so that the decrements below start from the stored count.
			getNewCurIndexAndActiveMaxNum();
			//一，删除列表
			for(i = (cbs.size()-1);i >= 0;i--)
			{
				if(cbs.get(i))
				{
					for(int j = 0;j < SP_TAGNAME_COLUMNS.length;j++)
					{
							editorBookMark.remove(SP_TAGNAME_COLUMNS[j]+i);
					}

					//重新计算ActiveMaxNum
					cbs.remove(i);
					activeMaxNum-=1;
				}
			}
	
			// This commit must come before the gap scan, which detects empty slots by reading
			// names back from preferences as "unknown".
			editorBookMark.commit();
			
			//二，从头遍历，用后面的书签补上被删除的空位
			for(i = 0;i < activeMaxNum; i++)
			{
				CommonStatic.clearStringBuffer(recieveString);
				recieveString.append(spBookMark.getString(SP_TAGNAME_COLUMNS[0]+i, "unknown"));
				if("unknown".equals(recieveString.toString()))
				{
					int nextCNTName = i;
					do
					{
						nextCNTName += 1;
						CommonStatic.clearStringBuffer(stringer);
						stringer.append(spBookMark.getString(SP_TAGNAME_COLUMNS[0]+nextCNTName, "unknown"));
					}while("unknown".equals(stringer.toString()));
					
					//将对应下标下移
					for(int j = 0;j < SP_TAGNAME_COLUMNS.length;j++)
					{
						editorBookMark.putString(SP_TAGNAME_COLUMNS[j]+i, spBookMark.getString(SP_TAGNAME_COLUMNS[j]+nextCNTName, "unknown"));
						editorBookMark.remove(SP_TAGNAME_COLUMNS[j]+nextCNTName);
						// The move is committed at once so the source slot reads as empty when the
						// later scans run.
						editorBookMark.commit();
					}
				}
			}
			
			curIndex = activeMaxNum;
			editorBookMark.putInt(SP_TAGNAME_CUR_INDEX, curIndex);
			editorBookMark.putInt(SP_TAGNAME_ACTIVE_MAX_NUM, activeMaxNum);
			editorBookMark.commit();
		
			//2. 返回删除成功
			res = true;
			
			// The context must be an ActBookmark, or this cast throws ClassCastException.
			ActBookmark activity = (ActBookmark)context;
			bookMarkManagerAdapter.notifyDataSetChanged();
			activity.changeDelBtnEnable(false);
		}
		return res;
	}
	//1.3 添加当前书签(名字、页数、时间)
	public void updateBookMark(String[] columns)
	{
		// Writes the new bookmark at slot activeMaxNum; with two stored bookmarks it fills slot 2,
		// and both counters become 3.
		getNewCurIndexAndActiveMaxNum();
	
		//未给出时间时使用当前时间
		if(null == columns[2])
		{
			columns[2] = "" + CommonStatic.getCurrentTimeString();
		}
		for(int i = 0;i < columns.length;i++)
		{
			editorBookMark.putString(SP_TAGNAME_COLUMNS[i] + activeMaxNum, columns[i]);
		}
		curIndex += 1;
		activeMaxNum += 1;
		editorBookMark.putInt(SP_TAGNAME_CUR_INDEX, curIndex);
		editorBookMark.putInt(SP_TAGNAME_ACTIVE_MAX_NUM, activeMaxNum);
		editorBookMark.commit();
	}
	
	/**
	 * Holds the four views of one row, cached on the row view with setTag so recycled rows skip
	 * the findViewById calls.
	 */
	protected class BookMark
	{
		public TextView mark;
		public  TextView page;
		public TextView time;
		public CheckBox chechBox;
	}
	
	public class BookMarkManagerAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() {
			// 刷新(init或data改变了)
			getNewCurIndexAndActiveMaxNum();
			return activeMaxNum;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			BookMark bookMark = null;
			// A new row is inflated only when the ListView offers no recycled view.
			if (null == convertView) {
				convertView = inflater.inflate(BOOKMARK_ITEM_ID, null);
				bookMark = new BookMark();
				//设定组件
				bookMark.mark = (TextView)convertView.findViewById(ITEM_IDS[0]);
				bookMark.page = (TextView)convertView.findViewById(ITEM_IDS[1]);
				bookMark.time = (TextView)convertView.findViewById(ITEM_IDS[2]);
				bookMark.chechBox = (CheckBox)convertView.findViewById(ITEM_IDS[3]);
				convertView.setTag(bookMark);
			}
			else
			{
				bookMark = (BookMark)convertView.getTag();
			}
			
			if(null == bookMark)
			{
				Log.e("BOOKMARK", "BookMarkAdapter.getView.convertView is null");
			}
			
			//刷新checkBox列表，确保数组cbs的大小和当前哪行位置有关
			for(int size = cbs.size();size <=position;size++)
			{
				cbs.add(false);
			}
			
			for(int j = 0;j < ITEM_IDS.length;j++)
			{
				if(j < SP_TAGNAME_COLUMNS.length)
				{
					CommonStatic.clearStringBuffer(recieveString);
					recieveString.append(spBookMark.getString(SP_TAGNAME_COLUMNS[j]+position, "unknown"));
					if("unknown".equals(recieveString.toString()))
					{
						Log.e("BOOKMARKMANAGER", "BookMarkManagerAdapter.getView--recieveString : is null");
					}
				}
				
				switch (j) {
				case 0:
					//如果文件名名字太长，将中间隐藏
					if(recieveString.toString().length()>20)
					{
						String tempStr = CommonStatic.cutFilenameToAdapter(recieveString.toString());
						bookMark.mark.setText(tempStr);
					}
					else
					{
						bookMark.mark.setText(recieveString);
					}
					break;
					
				case 1:
					// The stored page text is shown one higher: a stored "4" displays as 5.
					int temp = (Integer.parseInt(recieveString.toString())+1);
					
					bookMark.page.setText(""+temp);
						break;
					
				case 2:
					bookMark.time.setText(recieveString);
					break;
					
				case 3:
					final int pos = position;// 一个临时变量，用来储存当前的position
					// The listener is replaced before setChecked, so if the recycled box changes
					// state it writes to this row's cbs entry rather than the row the view showed
					// before.
					bookMark.chechBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 将点击CheckBox，checked的真实值传入全局参数cbs中
							cbs.set(pos, isChecked);
							ActBookmark activity = (ActBookmark)context;
							activity.changeDelBtnEnable(isChecked);
						}
					});
					bookMark.chechBox.setChecked(cbs.get(position));
					break;
				default:
					Log.e("BOOKMARK", "BookMarkAdapter.getView the case is out size");
					break;
				}
			}
			
			return convertView;
		}
	
	}
}
