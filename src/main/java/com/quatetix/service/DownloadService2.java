/*
 * Runs as an Android started service that downloads content files over HTTP on background threads
 * and keeps each task's status, progress and byte offset in the database. onStart reads an integer
 * "tag" from each Intent to start all tasks, start, pause or resume one task, or stop every
 * thread; a network-change receiver also restarts the queue. ThreadPool caps how many
 * DownloadThread objects run at once and names each thread after its product GUID, so a task can
 * only be running once. Each thread fetches a thumbnail and, unless the content source is "6", a
 * rights object, then streams the content with an HTTP Range header from the saved offset. Threads
 * report progress through broadcasts and post to mHandler on the main thread when they finish, so
 * waiting tasks can take the freed slot.
 */
package com.quatetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.BD_RoUtils;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.Utils;
import com.quatetix.view.study.BookShelfActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class DownloadService2 extends Service {
    private static final String LogTag = "DownloadService2";

    /**
     * The receiver skips the broadcast that arrives while this is 0 and increments it, so only
     * later connectivity changes act on downloads.
     */
    private int isConnect = 0;// 用于判断是否是第一次监听网络变化

    private DBHelper mDB; // 数据库对象

    private ThreadPool threadPool;

    public static final String ServiceName = ConfigInfo.DOWANLOAD_SERVICE_NAME;

    /**
     * Set to 1 by startDownloadTask; elsewhere it is only printed in a log.
     */
    private int isStart = 0;

    /**
     * 204800 bytes serves two purposes: the free space required before a download starts, and how
     * many bytes are written between progress broadcasts.
     */
    public static final int downloadStep = 204800;

    private ConnectionChangeReceiver connReceiver;

    /**
     * Refilled from the database by startDownloadTask; holds tasks whose status was DOWN_ING.
     */
    private ArrayList<ContentInfo> cInfos = new ArrayList<ContentInfo>();

    /**
     * Refilled by startDownloadTask and also reassigned from worker threads inside downError, so
     * both the main thread and the download threads write this field.
     */
    private ArrayList<ContentInfo> wait_cInfos = new ArrayList<ContentInfo>();

    // 失败列表
    private ArrayList<ContentInfo> fail_cInfos = new ArrayList<ContentInfo>();

    /**
     * Returns null, so the service can only be started with Intents, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The pool is built before the receiver is registered because the receiver's onReceive
        // calls threadPool and startDownloadTask.
        threadPool = new ThreadPool();
        mDB = DBHelper.getInstance(this);
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DownloadService2------>onDestroy");
        // Stopping threads only sets their stop flags; each thread then saves its offset and pause
        // status when it next checks the flag.
        threadPool.killAllThread();
        unregisterReceiver();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 用于主线程跟DownloadService通信，启动，暂停，终止任务
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LOG.LOG(4, LogTag, "DownloadService----->onStart");

        // The system can deliver a null Intent when it restarts the service, so there is no task
        // data to act on.
        if (intent == null) {
            LOG.LOG(4, LogTag, "Intent is null");
            return;
        }
        DownloadThread downloadThread = null;
        ContentInfo cInfo = null;
        // A missing "tag" extra reads as 0, which matches no case, so the Intent is ignored.
        switch (intent.getIntExtra("tag", 0)) {
        case 3: // 启动整个下载任务
            if (!canStart()) {
                LOG.LOG(4, LogTag, "不能启动下载服务");
                return;
            } else {
                startDownloadTask();
            }
            break;
        case 5: // 启动某一个任务
            // This case reads the task from the "ContentInfo" extra, while the pause and resume
            // cases read "cInfo"; senders must use the key that matches the tag.
            cInfo = (ContentInfo) intent.getSerializableExtra("ContentInfo");
            if (!canStart()) {
                LOG.LOG(4, LogTag, "不能启动下载服务");
                cInfo.setStatus(ContentInfo.DOWN_WAIT);
                mDB.updateContentRecord(cInfo.getProductGuid(),
                        "Status", cInfo.getStatus());
                sendBroadCastToDownload(cInfo);
            } else {
                // Null means the pool is full or a thread for this GUID already exists; the task
                // is then marked DOWN_WAIT so a later startDownloadTask can pick it up.
                downloadThread = threadPool.creatNewThread(cInfo);
                if (downloadThread != null) {
                    downloadThread.start();
                } else {
                    cInfo.setStatus(ContentInfo.DOWN_WAIT);
                    mDB.updateContentRecord(cInfo.getProductGuid(),
                            "Status", cInfo.getStatus());
                    sendBroadCastToDownload(cInfo);
                }
            }
            break;
        case 1: // 暂停某一个任务
            // The pause applies even if no thread is found: killThread then returns false, but the
            // status is still written as DOWN_PAUSE and broadcast.
            cInfo = (ContentInfo) intent.getSerializableExtra("cInfo");
            LOG.LOG(4, LogTag, cInfo.getProductGuid()	+ "  downloading ---> pause");
			downloadThread = threadPool.getThread(cInfo);
			// This only sets the thread's stop flag, so the thread finishes its current buffer
			// before exiting; it then writes DOWN_PAUSE and its offset itself.
			threadPool.killThread(downloadThread);
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			mDB.updateContentRecord(cInfo.getProductGuid(), "Status",	cInfo.getStatus());
			sendBroadCastToDownload(cInfo);
            break;
        case 2: // 继续某一个任务
            cInfo = (ContentInfo) intent.getSerializableExtra("cInfo");
            LOG.LOG(4, LogTag, cInfo.getProductGuid() + "  // pause--->downloading.");
            if (!canStart()) {
                LOG.LOG(4, LogTag, "不能启动下载服务");
                cInfo.setStatus(ContentInfo.DOWN_WAIT);
                mDB.updateContentRecord(cInfo.getProductGuid(),"Status", cInfo.getStatus());
                sendBroadCastToDownload(cInfo);
            }else{
            	// If the pool is at its limit, the oldest thread is stopped and dropped to free
            	// one slot for the resumed task; the stopped task saves itself as paused.
            	threadPool.downPauseThread();
                Thread thread =threadPool.creatNewThread(cInfo);
                if(thread!=null){
                	thread.start();
                	LOG.LOG(4, LogTag, cInfo.getProductGuid() + " thread start download");
                }else{
                	LOG.LOG(4, LogTag, cInfo.getProductGuid() + " thread not start download");
                	cInfo.setStatus(ContentInfo.DOWN_WAIT);
                    mDB.updateContentRecord(cInfo.getProductGuid(),
                            "Status", cInfo.getStatus());
                    sendBroadCastToDownload(cInfo);
                }
            	
            }
           
            break;
        case 6: // 删除整个下载任务
            // Every running task ends as DOWN_PAUSE when its loop sees the flag; database rows are
            // not deleted here.
            threadPool.killAllThread();
            break;
        }

    }

    /**
     * startDownloadTask 从数据库读取正在下载和等待下载的任务信息，并为每一个任务创建一个下载线程，
     * 线程数受线程池上限限制
     */
    public void startDownloadTask() {
        // Called from onStart, from mHandler after a thread finishes, and from the connectivity
        // receiver, possibly several times; creatNewThread's duplicate check keeps a task from
        // getting two threads.
        isStart = 1;
        LOG.LOG(4, LogTag, "start download task  ing...");
        wait_cInfos = mDB.getContentRecordByStatus(ContentInfo.DOWN_WAIT);
        cInfos = mDB.getContentRecordByStatus(ContentInfo.DOWN_ING);
        // In-progress tasks are offered slots before waiting ones; any task refused because the
        // pool is full keeps its stored status and is not retried until the next call.
        for (ContentInfo cInfo : cInfos) {
            DownloadThread downloadThread = threadPool.creatNewThread(cInfo);
            if (downloadThread != null) {
                downloadThread.start();
            }
        }
        for (ContentInfo cInfo : wait_cInfos) {
            DownloadThread downloadThread = threadPool.creatNewThread(cInfo);
            if (downloadThread != null) {
                downloadThread.start();
            }
        }

    }
    
    
    /**
     * Returns false with no network, and false whenever the wifi-only setting is on and a mobile
     * connection is reported, even if wifi is also up; otherwise true.
     */
    private boolean canStart() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // 1 is the value of ConnectivityManager.TYPE_WIFI.
        boolean mobileConnected = Utils.isConnectedMobile(this);
        NetworkInfo wifi = conn.getNetworkInfo(1);
        if (!mobileConnected && !wifi.isConnected()) {
            return false;
        } else {
            if (ConfigInfo.getFlagWifi()) {
                if (mobileConnected) {
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the service
     * (the main thread); worker threads post here to restart the queue on that thread. Runnables
     * posted with post() run their own code and do not reach handleMessage.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage( Message msg){
            super.handleMessage(msg);
            LOG.LOG(4, LogTag,"handleMessage, msg.what : "+msg.what);
            if (!canStart()) {
                LOG.LOG(4, LogTag, "不能启动下载服务");
            }else{
                startDownloadTask();
            }
        }
    } ;
    
    /**
     * 下载线程池
     *  
     */
    class ThreadPool {

        /**
         * Thread names equal product GUIDs, and lookups by task compare names, so the name is the
         * task's key in this list.
         */
        private ArrayList<DownloadThread> threadList = new ArrayList<DownloadThread>(); // 下载线程列表

        public ThreadPool() {

        }

        /**
         * creatNewThread :创建一个线程用于下载文件，可能返回null 成功返回下载线程对象，同时加入线程列表
         */
        public synchronized DownloadThread creatNewThread(ContentInfo cInfo) {
            // An empty or null GUID cannot be used as a thread name key, so no thread is made.
            if (cInfo.getProductGuid() == null || cInfo.getProductGuid().equals("")) {
                return null;
            }
            // 先看当前是否存在
            DownloadThread thread = null;
            try{
                ArrayList<DownloadThread> deleteList =new ArrayList<DownloadThread>();//待删除的已结束线程列表
                // Finished threads are pruned first so they do not count against the limit;
                // threads that remove themselves through deleteThread are already gone.
                for(DownloadThread t:threadList){
                    if(!t.isAlive()){
                        deleteList.add(t);
                    }else{
                        LOG.LOG(4, LogTag,"the threads are "+t.getName());
                    }
                }
                threadList.removeAll(deleteList); //移除已经结束的线程
                    
            }catch(Exception e){
                e.printStackTrace();
            }
            
            // 线程不存在的话，则新建一个
            if (getThread(cInfo) != null) {
                LOG.LOG(4, LogTag,"The thread " + cInfo.getProductGuid() + " has start");
                return null;
            } else {
                // getFlagCount is the index of the count chosen in the settings (1, 2 or 3), so
                // the limit of concurrent downloads is one more. At or over it, null is returned
                // and callers mark the task DOWN_WAIT.
                int maxNum = ConfigInfo.getFlagCount() + 1;
                int listCount = threadList.size();
                if (listCount >= maxNum) {
                    LOG.LOG(4, LogTag,"Create new thread fail because of threadpool is full");
                    return null;
                } else {
                    // The caller must call start(); the thread is already counted in the list
                    // before it runs.
                    thread = new DownloadThread(cInfo);
                    thread.setName(cInfo.getProductGuid());
                    try {
                        threadList.add(thread);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

            }
            return thread;
        }

        /**
         * deleteThread 用于删除当前线程列表中的某个线程
         */
        public synchronized boolean deleteThread(DownloadThread thread) {
            // Returns true only if the thread was in the list. Called by threads on themselves
            // when they finish, fail or pause, so it is synchronized with creatNewThread.
            boolean returnInt = false;
            if (thread == null) {
                LOG.LOG(4, LogTag,"Delete thread fail ,thread is null");
            } else {
                try {
                    returnInt = threadList.remove(thread);
                    // Interrupting the thread breaks it out of Thread.sleep if it is still in the
                    // read loop; that interruption surfaces as an Exception in run.
                    thread.interrupt();
                    LOG.LOG(4, LogTag,"delete thread " + thread.getName()+"isok?"+returnInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return returnInt;
        }
        
        /**
         * 判断线程池是否已满，若已满则暂停一个线程，用于下载另外一个任务
         */
        public void downPauseThread(){
        	// Compares with the same limit as creatNewThread; for example with getFlagCount 2 and
        	// 3 threads running, index 0, the earliest added, is stopped and removed.
        	if(getThreadCount()==ConfigInfo.getFlagCount() + 1){
        		if(threadList.size()>0){
        			killThread(threadList.get(0));
        			threadList.remove(0);
        		}
        	}
        }

        /**
         * getThread 用于获取某个任务的下载线程
         */
        private DownloadThread getThread(ContentInfo cInfo) {
            // Linear search by thread name; returns the first thread whose name equals the task's
            // GUID, or null.
            DownloadThread downThreadTemp = null;
            if (cInfo.getProductGuid() == null || cInfo.getProductGuid().equals("")) {
                return null;
            }
            if (cInfo != null) {
                for (int i = 0; i < threadList.size(); i++) {
                    if (threadList.get(i).getName().equals(cInfo.getProductGuid())) {
                        downThreadTemp = threadList.get(i);
                        return downThreadTemp;
                    }
                }
            } else {
                LOG.LOG(4, LogTag,"Create new thread fail because of cInfo == null");
                return null;
            }
            LOG.LOG(4, LogTag,"No thread named " + cInfo.getProductGuid());
            return null;
        }

        /**
         * getThreadCount 获取线程池中的线程数
         */
        public int getThreadCount() {
            LOG.LOG(4, LogTag,"the threadList size----->" + threadList.size());
            LOG.LOG(4, LogTag,"the max count----->" + ConfigInfo.getFlagCount());
            return threadList.size();
        }

        /**
         * killThread 终止某个下载线程
         */
        public boolean killThread(DownloadThread thread) {
            // Does not remove the thread from the list or interrupt it; the thread removes itself
            // via deleteThread once it sees isStop.
            boolean result = false;
            if(thread==null){
                LOG.LOG(4, LogTag,"Kill  thread fail because of thread is null ");
                return result;
            }
            thread.setIsStop(true);
            result = true;
            return result;
        }

        /**
         * killAllThread 终止所有下载线程
         */
        public void killAllThread() {
            // The list is cleared at once, so new threads can be created before the old ones have
            // noticed their stop flags and exited.
            if (!threadList.isEmpty()) {
                for (DownloadThread t : threadList) {
                    t.setIsStop(true);
                }
                threadList.clear();
            }

        }
    }

    /**
     * DownloadThread : 下载线程 继承Thread 重写run方法，使其具备下载功能
     */

    class DownloadThread extends Thread {

        private ContentInfo cInfo = null; // 下载对象

        private final Random random = new Random(System.currentTimeMillis());
        /**
         * Counts bytes written in this run only; the absolute file position is breakpoint +
         * downlength.
         */
        private long downlength; // 已下载的长度
        /**
         * Reset to 0 each time it reaches downloadStep, so a broadcast goes out roughly every
         * 204800 bytes.
         */
        private long readlength; // 自上次发送广播以来的增长长度
        private long contentSize; // 下载目标文件的大小
        private int progress; // 下载进度
        /**
         * Byte offset read from the task at the start of the download; writing resumes here and
         * the Range request starts here.
         */
        private long breakpoint; // 断点信息
        /**
         * Written by the pool from other threads and read in the download loop; true ends the loop
         * and leads to the pause branch.
         */
        boolean isStop = false; // 是否停止下载
        private String productGuid; // 下载guid信息

        public Handler mMainHandler; // 主线程通信
        public Handler mChildHandler; // 成员handler
        boolean isKillThread = false;

        public DownloadThread(ContentInfo ci) {
            /*
             * 初始化变量
             */
            cInfo = ci;
            productGuid = ci.getProductGuid();
            LOG.LOG(4, LogTag, "==========productguid:"+ci.getProductGuid());
            
        }
        /**
         * Returns free external storage in bytes, or 0 when storage is not mounted. blockSize is a
         * long, so the product is computed in long arithmetic: 1000 available blocks of 4096 bytes
         * give 4096000.
         */
        private Long readSDCard() {
            Long availableBlocks=(long) 0;
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());

                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                availableBlocks = sf.getAvailableBlocks() * blockSize;
            }
            return availableBlocks;
        }

        public void setIsStop(boolean status) {
            this.isStop = status;
        }

        /**
         * 用于发送消息通知更新DownloadService的列表
         */
        private void sendMsg(int flag) {

            // The flag argument is not used; every message has what = 2, and handleMessage reacts
            // the same way to any message by rechecking the network and restarting the queue.
            Message msg = mHandler.obtainMessage();

            msg.what = 2;
            mHandler.sendMessage(msg);

        }
        // 下载成功的处理

        private void downSuccess() {
            // Order matters: status and progress are saved and broadcast first, then the thread
            // leaves the pool, and only then is the queue restarted so the freed slot is counted.
            LOG.LOG(4, LogTag, productGuid + " download success");
            cInfo.setStatus(ContentInfo.DOWN_DONE);
            cInfo.setProgress(100);
            mDB.updateContentRecord(productGuid, "Progress",
                    100);
            mDB.updateContentRecord(productGuid, "Status",
                    ContentInfo.DOWN_DONE);
            mDB.updateContentRecord(productGuid,
                    "DownloadTime",
                    System.currentTimeMillis());
            sendBroadCastToDownload(cInfo);
            // Notification errors are caught here so that the pool cleanup and queue restart below
            // still run.
            try {
            	NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            	Notification n=new Notification();
            	n.icon = R.drawable.icon;
            	n.defaults = Notification.DEFAULT_ALL;
            	n.flags = Notification.FLAG_AUTO_CANCEL;
            	n.when = System.currentTimeMillis();
            	String text = "您的" + cInfo.getContentName() + "已下载完成，您可以阅读了";
            	n.tickerText =text;
            	
            	
            	Intent intent = new Intent(DownloadService2.this, BookShelfActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	PendingIntent contentIntent = PendingIntent.getActivity(DownloadService2.this, 0, intent, 0);
            	n.setLatestEventInfo(DownloadService2.this, "下载完成提醒", text, contentIntent);
            	nm.notify(9999, n);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removing this thread before sendMsg keeps creatNewThread from seeing a full pool or
            // a duplicate name when the queue restarts.
            threadPool.deleteThread(DownloadThread.this);
            sendMsg(2);
            DownloadListInfoUtils.updateDownloadStatus(cInfo, "1");
        }
        /*
         * 下载过程出现异常状态的处理
         */

        private void downError(int status, String errMsg, Exception e) {
            // Writes the task's current in-memory progress and breakpoint, which were last updated
            // at a downloadStep boundary, so a later resume starts from that offset.
            cInfo.setStatus(status);
            mDB.updateContentRecord(productGuid, "Status",
                    status); // 将错误信息存入表中
            // 将下载列表中的相应下载信息做修改
            mDB.updateContentRecord(productGuid, "Progress",
                    cInfo.getProgress());
            mDB.updateContentRecord(productGuid,
                    "BreakPoint", cInfo.getBreakPoint());
            sendBroadCastToDownload(cInfo);// 向Receiver发出消息
            LOG.LOG(4, LogTag, errMsg);
            if (e != null) {
                e.printStackTrace();
            }
            threadPool.deleteThread(DownloadThread.this);
            // Only for DOWN_FAIL with nothing waiting does it return early, skipping the queue
            // restart and updateDownloadStatus; other statuses such as DOWN_ERROR_RES always
            // continue.
            if (cInfo.getStatus() == ContentInfo.DOWN_FAIL) {
                wait_cInfos = mDB
                        .getContentRecordByStatus(ContentInfo.DOWN_WAIT); // 从下载列表中获取待下载信息
                if (wait_cInfos == null || wait_cInfos.isEmpty()) { // 不存在待下载信息则不再继续
                    return;
                }
            }
            sendMsg(2);
            DownloadListInfoUtils.updateDownloadStatus(cInfo, "2");
            
        }

        public void run() {
            // A task with no content source ends here without any status change or pool removal;
            // the thread is later pruned because it is no longer alive.
            if (cInfo == null || cInfo.getContentSource() == null) {
                LOG.LOG(4, LogTag, "the contentSource is null or 6");
            } else {
            	System.out.println("downloadStep downloadStep downloadStep");
            	// Free space is checked against one downloadStep only, not the whole file. With no
            	// mounted storage readSDCard returns 0, so the task ends here as failed.
            	if (downloadStep > readSDCard()) {
                    downError(ContentInfo.DOWN_FAIL, "SDCard 剩余可用空间不足 : " + getName(), null);
                    return;
                }
                // DOWN_ING is written to the database before any network work, so a process
                // restart finds this task in the in-progress list.
                mDB.updateContentRecord(productGuid,
                        "Status", ContentInfo.DOWN_ING);
                // 下载缩略图
                String thumbfileURL = cInfo.getThumbUrl();
                String path = FileDirectory.getThumbPath();
                String thumbfileName = FileDirectory
                        .getFileNameByURL(thumbfileURL);
                int resultNumber = -1;
                // The thumbnail is fetched only when its file name resolves inside the thumbnail
                // folder; its result is only logged, so a failed thumbnail does not stop the
                // content download.
                if (isInsideFolder(path, path + thumbfileName)) {
                    resultNumber = HttpUtil.downloadFileByUrl(thumbfileURL,
                            path, thumbfileName);
                }
                LOG.LOG(4,LogTag,path+thumbfileName);
                LOG.LOG(4,LogTag,thumbfileURL);
                LOG.LOG(4, LogTag, "download:thumbfileName " + thumbfileName
                        + " resultNumber is " + resultNumber);
                if (!cInfo.getContentSource().equalsIgnoreCase("6")) {
                    // 下载 ro，若失败则再次尝试一次
                    LOG.LOG(4, LogTag, productGuid
                            + " download ro ing...");
                    // Tries downloadRo at most twice, stopping on the first attempt that returns
                    // 0.
                    int ii=0;
                    for(;ii<2;ii++)
                    {
                    	if(BD_RoUtils.downloadRo(cInfo)!=0)
                    	{
                    		continue;
                    	}
                    	else
                    	{
                    		break;
                    	}
                    }
                    // ii reaches 2 only if both attempts returned non-zero; a success on either
                    // try breaks out with ii at 0 or 1.
                    if (ii==2) {
                        LOG.LOG(4, LogTag, productGuid
                                + " download ro fail.");
                        mDB.updateContentRecord(productGuid,
                                "Status",
                                ContentInfo.DOWN_FAIL);// 设状态为下载失败
                        downError(ContentInfo.DOWN_FAIL, "download ro fail. : "
                                + getName(), null);
                        return;
                    }

                } // 下载ro结束，继续下载content
                // Only URLs starting with "http:" are downloaded; any other scheme, including
                // "https:", goes to the DOWN_ERROR_RES branch at the end.
                String fileURL = cInfo.getCoUrl();
                LOG.LOG(4, LogTag, productGuid + " download url is----->" + fileURL);
                LOG.LOG(4, LogTag, productGuid + " the content "+ productGuid +" is downloading");

                breakpoint = cInfo.getBreakPoint(); // 读入当前断点信息
                LOG.LOG(4, LogTag, productGuid + " breakpoint----->" + breakpoint);
                // 准备下载文件
                if (fileURL != null && fileURL.startsWith("http:")) {
                    String downPath = FileDirectory.getCOPath()+FileDirectory.getFileNameByURL(fileURL);
                    String fileName = FileDirectory.getFileNameByURL(fileURL);
                    // The name taken from the URL is resolved to a canonical path and must stay
                    // under the content folder; a name such as "../x" would resolve outside it and
                    // is rejected.
                    if (!isInsideFolder(FileDirectory.getCOPath(), downPath)) {
                        downError(ContentInfo.DOWN_ERROR_RES,
                                "the file name of the url is invalid : " + getName(), null);
                        return;
                    }
                    // The target file is created before the request so a RandomAccessFile can open
                    // it and getFileSize has a file to measure.
                    FileDirectory.creatFileByFilename(fileName,
                            FileDirectory.getCOPath());

                    LOG.LOG(4, LogTag, "downloadPath ------>" + downPath);

                    try {
                        URL url = new URL(fileURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Both connect and read waits are 30 seconds; a read stall beyond that
                        // raises SocketTimeoutException, handled below as DOWN_FAIL.
                        conn.setConnectTimeout(30 * 1000);
                        conn.setReadTimeout(30 * 1000);

                        // 获取要下载文件的大小
                        contentSize = cInfo.getContentSize(); // 依据DB中信息获取ContenSize
                        LOG.LOG(4, LogTag, productGuid+ " contentSize----->" + contentSize);
                        // With no stored size, the size comes from the server's headers and the
                        // request is sent without a Range header, so the server returns the whole
                        // file.
                        if (contentSize<= 0) {

                            // Reading the length sends the request, so no request headers can be
                            // set after this point in this branch; it returns -1 when the server
                            // sends no length.
                            contentSize = conn.getContentLength();
                            long lSize = FileDirectory.getFileSize(downPath);
                            LOG.LOG(4, LogTag, productGuid+ " lSize----->" + lSize);
                            // A local file that already has the server's length counts as finished
                            // without reading the body; a length of -1 never matches because lSize
                            // must be above 0.
                            if ((lSize>0) && (lSize == contentSize)) {
                                downSuccess();
                                return;
                            }
                            // A 404 is treated as a bad resource (DOWN_ERROR_RES); any other
                            // non-200 code is a plain failure.
                            int rspCode=conn.getResponseCode();
                            if (rspCode != 200) {
                                LOG.LOG(4,LogTag, productGuid + "rspCode is " + rspCode);
                                if (404 == rspCode) { // 404错误
                                    downError(ContentInfo.DOWN_ERROR_RES,
                                            productGuid
                                                    + " co url rspCode is not 200",
                                            null);
                                } else {
                                    downError(ContentInfo.DOWN_FAIL,
                                            "rspCode is  " + rspCode, null);
                                }
                                return;// 若服务器响应非200，直接return
                            }
                            LOG.LOG(4, LogTag, productGuid+ " contentSize----->" + contentSize);
                            // Saving the size means the next attempt takes the Range branch
                            // instead of asking for headers again.
                            cInfo.setContentSize(contentSize);
                            mDB.updateContentRecord(productGuid, "ContentSize",
                                    cInfo.getContentSize());

                        }else{ //contentSize != 0 无需获取http头信息，获取头信息花费时间
                            // A stored offset equal to the stored size means the last run already
                            // wrote every byte.
                            if (contentSize == breakpoint) {
                                downSuccess();
                                return;
                                
                            }
                            // This must be set before getInputStream sends the request. For
                            // example breakpoint 204800 and size 1024000 give
                            // "bytes=204800-1024000".
                            conn.setRequestProperty("Range","bytes=" + breakpoint + "-" + contentSize); 
                        }

                        // Catches a server that gave no usable length (-1 or 0) in the header
                        // branch.
                        if (contentSize <= 0) {
                            downError(ContentInfo.DOWN_FAIL,
                                    "contentsize error : "
                                            + contentSize, null);
                            return;
                        }

                        // 断点续传
                        LOG.LOG(4, LogTag, "1");
                        // In the Range branch the request is first sent here; an error status from
                        // the server can surface from this call as FileNotFoundException or
                        // another IOException.
                        InputStream ins = conn.getInputStream(); // 获取输入流
                        cInfo.setStatus(ContentInfo.DOWN_ING);
                        mDB.updateContentRecord(productGuid,
                                "Status",
                                ContentInfo.DOWN_ING);

                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        // Mode "rwd" writes each file content update to storage synchronously, so
                        // bytes counted into the breakpoint are on disk.
                        RandomAccessFile rs = new RandomAccessFile(
                                new File(downPath), "rwd"); // 目标文件
                        // Seeking to the offset makes the ranged bytes land where the previous run
                        // stopped; in the header branch breakpoint is normally 0.
                        rs.seek(breakpoint);
                        LOG.LOG(4, LogTag, "1");
                        
                        // Only a warning: the toast is posted to the main thread and the download
                        // still goes ahead.
                        if (contentSize > readSDCard()) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(DownloadService2.this,
                                            "SDCard 剩余可用空间不足，无法下载！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            LOG.LOG(4, LogTag,
                                    "SDCard 剩余可用空间不足，无法下载！");
                        }
                        // 开始读流并下载
                        while ((len = ins.read(buffer, 0, buffer.length)) != -1 && !isStop) {
                            // The stop flag is checked after each read, so a buffer read when
                            // isStop is already true is discarded, not written; breakpoint +
                            // downlength still matches the bytes actually in the file.
                            rs.write(buffer, 0, len);
                            downlength += len; // 下载长度=初始值+读入长度
                            readlength += len;
                            // The multiplication is done in long before dividing: breakpoint 0,
                            // downlength 409600 and contentSize 1024000 give 100 * 409600 /
                            // 1024000 = 40.
                            progress = (int) (100 * (breakpoint + downlength) / contentSize);
                            // Only the in-memory breakpoint is updated here; the database offset
                            // is written on pause, error or completion.
                            if (readlength >= downloadStep) { // 每读入downloadStep字节就更新断点并发送广播
                                cInfo.setBreakPoint(breakpoint+ downlength);
                                // A 0 result, such as early in a large file, leaves the previously
                                // stored progress in place.
                                if(progress!=0){
                                    System.out.println("DownloadService2progress = " + progress);
                                    cInfo.setProgress(progress);
                                }
                                sendBroadCastToDownload(cInfo);
                                LOG.LOG(4, LogTag, productGuid + " sendbroadcast");
                                readlength = 0;
                                LOG.LOG(4, LogTag, productGuid
                                        + " has download ----->"
                                        + (downlength + breakpoint));
                            }
                            // The 50 ms pause after every 4096-byte buffer limits the read rate
                            // and is where an interrupt from deleteThread is raised.
                            Thread.sleep(50);

                        }// while end 读入下载
                         // 关闭输入流，关闭写入流

                        LOG.LOG(4, LogTag, productGuid
                                + " has download ----->chulaisuccess");
                        // The streams are closed here only when the loop ends normally; an
                        // exception inside the loop skips these lines.
                        ins.close();
                        rs.close();
                        // isStop false means the server ended the stream, so the file is checked
                        // for completeness; otherwise the loop ended because of a pause or stop
                        // request.
                        if (!isStop) {
                            long fileSize = FileDirectory
                                    .getFileSize(downPath);
                            LOG.LOG(4, LogTag,"目前获得的文件长度为 " + fileSize+ "  下载时获取的文件长度为"+ contentSize);
                            // The written file must match the expected size exactly; a short or
                            // long file is a DOWN_FAIL, and its offset stays at the last step
                            // boundary.
                            if (contentSize == fileSize) { 
                                cInfo.setBreakPoint(contentSize);
                                mDB.updateContentRecord(productGuid,
                                        "BreakPoint",
                                        contentSize);
                                downSuccess();
                            } else {
                                downError(
                                        ContentInfo.DOWN_FAIL,
                                        "download error : 下载完成的文件大小与contentsize不一致",
                                        null);
                            }
                        } else {
                            // 下载未完成，现将下载状态更新入库，并向broadcast发送消息
                            if(progress!=0){
                                // Progress 0 is not written, matching the rule in the loop.
                                cInfo.setProgress(progress);
                                mDB.updateContentRecord(productGuid,
                                        "Progress",
                                        progress);
                            }
                            // The exact resume offset is saved, including bytes written since the
                            // last step broadcast.
                            cInfo.setBreakPoint(breakpoint + downlength);
                            cInfo.setStatus(ContentInfo.DOWN_PAUSE);
                            mDB.updateContentRecord(productGuid,
                                    "BreakPoint",
                                    cInfo.getBreakPoint());
                            mDB.updateContentRecord(productGuid,
                                    "Status",
                                    ContentInfo.DOWN_PAUSE);
                            
                            // The thread removes itself from the pool; if downPauseThread or
                            // killAllThread already removed it, remove returns false and nothing
                            // else changes.
                            threadPool.deleteThread(DownloadThread.this);

                            sendBroadCastToDownload(cInfo);
                            
                            sendMsg(2);// 通知主线程下载列表
                        }

                    } catch (MalformedURLException e1) { // URL异常处理，不计入次数
                        // Both URL problems are marked DOWN_ERROR_RES rather than DOWN_FAIL.
                        downError(ContentInfo.DOWN_ERROR_RES, "co url Malformed :" + getName(), e1);

                    } catch (ClassCastException e1) { // URL异常处理，不计入次数
                        // ClassCastException
                        downError(ContentInfo.DOWN_ERROR_RES,"url ClassCastException : "+ getName(), e1);

                    } catch (SocketTimeoutException ste) { 
                        // A connect or read timeout keeps the stored breakpoint, so a later start
                        // resumes rather than restarting.
                        downError(ContentInfo.DOWN_FAIL,"SocketTimeoutException : " + getName(), ste);

                    }catch (FileNotFoundException fne) {
                        //判断文件实际已下载大小与contentsize大小是否一致
                        long fileSize = FileDirectory.getFileSize(downPath);
                        // A second request fetches the server's current length. If it is positive
                        // and differs from the stored size, that length is adopted and saved; for
                        // example a stored 4800 and a server 5000 with 5000 bytes on disk ends as
                        // success.
                        long serverContentLength=getContentLength(fileURL); //判断重定向网盘下载，文件实际大小与contentsize不一致
                        if(serverContentLength>0&&serverContentLength!=contentSize){
                            LOG.LOG(4, LogTag, productGuid+" http头部与文件实际大小不一致");
                            contentSize=serverContentLength;
                            cInfo.setContentSize(contentSize);
                            mDB.updateContentRecord(productGuid,"ContentSize",
                                    cInfo.getContentSize());
                        }
                        
                        // The file is judged complete by comparing its size on disk with the
                        // possibly updated contentSize.
                        if (contentSize == fileSize) { 
                            cInfo.setBreakPoint(contentSize);
                            mDB.updateContentRecord(productGuid,
                                    "BreakPoint",
                                    contentSize);
                            downSuccess();

                        } else {
                            downError(ContentInfo.DOWN_FAIL,
                                    "download error : " + getName(), fne);
                        }
                    } catch (Exception e) {
                        // Any other exception, including the InterruptedException raised from
                        // Thread.sleep, ends the task as DOWN_FAIL with the last saved offset.
                        downError(ContentInfo.DOWN_FAIL, "download error : "
                                + getName(), e);

                    }

                } else {
                    // Reached when the content URL is null or does not start with "http:".
                    downError(ContentInfo.DOWN_ERROR_RES,
                            "the url is not start with http .", null);

                }
            }
        }
    };// 下载线程类end

    /**
     * Reacts to connectivity broadcasts while the service is registered; it uses the same network
     * rules as canStart but stops all threads when the wifi-only setting meets a mobile
     * connection.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast after registration is skipped, as the service is just starting
            // and the network state has not changed.
            if (isConnect == 0) {
                System.out.println("the first time connect.");
                isConnect++;
            } else {
                // 获取ConnectivityManager的实例，
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // 获取NetworkInfo对象，参数为网络类型，有如下值
                // TYPE_MOBILE 表示移动网络，包括2g 3g网络
                // TYPE_WIFI wifi网络
                boolean mobileConnected = Utils.isConnectedMobile(context);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(1);
                // Either connection type passes this test; the wifi-only check below then decides
                // whether downloads may run.
                if (mobileConnected || wifi.isConnected()) {
                    if (ConfigInfo.getFlagWifi()) {
                        if (mobileConnected) {
                            System.out.println("用户已设置只使用wifi下载，现网络连接不是wifi，不进行下载");
                            // Stopping sets each thread's flag, so running tasks save themselves
                            // as DOWN_PAUSE rather than failing.
                            threadPool.killAllThread();
                            return;
                        }
                    }
                    System.out.println("connect the network.");
                    System.out.println("the isStart is " + isStart);
                    // Unlike mHandler, this does not call canStart or check isStart; the checks
                    // just above take that role.
                    startDownloadTask();
                } else if (mobileConnected || !wifi.isConnected()) {
                    // This branch only logs; reaching it means neither network is connected, so
                    // running threads are left to fail on their own I/O.
                    System.out.println("can not connect the network.");
                }
            }
        }
    };

    /**
     * unregisterReceiver 注销网络连接改变的事件监听,即注销 ConnectionChangeReceiver
     */
    private void unregisterReceiver() {
        // Guarded because the receiver field is set only by registerReceiver; unregistering a
        // receiver that was never registered would throw.
        if (connReceiver != null) {
            unregisterReceiver(connReceiver);
        }
    }

    /**
     * registerReceiver 注册事件监听,即监听网络连接改变
     */
    private void registerReceiver() {
        // Listens for CONNECTIVITY_ACTION; the receiver is created here and kept in connReceiver
        // so onDestroy can unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        connReceiver = new ConnectionChangeReceiver();
        registerReceiver(connReceiver, filter);
    }
    
   /**
    * Both paths are resolved to canonical form, which removes ".." and follows links, and the
    * target must start with the base plus a separator. For base "/data/co" the target
    * "/data/cover/x" fails, while "/data/co/x" passes. Any IOException returns false.
    */
   private boolean isInsideFolder(String base, String path) {
       try {
           String basePath = new File(base).getCanonicalPath();
           String target = new File(path).getCanonicalPath();
           String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
           return target.startsWith(prefix);
       } catch (IOException e) {
           e.printStackTrace();
           return false;
       }
   }

   /**
    * Opens a separate connection only to read the length header; returns -1 when the header is
    * missing or any exception occurs.
    */
   private long getContentLength(String urlPath){
        
        long contentlength = -1;
        try{
                URL url  = new URL(urlPath);
                HttpURLConnection con =  (HttpURLConnection)url.openConnection();
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                // Reading the length sends the request and reads the response headers; the
                // connection is closed without reading the body.
                contentlength =con.getContentLength();
                con.disconnect();
            
        }catch(Exception e){
            e.printStackTrace();
        }
        LOG.LOG(4, LogTag, "重新获取文件大小，为 " + contentlength);
        return contentlength;
        
    }
   
   /**   
    * 发广播通知更新下载进度条   
    */
   private void sendBroadCastToDownload(ContentInfo cInfo)
   {
       // Sent as an implicit broadcast whose action is the package name followed by
       // ".DownloadReceiver"; the task travels in the "ContentInfo" extra, so receivers get its
       // status, progress and breakpoint at that moment.
       Intent intent = new Intent(this.getPackageName()
               + ".DownloadReceiver");
       intent.putExtra("ContentInfo", cInfo);
       this.sendBroadcast(intent);
   }

}
