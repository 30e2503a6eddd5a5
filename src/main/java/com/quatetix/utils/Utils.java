/*
 * Opens downloaded content in the matching viewer and offers small helpers for size formatting,
 * network checks, character checks and free storage space. openFile stores the context and content
 * in fields. For content source "6" it shows a progress dialog and decrypts on a DecryptThread,
 * which writes coFilePath and posts to the handler; the handler then calls openFile2 and dismisses
 * the dialog. Other sources go straight to openFile2, which picks an activity, passes file and
 * device certificate paths as extras, and records the access time. A second openFile on the same
 * instance overwrites the context and cInfo that a pending decryption will read.
 */
package com.quatetix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.talvatro.main.IbookActivity;
import com.talvatro.main.com.multimedia.main.player.AudioPlayerActivity;
import com.quatetix.DLAgent.DLAgent;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;
import com.quatetix.view.local.GoodsShowActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Path of the content file handed to the viewer: the decrypted output for source "6", or the
     * downloaded file otherwise. openFile2 writes it in the non-"6" branch.
     */
    private String coFilePath;
    private Context context;
    private ContentInfo cInfo;
    private ProgressDialog pDialog;

    /**
     * Runs decryption off the calling thread. coFilePath is assigned before the message is sent,
     * so openFile2 in the handler sees the decrypted path.
     */
    private class DecryptThread extends Thread {

        @Override
        public void run() {
            coFilePath = DLdecryptFile(context, cInfo);
            handler.sendMessage(new Message());
        }

    }

    /**
     * Bound to the looper of the thread that creates this Utils. The message carries no data and
     * only signals that decryption has ended.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            openFile2(context, cInfo);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

    };

    /**
     * Decrypts the downloaded cipher file into <CO path><product GUID><original file type> using
     * the terminal ID and returns that path. A nonzero DLAgent code shows an error dialog with the
     * code and returns null, and any exception also yields null.
     */
    private String DLdecryptFile(Context mContext, ContentInfo contentInfo) {
        String path = FileDirectory.getCOPath() + contentInfo.getProductGuid() + contentInfo.getOriginFileType();
        String cipherFilePath = FileDirectory.getCOPath()
                + FileDirectory.getFileNameByURL(contentInfo.getCoUrl());
        System.out.println("DLdecryptFile... " + cipherFilePath);
        String result = path;
        try {
        	int nret = DLAgent.decryptFile(ConfigInfo.getTerminalID(), cipherFilePath, path);
            if (nret != 0) {
                System.out.println("DL:DecryptWholeFile error:" + nret);
				new AlertDialog.Builder(mContext).setTitle("错误")
						.setMessage("系统错误码" + nret + ", 请联系客服解决...")
						.setPositiveButton("返回", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
            	return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 格式转换
     * 
     * @param size
     * @return
     */
    public static String formatTo2(String size) {
        // "".endsWith(size) is true only when size is empty, so an empty size gives "0".
        if ("".endsWith(size)) {
            return "0";
        }
        float sizeMB = Float.parseFloat(size);
        if (sizeMB == 0) {
            return "0";
        }
        // Converts bytes to megabytes with two decimals: "1048576" gives "1.00" and "5242880"
        // gives "5.00".
        size = String.format("%.2f", sizeMB / (1024 * 1024f));
        // A nonzero size below about 5 KB rounds to "0.00" ("1000" is 0.00095 MB). It is shown as
        // "0.01" so a real file never reads as zero.
        if ("0.00".equals(size)) {
            size = "0.01";
        }
        return size;
    }

    /**
     * check whether connected by mobile
     * 
     * @param context
     * @return
     */
    public static boolean isConnectedMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // True only when mobile network info exists and is connected; without that info the result
        // is false.
        return mobNetInfo != null && mobNetInfo.isConnected();
    }

    /**
     * check whether connected by wifi
     * 
     * @param context
     * @return
     */
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mobNetInfo.isConnected();
    }

    /**
     * Collects each character from the set of ASCII and full-width punctuation plus whitespace,
     * wraps it in single quotes and joins the results with 、. For example, "a b!" gives "' '、'!'".
     * Returns null for null, for empty input, or when no such character appears.
     */
    public static String isGood(String str) {
        if (str == null || str.equals("")) {
            return null;
        }

        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean found = m.find();
        StringBuffer buffer = new StringBuffer();

        while (found) {
            buffer.append("'").append(m.group(0)).append("'");
            found = m.find();
            if (found) {
                buffer.append("、");
            }
        }

        return buffer.length() > 0 ? buffer.toString() : null;
    }

    /**
     * 判断是否为中文
     * 
     * @param str
     * @return
     */
    public boolean isChinese(String str) {
        // Each single character must lie in U+4E00–U+9FBF. An empty string skips the loop and
        // returns true.
        for (int i = 0; i < str.length(); i++) {
            if (!str.substring(i, i + 1).matches("[\\u4e00-\\u9fbf]+"))
                return false;
        }
        return true;
    }

    /**
     * open file
     * 
     * @param context
     */
    public void openFile(Context context, ContentInfo cInfo) {
        // Kept in fields because DecryptThread and the handler read them later, after this method
        // has returned.
        this.context = context;
        this.cInfo = cInfo;

        if (cInfo.getContentSource().equals("6")) {
            pDialog = ProgressDialog.show(context, "提示", "正在启动阅读器....");
            new DecryptThread().start();
        } else {
            openFile2(context, cInfo);
        }
    }

    private void openFile2(Context context, ContentInfo cInfo) {
        try {
            // Category 8000 items open GoodsShowActivity with the content summary as "JSON" and
            // skip the viewer setup below.
            if (cInfo.getCategoryId() == 8000) {
                Intent intent = new Intent();
                intent.setClass(context, GoodsShowActivity.class);
                intent.putExtra("JSON", cInfo.getContSumm());
                context.startActivity(intent);
                DBHelper.getInstance(context).updateContentRecord(cInfo.getProductGuid(), "LastAccessTime",
                        System.currentTimeMillis());
                return;
            }

            Intent intent = new Intent();
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            /* 传递参数 */
            String productId = cInfo.getProductGuid();
            String coUrl = "";
            String roUrl = "";
            String certPath = ConfigInfo.getCertBasePath() + "DeviceCert";
            String cerpath = ConfigInfo.getCertBasePath() + "DeviceKey";
            String fileType = cInfo.getOriginFileType();

            intent.putExtra("ProductGuid", productId);
            // Decrypted content has no RO file, so RoUrl is empty. Other content uses the
            // downloaded file and the RO path built from cInfo.
            if (cInfo.getContentSource().equals("6")) {
                coUrl = coFilePath;
                roUrl = "";
                intent.putExtra("CoUrl", coUrl);
                intent.putExtra("RoUrl", roUrl);
            } else {
                coFilePath = FileDirectory.getCOPath() + FileDirectory.getFileNameByURL(cInfo.getCoUrl());
                coUrl = coFilePath;
                roUrl = FileDirectory.getRoPath() + FileDirectory.getRoName(cInfo);
                intent.putExtra("CoUrl", coUrl);
                intent.putExtra("RoUrl", roUrl);
            }
            LOG.LOG(4, "OpenFile", "COUrl :" + coUrl);
            LOG.LOG(4, "OpenFile", "ROUrl :" + roUrl);
            intent.putExtra("DeviceCert", certPath);
            intent.putExtra("DeviceKey", cerpath);
            intent.putExtra("Type", fileType.toLowerCase());

            // The type is compared in lower case, so ".MP3" also selects the audio player; every
            // other type opens IbookActivity.
            if (fileType.toLowerCase().equals(".mp3")) {
                intent.putExtra("Name", cInfo.getContentName());
                intent.putExtra("Singer", cInfo.getSinger());
                intent.putExtra("Album", "");
                intent.putExtra("ImageSource",
                        FileDirectory.getThumbPath() + FileDirectory.getFileNameByURL(cInfo.getThumbUrl()));
                intent.setClass(context, AudioPlayerActivity.class);
            } else {
                intent.setClass(context, IbookActivity.class);
            }

            // LastAccessTime is recorded only after startActivity returns. An exception before
            // that is printed, and the record stays unchanged.
            context.startActivity(intent);
            DBHelper.getInstance(context).updateContentRecord(cInfo.getProductGuid(), "LastAccessTime",
                    System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free external storage in bytes: available blocks times block size, so 1000 blocks of 4096
     * bytes give 4096000. The long locals keep the product from overflowing int. Returns 0 when
     * storage is not mounted.
     */
    public static Long readSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            return availCount * blockSize;
        } else {
            return 0l;
        }
    }

}
