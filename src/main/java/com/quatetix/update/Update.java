/*
 * Reads a remote XML version list, flags known reader components for update, and offers the user a
 * download link for each flagged one. run() parses the list from VersionUpdateUtil.getInput() into
 * VersionInfo entries, flags them by component name, then posts one MESSAGE_UPDATE_DOWN_APK per
 * flagged entry to the internal handler. That handler shows the confirm dialog, or launches the
 * installer when a 150001 message brings a local file path. Status codes reach the caller only
 * through the handler given to setMessageHandler, so that must be set before start().
 */
package com.quatetix.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;
import com.quatetix.info.VersionInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.VersionUpdateUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Update extends Thread
{
	/**
	 * Tag passed to every LOG call in this class.
	 */
	private static String LOGTAG = "Update";
	// 成功
	public static final int SW_SUCCESS = 0;
	// 获取版本信息失败
	public static final int SW_GET_VERSIONINFO_ERROR = -268107775;
	// 解析版本信息，无效的版本信息
	public static final int SW_CHECK_VERSIONINFO_ERROR = -268107519;
	// 检查组件，无效的组件
	public static final int SW_CHECK_INVALID_COMPONENT = -268107518;
	// 下载APK失败，无效的版本信息
	public static final int SW_DOWNLOAD_APK_ERROR = -268107263;

	// 当前文件路径
	private static final String m_sPath = ConfigInfo.getHomeDir();

	/**
	 * Compared against componentName values parsed from the version XML.
	 */
	private static final String COMPONENT_FBREADER = "FBReader";
	private static final String COMPONENT_EREADER = "SanWei_XHPMReader";
	private static final String COMPONENT_PDFREADER = "PdfReader";
	private static final String COMPONENT_FOUNDERREADER = "FounderReader";
	
	private static final String PACKAGE_FBREADER = "org.xhrd.zlibrary.ui.android";
	private static final String PACKAGE_FOUNDER = "com.founder.readerforrd";
	
	/**
	 * Built fresh by getVersionInfoList on each run(); stays null until then, so
	 * showVersionInfoList before run() would throw.
	 */
	private ArrayList<VersionInfo> m_lVersionInfoList;// 版本信息列表
	/**
	 * Created by the no-arg Handler constructor, so it runs on the looper of the thread that built
	 * this object, not on the update thread.
	 */
	private Handler m_pHandler = null;
	/**
	 * Stays null until setMessageHandler; while null, sendActivityMsg drops every status code
	 * without error.
	 */
	private Handler m_pActivityHandler = null;
	private Context context;
	
	//消息类型
	public static final int MESSAGE_UPDATE_HAVE_NEW = 50001;
	/**
	 * Codes sent to the activity handler alongside the SW_* status codes.
	 */
	public static final int MESSAGE_LATEST_APK = 50002;
	public static final int MESSAGE_UPDATE_DOWN_APK =50003;
	public static final int MESSAGE_INSTALL_APK = 50004;

	/**
	 * Must be built on a thread with a Looper, such as the UI thread, because the handler shows an
	 * AlertDialog on that looper using this context.
	 */
	public Update(Context context)
	{
		this.context = context;
		m_pHandler = new Handler()
		{
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				LOG.LOG(4, LOGTAG, "handleMessage, no.:" + msg.what);
				switch (msg.what)
				{
				
				// 文件下载完成
				case 150001:
					// The obj of a 150001 message must be the downloaded file's local path as a
					// String.
					String sLocalFile = (String) msg.obj;
					if (sLocalFile == null)
					{
						LOG.LOG(4, LOGTAG,
								"MESSAGE_DOWNLOAD_FILE_DONE, file name null");
						break;
					}

					LOG.LOG(4, LOGTAG, "MESSAGE_UPDATE_APK");
					// The activity is told before the installer starts; updateComponent also
					// closes the database first.
					sendActivityMsg(MESSAGE_INSTALL_APK);
					updateComponent(sLocalFile);

					ConfigInfo.setHasUpdated(true);
					break;
			
				// 文件下载失败
				case 150002:
					LOG.LOG(4, LOGTAG, "MESSAGE_DOWNLOAD_FILE_FAILED");
					sendActivityMsg(SW_DOWNLOAD_APK_ERROR);
					break;
					
				case MESSAGE_UPDATE_DOWN_APK:
					// obj is the VersionInfo that run() posted for a flagged component.
					VersionInfo vi = (VersionInfo) msg.obj;
					if (vi == null)
					{
						LOG.LOG(4, LOGTAG, "get msg.obj error");
						break;
					}
					// The local file name is derived from the component name, e.g. "FounderReader"
					// gives "FounderReader.apk".
					vi.setLocalApkFile(vi.getComponentName()+".apk");
					if (context==null)
					{
						LOG.LOG(4, LOGTAG, "update context is null");
						break;
					}
					sendActivityMsg(MESSAGE_UPDATE_DOWN_APK);
					// Final so the click listener below can capture it.
					final String fileUrl = vi.getFTPFileURL();
					String desc = vi.getDesc();
					if (desc==null)
					{
						desc = "新版本进行了部分功能优化，建议更新。";
					}
					// Turns HTML line breaks from the server text into newlines, e.g. "a<br>b"
					// shows as two lines.
					final String ms = desc.replace("<br>", "\n");
					new AlertDialog.Builder(context)
					.setTitle("检测到版本更新")
					.setMessage(ms)
					.setPositiveButton(R.string.ok,  
							new DialogInterface.OnClickListener() { 
		                 // Hands the URL to whatever app handles ACTION_VIEW for it; if
		                 // startActivity throws, the catch skips dismiss() and the dialog stays
		                 // open.
		                 public void onClick(DialogInterface dialog, int whichButton) {  
		                	 try
							{
		                		 Intent intent = new Intent();  
			                	 intent.setAction(Intent.ACTION_VIEW);  
			 					 intent.setData(Uri.parse(fileUrl));  
			 					 context.startActivity(intent);
			 					  dialog.dismiss(); 
							} catch (Exception e)
							{
								e.printStackTrace();
							}
		                   
		                 }  
		             })  
		             .setNegativeButton(R.string.cancle,  
		                 new DialogInterface.OnClickListener() {  
		                 // Cancelling only closes the dialog and sends nothing to the activity.
		                 public void onClick(DialogInterface dialog, int whichButton) {  
		                      dialog.dismiss(); 
		                 }  
		             })  
		             .show();   
					
					// Logged as soon as show() returns; nothing is fetched unless the user
					// confirms.
					LOG.LOG(4, LOGTAG, "开始下载新版本apk："+vi.getComponentName()+".apk");
					break;
				default:
					LOG.LOG(4, LOGTAG, "default, message no handle");
					break;
				}
			}
		};
	}

	/**
	 * Steps run in order: parse the list, flag components, then post a dialog request per flagged
	 * entry.
	 */
	public void run()
	{
		super.run();
		// Gives this thread a Looper; the early returns below exit before Looper.loop(), so the
		// thread ends at once on failure.
		Looper.prepare();

		LOG.LOG(4, LOGTAG, "in check, thread id:" + this.currentThread().getId());

		int iRet = 0;// 函数返回值
		iRet = getVersionInfoList();
		if (iRet != SW_SUCCESS)
		{
			LOG.LOG(4, LOGTAG, "getVersionInfoList fail, return " + iRet);
			return;
		}

		// 获取当前版本信息
		iRet = getCurrentVersionInfo();
		if (iRet != SW_SUCCESS)
		{
			LOG.LOG(4, LOGTAG, "checkVersionInfoList fail, return " + iRet);
			return;
		}

		boolean bIsLatest = true;// 是否最新版本
		int i;

		// Each flagged entry posts its own message, so two flagged components produce two dialogs.
		for (i = 0; i < m_lVersionInfoList.size(); i++)
			{
				VersionInfo vi = m_lVersionInfoList.get(i);
				if (vi.getUpdate())
				{
					LOG.LOG(4, LOGTAG, "update " + vi.getComponentName());
					sendMsg(MESSAGE_UPDATE_DOWN_APK, vi);
					bIsLatest = false;
				}
			}
	
			// Also reached when the parsed list is empty.
			if (bIsLatest)
			{
				sendActivityMsg(MESSAGE_LATEST_APK);
			}

		// Blocks this thread until its looper is quit.
		Looper.loop();
	}

	/**
	 * Returns the installed versionCode, or -1 when the package is not installed.
	 */
	private int getComponentVersion(String packageName)
	{
		PackageInfo packageinfo = null;
		int ver = -1;
		try {
			packageinfo = MyApplication.getInstance()
					.getPackageManager()
					.getPackageInfo(packageName, 0);
			ver = packageinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
			LOG.LOG(4, LOGTAG, "getComponentVersion exception");
		}
		System.out.println("[update:]the package is "+packageName+" & the version is "+ver);
		return ver;
	}

	/**
	 * Pull-parses the stream into m_lVersionInfoList, one VersionInfo per versionInfo element. A
	 * child tag appearing before any versionInfo makes mVersionInfo null, and the resulting
	 * exception is handled by the catch below.
	 */
	private int getVersionInfoList()
	{
		LOG.LOG(4, LOGTAG, "in getVersionInfoList");
		int iRet = SW_SUCCESS;
		m_lVersionInfoList = new ArrayList<VersionInfo>();
		
		VersionInfo mVersionInfo = null;

		String localTagName = "";
		String localVName = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			factory.newDocumentBuilder();
			InputStream inputStream = VersionUpdateUtil.getInput();
			XmlPullParserFactory domParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = domParserFactory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// getName() is null for document and text events, but equals is called on it only
				// in the START_TAG and END_TAG cases.
				localTagName = parser.getName();

				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Container tags carry no data of their own and are skipped.
					if (localTagName.equals("versionInfos"))
					{
						break;
					}
					else if (localTagName.equals("versionInfo"))
					{
						mVersionInfo = new VersionInfo();
					}
					else if (localTagName.equals("componentID"))
					{
						// nextText() also consumes the matching end tag, so only versionInfo ever
						// reaches the END_TAG case.
						String sComponentID = parser.nextText();
						mVersionInfo.setComponentID(sComponentID);
					}
					else if (localTagName.equals("componentName"))
					{
						String sComponentName = parser.nextText();
						mVersionInfo.setComponentName(sComponentName);
					}
					else if (localTagName.equals("componentversion"))
					{
						localVName = parser.nextText();
						mVersionInfo.setLatestVersion(localVName);
					}
					else if (localTagName.equals("desc"))
					{
						String sDesc = parser.nextText();
						mVersionInfo.setDesc(sDesc);
					}
					else if (localTagName.equals("relaseDate"))
					{
						String sRelaseDate = parser.nextText();
						mVersionInfo.setRelaseDate(sRelaseDate);
					}
					else if (localTagName.equals("packageFile"))
					{
						break;
					}
					else if (localTagName.equals("fileName"))
					{
						String sFileName = parser.nextText();
						mVersionInfo.setFileName(sFileName);
					}
					else if (localTagName.equals("ftpFileURL"))
					{
						String sFTPFileURL = parser.nextText();
						mVersionInfo.setFTPFileURL(sFTPFileURL);
					}
					else if (localTagName.equals("md5"))
					{
						String sMD5 = parser.nextText();
						mVersionInfo.setMD5(sMD5);
					}
					break;
				case XmlPullParser.END_TAG:
					if (localTagName.equals("versionInfo"))
					{
						// An entry joins the list only when its closing tag is reached, so a
						// truncated last entry is left out.
						m_lVersionInfoList.add(mVersionInfo);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			LOG.LOG(4, LOGTAG, "getVersionInfoList exception");
			iRet = SW_GET_VERSIONINFO_ERROR;
			e.printStackTrace();
			sendMsg(SW_GET_VERSIONINFO_ERROR, "error");
			sendActivityMsg(SW_GET_VERSIONINFO_ERROR);
		}
		return iRet;
	}

	/**
	 * Flags entries by component name alone, without comparing any versions. The only error it
	 * returns is SW_CHECK_VERSIONINFO_ERROR, for a list that was never built; a null componentName
	 * would throw.
	 */
	public int getCurrentVersionInfo()
	{
		int iRet = 0;
		if (m_lVersionInfoList == null)
		{
			iRet = SW_CHECK_VERSIONINFO_ERROR;
			return iRet;
		}
		// 获取内部组件信息
		for (int i = 0; i < m_lVersionInfoList.size(); i++)
		{
			VersionInfo vi = m_lVersionInfoList.get(i);
			String sName = vi.getComponentName();

			if (sName.equals(COMPONENT_EREADER))
			{
				vi.setUpdate(true);
			}
			else if (sName.equals(COMPONENT_FOUNDERREADER))
			{
				vi.setUpdate(true);
			}
			else
			{
				LOG.LOG(4, LOGTAG, "VersionInfo.ComponentName:"
						+ vi.getComponentName());
			}
		}

		return iRet;
	}

	/**
	 * Logs every field of each parsed entry, one LOG call per field.
	 */
	public void showVersionInfoList()
	{
		VersionInfo vi;

		for (int i = 0; i < m_lVersionInfoList.size(); i++)
			{
				vi = m_lVersionInfoList.get(i);
	
				LOG.LOG(4, LOGTAG, "show VersionInfo, index:" + i);
				LOG.LOG(4, LOGTAG, vi.getComponentID());
				LOG.LOG(4, LOGTAG, vi.getComponentName());
				LOG.LOG(4, LOGTAG, vi.getDesc());
				LOG.LOG(4, LOGTAG, vi.getFileName());
				LOG.LOG(4, LOGTAG, vi.getFTPFileURL());
				LOG.LOG(4, LOGTAG, vi.getLatestVersion());
				LOG.LOG(4, LOGTAG, vi.getRelaseDate());
				LOG.LOG(4, LOGTAG, vi.getMD5());
				LOG.LOG(4, LOGTAG, vi.getLocalApkFile());
				LOG.LOG(4, LOGTAG, "" + vi.getCurrVerion());
				LOG.LOG(4, LOGTAG, "" + vi.getUpdate());
			}

	}

	public Handler getMessageHandler()
	{
		return m_pHandler;
	}

	/**
	 * Sets the receiver of status codes such as MESSAGE_LATEST_APK and the SW_* errors.
	 */
	public void setMessageHandler(Handler pHandler)
	{
		m_pActivityHandler = pHandler;
	}

	// / <summary>
	// / 发送消息
	// / </summary>
	// / <param name="messageCode">消息码</param>
	// / <param name="data">消息数据</param>
	private void sendMsg(int messageCode, Object data)
	{
		if (m_pHandler != null)
		{
			// 创建消息
			Message msg = m_pHandler.obtainMessage();
			// 设置消息码
			msg.what = messageCode;

			// 设置消息内容
			msg.obj = data;
			// 发送
			m_pHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends only the code, with no payload.
	 */
	private void sendActivityMsg(int messageCode)
	{
		if (m_pActivityHandler != null)
		{
			//创建消息
			Message msg = m_pActivityHandler.obtainMessage();
			// 设置消息码
			msg.what = messageCode;
			// 发送
			m_pActivityHandler.sendMessage(msg);
		}
	}

	/**
	 * Closes the shared database before the package installer opens on the file at localPath, and
	 * always returns SW_SUCCESS.
	 */
	private int updateComponent(String localPath)
	{
		int iRet = SW_SUCCESS;// 函数返回值
		LOG.LOG(4, LOGTAG, "in updateComponent");

		// 关闭数据库
		LOG.LOG(4, LOGTAG, "close database");
		DBHelper.getInstance(MyApplication.getInstance()).closeDatabase();

		LOG.LOG(4, LOGTAG, "update apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(localPath);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Needed because the activity is started from the application context rather than from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);

		return iRet;
	}

}
