/*
 * Browses the file system for PDF files: for the current folder it lists readable subfolders and
 * readable .pdf files, with ".." first whenever the folder has a parent. getNewFileList rebuilds
 * the list by collecting entries with folders ahead of files, recording the boundary in split, and
 * sorting each group with a locale collator. It then notifies the adapter, which draws an icon, a
 * shortened name and, for files, a size. Navigation goes through getParents and
 * isDirOnItemClickCheck, which rewrite the static curFolder buffer and rebuild the list.
 */
package com.Zaltero.manager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Mobile.PDF.ZalteroApplication;
import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class FileScanManager {
	
	private static final int MAX_FILENAME_LEN = 15;
	private static final String FILE_TYPE =".pdf";
	private static final String ETC = "...";
	private static final String UPFOLDER = "..";
	/**
	 * Static, and replaced by the buffer passed to the constructor, so navigation edits that
	 * caller's buffer in place.
	 */
	private static StringBuffer curFolder  = new StringBuffer();
	private ArrayList<String> fileNameList;
	
	private static FileScanManager fileScanManager;
	
	private LayoutInflater inflater;
	private StringBuffer filename;
	private int itemLayoutId ;
	private int[] itemLayouts;
	private File curFile;
	/**
	 * Index of the first file entry; entries before it are ".." and folders.
	 */
	private int split;
	private int drawPDF,
			drawDirectory,
			drawUpDirectory;
	
	private StringBuffer temp = new StringBuffer();
	/**
	 * Collator for the Chinese locale, so names sort by that locale's rules rather than by raw
	 * character codes.
	 */
	private Comparator cmp = Collator.getInstance(Locale.CHINA);
	
	private Context context;
	
	/**
	 * Recursive quicksort of list[left..right] by the collator, taking the leftmost element as
	 * pivot and filling holes from alternate ends. Example: b, a, c becomes a, b, c with "b"
	 * settling at index 1.
	 */
	private void compareString(ArrayList<String> list, int left,
			int right) {
		if (list == null)
			return;
		int ll = left;
		int rr = right;
		if (ll < rr) {
			// The pivot is kept in the shared temp buffer.
			temp.delete(0, temp.length());// 用于清空内容;
			temp.append(list.get(ll));
			while (ll < rr) {
				// 表示temp在右边按条件向左比较
				while (ll < rr && cmp.compare(list.get((int)rr), temp.toString()) > 0) {
					rr--;
				}

				list.set(ll, list.get((int) rr).toString());
				// 表示temp在左边按条件向右比较
				while (ll < rr && cmp.compare(list.get((int)ll), temp.toString()) < 0) {
					ll++;
				}
				list.set(rr, list.get((int)ll).toString());
			}
			// The pivot is written back before recursing, because the recursive calls overwrite
			// temp.
			list.set(rr, temp.toString());
			compareString(list, left, rr - 1);// 进行递归调用，对temp前面的数组进行快速排序
			compareString(list, rr + 1, right);// 进行递归调用，对temp后面的数组进行快速排序
		}
	}

	/**
	 * Field initializers run before the constructor body, so the adapter exists when the
	 * constructor's getNewFileList notifies it.
	 */
	FileScanAdapter fileScanAdapter = new FileScanAdapter();

	private FileScanManager(Context context,StringBuffer initFolder)
	{
		this.context=context;
		// The caller's buffer becomes the static folder shared by every later call.
		curFolder = initFolder;
		fileNameList = new ArrayList<String>();
		inflater = LayoutInflater.from(context);		
		filename = new StringBuffer();
		
		
		getNewFileList(curFolder);
		
		//消除filescanitem.xml的耦合性
		itemLayoutId = R.layout.hp_item_filescan;
		itemLayouts = new int[]{
				R.id.FileScanItem_ImageBefore,
				R.id.FileScanItem_FileName,
				R.id.FileScanItem_FileSize
		};
		
		drawPDF = R.drawable.default_pdf_draw;
		drawDirectory = R.drawable.folder_image;
		drawUpDirectory = R.drawable.upfolder_image;
		
		
	}
	
	public StringBuffer getCurFolder() {
		return curFolder;
	}

	/**
	 * Builds the instance only once; later calls ignore both arguments and return the existing
	 * manager.
	 */
	public static FileScanManager getFileScanManager(Context context,StringBuffer newPathName)
	{
		if(null == fileScanManager)
		{
			fileScanManager = new FileScanManager(context,newPathName);
    	}
		return fileScanManager;
	}
	
	//1. 内部类，Item ListView的适配器
	public class FileScanAdapter extends BaseAdapter
	{
		private int end = 0;

		@Override
		public int getCount() {
			return fileNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileNameList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileManager fileManager = null;
			if(null == convertView)
			{
				fileManager = new FileManager();
				convertView = inflater.inflate(itemLayoutId, null);
				
				fileManager.imageView = (ImageView)convertView.findViewById(itemLayouts[0]);
				fileManager.FileName = (TextView)convertView.findViewById(itemLayouts[1]); 
				fileManager.FileSize = (TextView)convertView.findViewById(itemLayouts[2]);
				convertView.setTag(fileManager);
			}
			else
			{
				fileManager = (FileManager)convertView.getTag();
			}

			// Entries are full paths, except the ".." entry, which is kept as that literal text.
			curFile = new File((String)fileNameList.get(position));
			String path = curFile.getPath();
			
			//设置pdf文件名
			CommonStatic.clearStringBuffer(filename);
			filename.append(curFile.getName());
			//文件名过长时中间用省略号代替
			if(MAX_FILENAME_LEN < filename.length())
			{
				end = filename.lastIndexOf(".");
				if(end > 0)
				{
					
				}
				else
				{
					end = filename.length();
				}
				if (MAX_FILENAME_LEN < end) {
					filename.replace(MAX_FILENAME_LEN, end, ETC);
				}
			}
			
			//赋值
			if(curFile.isFile())
			{
				//draw
				fileManager.imageView.setImageResource(drawPDF);
				//fileName
				fileManager.FileName.setText(filename);
				//fileSize
				fileManager.FileSize.setText(CommonStatic.GetFileSizeString(path));	
			}
			else if(curFile.isDirectory() 
					&& (UPFOLDER.equalsIgnoreCase(filename.toString())))
			{
				//draw
				fileManager.imageView.setImageResource(drawUpDirectory);
				//fileName
				fileManager.FileName.setText(filename);
				//fileSize
				fileManager.FileSize.setText(null);
			}
			else
			{
				//draw
				fileManager.imageView.setImageResource(drawDirectory);
				//fileName
				fileManager.FileName.setText(filename);
				//fileSize
				fileManager.FileSize.setText(null);
			}

			return convertView;
		}

	}
	
	/**
	 * 函数：获得某一项的文件名
	 * @param position
	 */
	public StringBuffer getFilenameByPosition(int position)
	{
		// Returns the shared filename buffer, which the next getView or lookup overwrites, so
		// callers should copy it if they keep it.
		CommonStatic.clearStringBuffer(filename);
		filename.append(fileNameList.get(position));
		return filename;
	}
	
	/**
	 * 函数：快速排序fileList数组
	 * 文件夹在最上方，文件在文件夹后面
	 * 数组前面 .. 
	 * 文件夹按首字符排序
	 * 文件按首字符排序
	 * @param fileList
	 */
	private void quickSort(ArrayList<String> fileList)
	{
		// Sorts folders and files as separate groups and rebuilds the list with ".." first.
		// Example: "..", /x/b, /x/a, /x/f.pdf with split 3 becomes "..", /x/a, /x/b, /x/f.pdf.
		ArrayList<String> fileList_temp_front = new ArrayList<String>();
		ArrayList<String> fileList_temp_end = new ArrayList<String>();
		int listSize = fileList.size();
		// A split beyond the list size means it does not describe this list, so the order is left
		// unchanged.
		if(split > listSize)
		{
			return;
		}
		
		/*
		 * 1.先快速排序  文件夹组
		 * 2. 再快速排序  文件组
		 * 3.最后合并数组fileList，以文件夹在前，文件在后的形式
		 */
		
		//第一项为..时跳过
		boolean hasUpFolder = listSize > 0 && UPFOLDER.equals(fileList.get(0));
		
		//1. 添加  文件夹组 到 fileList_temp_front
		for(int i = hasUpFolder ? 1 : 0;i <split ;i++)
		{
			fileList_temp_front.add(fileList.get(i));
		}
		//2. 添加  文件组 到 fileList_temp_end
		for(int i = split;i < fileList.size();i++)
		{
			fileList_temp_end.add(fileList.get(i));
		}
		// Full paths are compared, but every entry shares the current folder as prefix, so the
		// order follows the names.
		compareString(fileList_temp_front, 0, fileList_temp_front.size()-1);
		compareString(fileList_temp_end, 0, fileList_temp_end.size()-1);
		
		//3.重新组合数组
		if(hasUpFolder)
		{
			fileList.clear();
			fileList.add(UPFOLDER);
		}		
		else
		{
			fileList.clear();
		}
		fileList.addAll(fileList_temp_front);
		fileList.addAll(fileList_temp_end);
	}
	/**
	 * 函数：通过路径名给文件列表赋值
	 * 添加：遍历当前文件夹路径的文件夹和TYPE型文件名
	 */
	private void getFileListByCurFolder(int position)
	{
		// position is where the first folder goes: 1 when ".." is present, otherwise 0.
		File rootFolder = new File(curFolder.toString());

		if(null == fileNameList)
		{
			//对象为空,记录错误
			Log.e("FILESCANMANAGER","getFileListByCurFolder--fileNameList: is null");
			return;
		}
		
		File[] files = rootFolder.listFiles();
		
		if(files!=null)
		{
			for(File fff:files)
			{
				if(fff.isFile() && fff.canRead())
				{	//过滤TYPE型文件

						String filename = fff.getName();
						// 取得扩展名
						int start = filename.lastIndexOf(".");
						// The extension test ignores case, so "A.PDF" is accepted; start > 0
						// rejects a name that is only ".pdf".
						if((start > 0)&&filename.substring(start).equalsIgnoreCase(FILE_TYPE))
						{
							this.fileNameList.add(fff.toString());
						}
				}
				else if(fff.isDirectory() && fff.canRead())
				{
					//存放文件夹目录
					fileNameList.add(position,fff.toString());
					// Folders are inserted at a rising index, which keeps them in listing order
					// and ahead of the files appended at the end.
					position++;
				}
			}
			// Left unchanged when listFiles returns null, for example for an unreadable folder.
			split = position;//文件夹和文件的分割界限的下标值
		}
	}
	
	/**
	 * 函数：获取当前最新文件表并更新至适配器Adapter
	 * 数组前面 .. ,子目录
	 * 文件夹按首字符排序
	 * 文件按首字符排序
	 * 添加：遍历当前文件夹路径的文件夹和TYPE型文件名
	 * 添加：更新Adapter
	 */
	public void getNewFileList(StringBuffer newFolderBuffer)
	{
		if (null == newFolderBuffer && "".equalsIgnoreCase(""+newFolderBuffer)) {
			// 对象为空,记录错误
			Log.e("FILESCANMANAGER", "getNewFileList--newFolder: is null");
			return;
		}
		if (null == curFolder
				&& "".equalsIgnoreCase(curFolder.toString())) {
			// 当前文件路径为空,记录错误
			Log.e("FILESCANMANAGER", "getNewFileList--curFolder: is null");
			return;
		}
		// StringBuffer.equals compares identity, so the copy is skipped when curFolder itself is
		// passed, since clearing it first would empty the source too.
		if(!curFolder.equals(newFolderBuffer) )
		{
			// 设置当前文件扫描的路径为最新路径名
			CommonStatic.clearStringBuffer(curFolder);
			curFolder.append(newFolderBuffer);
		}
		Log.v("FILESCANMANAGER", "getNewFileList--curFolder:"+curFolder.toString());
		
		//1. 存放临时空间fileNameList,初始置空
		fileNameList.clear();
		
		//2. 判断当前目录是否为根目录
			curFile = new File(curFolder.toString());
		// The filesystem root has no parent, so it gets no ".." entry.
		if(null != curFile.getParent())
		{
			fileNameList.add(UPFOLDER);
		}
		
		//3.存放文件夹和TYPE型文件名
		getFileListByCurFolder(fileNameList.size());
		
		//4.排序，文件夹在最上方，文件在文件夹后面，且字符按顺序排列
		quickSort(fileNameList);
		
		//5. 提交更新注册的适配器fileScanAdapter;
		fileScanAdapter.notifyDataSetChanged();
	}
	
	/**
	 * ItemOnClick返回上层目录
	 */
	public int getParents() {
		ZalteroApplication.vf("FileScanManager getParents curFolder ="+curFolder);
		// Returns -1 without navigating for "/" and for the relative forms checked below;
		// otherwise it reloads the parent folder and returns 1, so "/sdcard/books" goes to
		// "/sdcard".
		if("/".equals(curFolder.toString()))
		{
			return -1;
		}
		else if("../".equals(curFolder.toString()))
		{
			return -1;
		}
		else if(".".equals(curFolder.toString()))
		{
			return -1;
		}
		else if("./".equals(curFolder.toString()))
		{
			return -1;
		}
		else if("..".equals(curFolder.toString()))
		{
			return -1;
		}
		File curFile = new File(curFolder.toString());
		String parentPath  = curFile.getParent();
		StringBuffer newParentPath = new StringBuffer(parentPath);
		
		//更新fileNameList
		getNewFileList(newParentPath);
		return 1;
	}
	
	public boolean isDirOnItemClickCheck(AdapterView<?> parent, View view, int position,
			long id) {
		//点击Item执行的事件

		if(null ==curFolder )
		{
			Toast.makeText(context, "It's TOP", Toast.LENGTH_SHORT).show();
			
		}
		else
		{
			CommonStatic.clearStringBuffer(filename);
			filename.append(fileNameList.get(position));
			File new_clickedFile = new File(filename.toString());
			//返回父目录
			if(UPFOLDER.equalsIgnoreCase(filename.toString()))
			{
				// Drops the last path segment; when nothing is left, curFolder becomes the clicked
				// text plus "/", which is "../".
				int indexOfEnd = curFolder.lastIndexOf("/");
				curFolder.replace(indexOfEnd, curFolder.length(), "");
				if("".equals(curFolder.toString()))
				{
					filename.append("/");
					CommonStatic.clearStringBuffer(curFolder);
					curFolder.append(filename);
				}
				getNewFileList(curFolder);
				reFlashFileAdapterByNotify();
			}//进入子目录
			else if(new_clickedFile.isDirectory() && new_clickedFile.canRead())
			{
				// A readable folder becomes the current folder; any other entry returns false
				// without changing anything.
				CommonStatic.clearStringBuffer(curFolder);
				curFolder.append(filename.toString());
				getNewFileList(curFolder);
				reFlashFileAdapterByNotify();
			}
			else
			{
				//不能访问时返回false
				return false;
			}
		}
		return true;
	}
	
	public void reFlashFileAdapterByNotify()
	{
		fileScanAdapter.notifyDataSetChanged();
	}
	
	public void reFlashFileAdapterByReset(ListView fileScanListView)
	{
		// Attaches the adapter to the given list, which then asks it for rows again.
		fileScanListView.setAdapter(fileScanAdapter);
	}
	
	public void reFlashFileScanViewByPart()
	{
		getNewFileList(curFolder);
	}
	

	private class FileManager
	{
		ImageView imageView;
		TextView FileName;
		TextView FileSize;
	}
}
