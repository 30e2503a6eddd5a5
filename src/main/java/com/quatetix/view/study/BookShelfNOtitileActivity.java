/*
 * Shows the user's local books from the database in a pull-to-refresh list and lets the user open,
 * pause, resume and delete downloads. Every reload goes through RefreshTask, which reads one of
 * three lists on a background thread, chosen by currentShow, and then calls initListView on the
 * main thread to bind that list to a BookListAdapter. Download progress and refresh requests
 * arrive as broadcasts. The receivers are registered in onResume, unregistered in onPause, and
 * each broadcast starts another RefreshTask. Row taps and context-menu choices first write the new
 * status or the deletion through DBHelper, then send an intent to DownloadService2 and reload, so
 * the reload sees the change.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.adapter.local.BookListAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.MyListView;
import com.quatetix.service.DownloadService2;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.Utils;
import com.quatetix.view.local.DuoBenActivity;
import com.quatetix.view.local.LocalSearchActivity;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;

/**
 * Holds one cached list per view mode plus tmpInfos, which points at the list initListView bound
 * last. Handlers, receivers and dialog callbacks change these fields on the main thread; only
 * RefreshTask.doInBackground replaces the lists from a background thread.
 */
public class BookShelfNOtitileActivity extends MyActivity {
    /**
     * Kept as a field so anonymous listeners and dialogs can use this activity as their Context.
     */
    private Activity activity;
    private final String LOGTAG = "BookShelfActivity";
    private MyListView listView;
    private ProgressDialog pdDialog;
    /**
     * The list currently shown. Row taps, getIndex and the context-menu builder all index into it,
     * so it must match what the adapter displays.
     */
    private ArrayList<ContentInfo> tmpInfos;
    private ArrayList<ContentInfo> quanBuInfos = new ArrayList<ContentInfo>();
    private ArrayList<ContentInfo> liulanInfos = new ArrayList<ContentInfo>();
    private ArrayList<ContentInfo> xiazaiInfos = new ArrayList<ContentInfo>();
    private TextView showText;
    private TextView tv_shadow;
    /**
     * True from the start of RefreshTask.doInBackground until onPostExecute finishes. The
     * pull-to-refresh listener checks it and refuses to start a second load during that time.
     */
    private boolean isUpdating = false;
    /**
     * One-shot flag: when it is set, the next RefreshTask shows the progress dialog, and
     * onPreExecute clears the flag again.
     */
    private boolean isRefresh = false;
    /**
     * Update_OK and Update_Fail are the results of RefreshTask, while LOGIN_OK, NETWORK_ERROR and
     * LOGIN_FAIL are message codes that handler switches on.
     */
    private final int Update_OK = 10;
    private final int Update_Fail = 11;
    private final int LOGIN_OK = 50000;
    private final int NETWORK_ERROR = 50001;
    private final int LOGIN_FAIL = 50002;
    private DBHelper db;
    /**
     * Scroll position saved before the adapter is rebound and restored afterwards, so a reload
     * does not jump back to the top.
     */
    private int fstPostion;
    private BookListAdapter adapter;
    /**
     * View-mode values for currentShow. Each selects which cached list RefreshTask loads and
     * initListView binds.
     */
    private final int quanBu = 0;
    private final int showZuiJInLiuLan = 1;
    private final int showZuiJinXiaZai = 2;
    private int currentShow = quanBu;
    /**
     * The row tapped last. The traffic dialog's OK button reads this field when pressed, so a
     * second tap before confirming changes which item gets started.
     */
    private ContentInfo temInfo;
    /**
     * Lets itemSelectedListener ignore the first selection event and reload only on later ones.
     */
    private boolean isFirst = true;
    private DownloadReceiver mDownReceiver = new DownloadReceiver();
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    /**
     * Set to true by each of the three login-result cases in handler.
     */
    private boolean hasResponce = false;
    private boolean fromNotice = false;
    public static final int PLAY3 = 1;// 播放
    public static final int CONTINUE2 = 3;// 继续下载
    public static final int DELETE3 = 2;// 删除
    public static final int DELETE0 = 8;// 删除
    public static final int DELETE1 = 6;// 删除
    public static final int PAUSE1 = 5;// 暂停
    public static final int DELETE2 = 4;// 删除
    public static final int PAUSE0 = 7;// 暂停
    public static final int PLAY4 = 9;// 打开文件夹
    public static final int DELETE4 = 10;// 删除
    public static final int DELETE5 = 11;// 删除
    public static final int DELETE6 = 12;// 删除
    public static final int CONTINUE6 = 13;// 继续下载
    /**
     * Handler message code that starts a RefreshTask. It shares the value 8 with DELETE0, but the
     * two are compared in different places: handler and onContextItemSelected.
     */
    public static final int Refresh = 8;
    /**
     * Set by RefreshBook so that the next initListView builds a new adapter instead of reusing the
     * old one; initListView clears it again.
     */
    private boolean isDeleteCallBack=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listactivity);
        // DBHelper is fetched as a shared instance, and every read and write in this class goes
        // through it.
        this.db = DBHelper.getInstance(activity);
        this.listView = (MyListView) this.findViewById(R.id.listview);
        this.listView.setDivider(null);
        // Pull-to-refresh starts a load, but while isUpdating is true it only shows a toast, so
        // two RefreshTasks are not started from this gesture at once.
        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (isUpdating) {
                    Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
                } else {
                    new RefreshTask().execute(new String[]{});
                }
            }
        });
        this.showText = (TextView) this.findViewById(R.id.text);

        this.tv_shadow = (TextView) this.findViewById(R.id.tv_shadow);

        this.tv_shadow.setVisibility(View.GONE);
        this.showText.setVisibility(View.GONE);

        // When this activity is embedded in a parent activity, the progress dialog is built on the
        // parent's context; otherwise it uses this activity.
        pdDialog = new ProgressDialog(getParent() != null ? getParent() : activity);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDownReceiver != null) {
            unregisterReceiver(mDownReceiver);
        }
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }
    }

    /**
     * Linear scan of tmpInfos by product GUID, returning the first matching index. It returns the
     * sentinel 999 when nothing matches or tmpInfos is null. For example, a GUID held by the third
     * row returns 2. Callers must check for 999 and also bound the index by the list size.
     */
    private int getIndex(String id) {
        if (tmpInfos != null) {
            for (int i = 0; i < tmpInfos.size(); i++) {
                if (id.equals(tmpInfos.get(i).getProductGuid())) {
                    return i;
                }
            }
        }
        return 999;
    }

    @Override
    public void onResume() {
        super.onResume();
        regReceiver();
        isRefresh = true;
        new RefreshTask().execute(new String[]{});
    }

    /**
     * Receives progress updates for one download, carried as a serialized ContentInfo under the
     * key "ContentInfo". It persists the progress, patches the visible row, redraws and reloads.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.LOG(4, LOGTAG, "接收到广播");
            ContentInfo info = (ContentInfo) intent.getSerializableExtra("ContentInfo");
            System.out.println("the content progress is " + info.getProgress());
            // When Utils.readSDCard() reports less than 204800, a toast is shown and the broadcast
            // is dropped before anything is written to the database.
            if (204800L > Utils.readSDCard()) {
                Toast
                        .makeText(BookShelfNOtitileActivity.this, "SDCard 剩余可用空间不足，无法继续下载！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Breakpoint and progress are written by GUID before the list is touched, so the
            // RefreshTask started below reads the new values.
            db.updateContentRecord(info.getProductGuid(), "BreakPoint", info.getBreakPoint());
            db.updateContentRecord(info.getProductGuid(), "Progress", info.getProgress());
            // Only a row actually present in tmpInfos is replaced. The 999 check and the size
            // check both guard against a GUID that is not in the current view.
            int index = getIndex(info.getProductGuid());
            if (index != 999 && tmpInfos.size() > index) {
                // The broadcast object replaces the row, but it keeps the row's directory flag and
                // product name from the existing entry.
                info.setIsDirectory(tmpInfos.get(index).getIsDirectory());
                info.setProductName(tmpInfos.get(index).getProductName());
                tmpInfos.set(index, info);
                adapter.setInfoList(tmpInfos);
            }
            // Message 22 only calls notifyDataSetChanged, so the new progress is drawn at once,
            // before the reload completes.
            sendMsg(22, info);
            new RefreshTask().execute(new String[]{});
        }
    }

    /**
     * Any broadcast on the refresh action reloads the list and shows the progress dialog, because
     * it sets isRefresh first.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("onReceive_RefreshReceiver");
            isRefresh = true;
            new RefreshTask().execute(new String[]{});

        }
    }

    /**
     * Both actions are prefixed with the package name, for example "<package>.DownloadReceiver",
     * so they match only broadcasts that use this app's action strings.
     */
    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".DownloadReceiver");
        registerAppReceiver(mDownReceiver, intentFilter);

        IntentFilter intentFilter_r = new IntentFilter();
        intentFilter_r.addAction(getPackageName() + ".RefreshReceiver");
        registerAppReceiver(mRefreshReceiver, intentFilter_r);
    }

    /**
     * On API 33 and later a receiver must declare whether it is exported. RECEIVER_NOT_EXPORTED
     * limits it to broadcasts from this app, while older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Codes: Refresh
     * reloads, 22 only redraws, and the three login codes handle login results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Refresh:
                    new RefreshTask().execute(new String[]{});
                    break;

                // 只刷新列表显示
                case 22:
                    // The adapter is null until the first initListView, so an early message 22 is
                    // ignored.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // After a successful login, StartAndEnd.onLoginOK runs and a reload with the
                // progress dialog follows.
                case LOGIN_OK:
                    hasResponce = true;
                    new StartAndEnd().onLoginOK(activity);
                    isRefresh = true;
                    new RefreshTask().execute(new String[]{});
                    break;
                case NETWORK_ERROR:
                    hasResponce = true;
                    // The progress dialog may be open from an earlier load, so it is dismissed
                    // before the error toast is shown.
                    if (pdDialog != null && pdDialog.isShowing()) {
                        pdDialog.dismiss();
                    }
                    ConfigInfo.setTagLogin(1);
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                case LOGIN_FAIL:
                    hasResponce = true;
                    if (pdDialog != null && pdDialog.isShowing()) {
                        pdDialog.dismiss();
                    }
                    // A failed login replaces this screen: LoginActivity starts and this activity
                    // finishes.
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread after each RefreshTask. It picks the cached list for currentShow,
     * handles the empty case, then binds the list and re-registers the row-click and context-menu
     * listeners.
     */
    private void initListView() {
        // Read before setAdapter resets the list's scroll position.
        fstPostion = this.listView.getFirstVisiblePosition();
        if (currentShow == quanBu) {
            tmpInfos = quanBuInfos;
        } else if (currentShow == showZuiJInLiuLan) {
            tmpInfos = liulanInfos;
        } else {
            tmpInfos = xiazaiInfos;
        }
        // An empty list shows a hint dialog, unless the user opted out through
        // ConfigInfo.getNoNotice(), and makes showText visible.
        if (tmpInfos.size() == 0) {
            if (!ConfigInfo.getNoNotice()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("小提示");
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setBackgroundColor(Color.WHITE);
                layout.setPadding(10, 10, 10, 10);
                TextView view = new TextView(this);
                view.setText("如果您是教育通的老用户,您可以前往我的账户-消费记录,查看过往购买记录并重新下载.");
                view.setTextSize(20);
                view.setTextColor(Color.BLACK);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(view);
                LinearLayout checkBoxLayout = new LinearLayout(this);
                checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
                checkBoxLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                checkBoxLayout.setGravity(Gravity.CENTER);
                final CheckBox checkBox = new CheckBox(this);
                checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The checkbox starts checked, so closing with either button turns the hint off
                // unless the user unticks it first.
                checkBox.setChecked(true);
                checkBox.setGravity(Gravity.CENTER_HORIZONTAL);
                checkBoxLayout.addView(checkBox);
                TextView text = new TextView(this);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setTextSize(20);
                text.setText("以后不再提示");
                text.setTextColor(Color.BLACK);
                text.setGravity(Gravity.CENTER);
                checkBoxLayout.addView(text);
                layout.addView(checkBoxLayout);
                builder.setView(layout);
                // Both buttons first save the checkbox state through ConfigInfo.setNoNotice. The
                // positive button then opens BrowserActivity with the URL from
                // URLUtil.getFomartURL(23, null); if that call throws, the URL extra is an empty
                // string.
                DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkBox.isChecked()) {
                            ConfigInfo.setNoNotice(true);
                        } else {
                            ConfigInfo.setNoNotice(false);
                        }
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent();
                                intent.setClass(activity, BrowserActivity.class);
                                String url = "";
                                try {
                                    url = URLUtil.getFomartURL(23, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Starts BrowserActivity with FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }

                };
                AlertDialog dialog = builder.create();
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "重新下载", o);
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "关闭", o);
                // Not cancelable, so the dialog can only be closed through a button, and the
                // checkbox choice is always saved.
                dialog.setCancelable(false);
                dialog.show();
            }
            this.showText.setVisibility(View.VISIBLE);
        } else {
            this.showText.setVisibility(View.GONE);
        }
        // When the cached list is still empty, it is reloaded directly from the database on the
        // main thread, using the same query RefreshTask uses for this mode.
        if (tmpInfos.isEmpty()) {
            if (currentShow == quanBu) {
                tmpInfos = db.getContentTotalInfos();
            } else if (currentShow == showZuiJInLiuLan) {
                tmpInfos = db.getContentInfosByZuiJinLiuLan(null);
            } else {
                tmpInfos = db.getContentInfosByZuiJinXiaZai(null);
            }
        }
        // 删除回调后重新创建adapter，否则只更新数据
        if (adapter != null && !isDeleteCallBack) {
            adapter.setData(tmpInfos);
        } else {
            // The flag is cleared here, so a delete callback causes exactly one adapter rebuild.
            isDeleteCallBack=false;
           adapter = new BookListAdapter(activity, tmpInfos, handler);
        }
        // The callback and the adapter are set on every call, so a rebuilt adapter also reports
        // deletions back to RefreshBook.
        adapter.setCallBack(new RefreshBook());
        this.listView.setAdapter(adapter);
        // Restores the position saved at the top. If the new list is shorter, the list view
        // decides where it lands.
        this.listView.setSelection(fstPostion);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("onItemClick = " + position);

                // List positions are one higher than tmpInfos indexes: list position 1 maps to
                // tmpInfos.get(0).
                temInfo = tmpInfos.get(position - 1);
                long time = temInfo.getLastAccessTime();
                int status = temInfo.getStatus();
                int progress = temInfo.getProgress();
                // Estimates the remaining bytes by integer division. For example, size 1,000,000
                // and progress 40 gives 10000 * 60 + 1 = 600001. Sizes under 100 give 1.
                long resSize = temInfo.getContentSize() / 100 * (100 - progress) + 1;
                // A directory row opens DuoBenActivity for that folder name and makes no status
                // change.
                if (temInfo.getIsDirectory()) {
                    Intent intent = new Intent(activity, DuoBenActivity.class);
                    intent.putExtra("FolderName", temInfo.getProductName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                } else if (status == ContentInfo.DOWN_DONE) {
                    if(adapter!=null) {
                        adapter.setCurrentSelectIndex(position - 1);
                    }
                } else if (status == ContentInfo.DOWN_ING) {
                    // Tapping a running download pauses it. The status is written to the database
                    // before the service gets tag 1, so the reload that follows shows it as
                    // paused.
                    temInfo.setStatus(ContentInfo.DOWN_PAUSE);
                    Boolean uploaded = false;
                    uploaded = db.updateContentRecord(temInfo.getProductGuid(), "Status", temInfo.getStatus());
                    System.out.println("updateContentRecord = " + uploaded);
                    Intent pause_intent = new Intent();
                    pause_intent.setAction(DownloadService2.ServiceName);
                    pause_intent.putExtra("tag", 1);
                    pause_intent.putExtra("cInfo", temInfo);
                    activity.startService(pause_intent);
                    sendMsg(22, null);
                    new RefreshTask().execute(new String[]{});
                } else if (status == ContentInfo.DOWN_ERROR_RES || status == ContentInfo.DOWN_FAIL) {
                    if (resSize > Utils.readSDCard()) {
                        Toast
                                .makeText(BookShelfNOtitileActivity.this, "SDCard 剩余可用空间不足，无法下载！",
                                        Toast.LENGTH_LONG).show();
                        return;
                    }
                    String msg = "";
                    // Wi-Fi is checked second, so its notice overrides the mobile notice when both
                    // report connected. An empty message means neither is connected.
                    if (Utils.isConnectedMobile(activity)) {
                        msg = getResources().getString(R.string.net_notice_3g);
                    }
                    if (Utils.isConnectedWifi(activity)) {
                        msg = getResources().getString(R.string.net_notice_wifi);
                    }
                    if (!msg.equals("")) {
                        new AlertDialog.Builder(activity).setTitle("流量提示").setMessage(msg)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirm, the item is set to DOWN_ING in memory and in
                                        // the database, then DownloadService2 gets tag 2 with the
                                        // item, and the list redraws and reloads.
                                        temInfo.setStatus(ContentInfo.DOWN_ING);
                                        db.updateContentRecord(temInfo.getProductGuid(), "Status", temInfo.getStatus());
                                        Intent intent = new Intent();
                                        intent.setAction(DownloadService2.ServiceName);
                                        intent.putExtra("tag", 2);
                                        intent.putExtra("cInfo", temInfo);
                                        activity.startService(intent);
                                        sendMsg(22, null);
                                        new RefreshTask().execute(new String[]{});
                                        dialog.dismiss();
                                    }

                                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // With no connection detected, the toast warns the user, but the download
                        // is still marked DOWN_ING and handed to the service.
                        Toast.makeText(BookShelfNOtitileActivity.this, "可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT).show();
                        temInfo.setStatus(ContentInfo.DOWN_ING);
                        db.updateContentRecord(temInfo.getProductGuid(), "Status", temInfo.getStatus());
                        Intent intent = new Intent();
                        intent.setAction(DownloadService2.ServiceName);
                        intent.putExtra("tag", 2);
                        intent.putExtra("cInfo", temInfo);
                        activity.startService(intent);
                        sendMsg(22, null);
                        new RefreshTask().execute(new String[]{});
                    }
                } else if (status == ContentInfo.DOWN_PAUSE) {
                    {
                        // Paused items follow the same space check, traffic notice and restart
                        // steps as failed items.
                        if (resSize > Utils.readSDCard()) {
                            Toast.makeText(BookShelfNOtitileActivity.this, "SDCard 剩余可用空间不足，无法下载！", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        String msg = "";
                        if (Utils.isConnectedMobile(activity)) {
                            msg = getResources().getString(R.string.net_notice_3g);
                        }
                        if (Utils.isConnectedWifi(activity)) {
                            msg = getResources().getString(R.string.net_notice_wifi);
                        }
                        if (!msg.equals("")) {
                            new AlertDialog.Builder(activity).setTitle("流量提示").setMessage(msg)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            temInfo.setStatus(ContentInfo.DOWN_ING);
                                            db.updateContentRecord(temInfo.getProductGuid(), "Status",
                                                    temInfo.getStatus());
                                            Intent intent = new Intent();
                                            intent.setAction(DownloadService2.ServiceName);
                                            intent.putExtra("tag", 2);
                                            intent.putExtra("cInfo", temInfo);
                                            activity.startService(intent);
                                            sendMsg(22, null);
                                            new RefreshTask().execute(new String[]{});
                                            dialog.dismiss();
                                        }

                                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            Toast.makeText(BookShelfNOtitileActivity.this, "可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT).show();
                            temInfo.setStatus(ContentInfo.DOWN_ING);
                            db.updateContentRecord(temInfo.getProductGuid(), "Status", temInfo.getStatus());
                            Intent intent = new Intent();
                            intent.setAction(DownloadService2.ServiceName);
                            intent.putExtra("tag", 2);
                            intent.putExtra("cInfo", temInfo);
                            activity.startService(intent);
                            sendMsg(22, null);
                            new RefreshTask().execute(new String[]{});
                        }
                    }

                } else if (status == ContentInfo.DOWN_WAIT) {
                    // Waiting items start at once, with no free-space check and no traffic notice.
                    temInfo.setStatus(ContentInfo.DOWN_ING);
                    db.updateContentRecord(temInfo.getProductGuid(), "Status", temInfo.getStatus());
                    Intent intent = new Intent();
                    intent.setAction(DownloadService2.ServiceName);
                    intent.putExtra("tag", 2);
                    intent.putExtra("cInfo", temInfo);
                    activity.startService(intent);
                    sendMsg(22, null);
                    new RefreshTask().execute(new String[]{});
                }
            }
        });
        // Builds the long-press menu from the row's state. The group id differs per state, and
        // each item id chooses a branch in onContextItemSelected.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The same one-off position shift as row taps applies here, and the index goes
                // into tmpInfos.
                int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 1;
                System.out.println(position);
                ContentInfo info = tmpInfos.get(position);
                if (info.getIsDirectory()) {
                    menu.setHeaderTitle("文件夹");
                    menu.add(0, PLAY4, 1, "打开");
                    menu.add(0, DELETE4, 2, "删除");
                } else if (info.getStatus() == 2) {
                    menu.setHeaderTitle("暂停");
                    System.out.println("the click status is 2;");
                    menu.add(1, CONTINUE2, 1, "继续下载");
                    menu.add(1, DELETE2, 2, "删除");
                } else if (info.getStatus() == 1) {
                    System.out.println("the click status is 1;");
                    menu.setHeaderTitle("正在下载");
                    menu.add(2, PAUSE1, 1, "暂停");
                    menu.add(2, DELETE1, 2, "删除");
                } else if (info.getStatus() == 0) {
                    menu.setHeaderTitle("等待中");
                    System.out.println("the click status is 0;");
                    menu.add(3, CONTINUE2, 1, "继续下载");
                    menu.add(3, DELETE0, 2, "删除");
                } else if (info.getStatus() == ContentInfo.DOWN_ERROR_RES) {
                    menu.setHeaderTitle("资源错误");
                    System.out.println("the click status is 5;");
                    menu.add(5, DELETE5, 1, "删除");
                } else if (info.getStatus() == ContentInfo.DOWN_FAIL) {
                    menu.setHeaderTitle("任务暂停");
                    System.out.println("the click status is 4;");
                    menu.add(6, DELETE6, 2, "删除");
                    // The "继续" item is added after the delete item, but it has the lower order
                    // value, so it is listed first.
                    menu.add(6, CONTINUE6, 1, "继续");
                }
            }
        });

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final ContentInfo cInfo;
        if (currentShow == quanBu) {
            cInfo = quanBuInfos.get(info.position - 1);
        } else if (currentShow == showZuiJInLiuLan) {
            cInfo = liulanInfos.get(info.position - 1);
        } else {
            cInfo = xiazaiInfos.get(info.position - 1);
        }
        int progress = cInfo.getProgress();
        // Computed before the branch chosen by item id, with the same integer formula as row taps.
        // Only the two continue branches use it.
        long resSize = cInfo.getContentSize() / 100 * (100 - progress) + 1;
        // Deleting a folder asks for confirmation first, then works on every record that shares
        // the folder's product name.
        if (item.getItemId() == DELETE4) {
            new AlertDialog.Builder(this).setTitle("注意").setMessage("确定要删除" + cInfo.getProductName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Log.i("ItmeClick", "before delete content");
                                // The folder is deleted by product name, covering every record and
                                // file under that name: its files first and its entries reported
                                // through UDSThread, then its records.
                                FileDirectory.deleteFiles(db, cInfo.getProductName());
                                // Reads the records stored under the folder's product name, so
                                // each one can be reported before the records are deleted below.
                                ArrayList<ContentInfo> infos = db.getContentInfosByZuiJinLiuLan(cInfo
                                        .getProductName());
                                if (infos != null && infos.size() > 0) {
                                    for (ContentInfo content : infos) {
                                        // The condition holds exactly when the status is
                                        // DOWN_WAIT, so only waiting entries are skipped and every
                                        // other entry gets a UDSThread.
                                        if (content.getStatus() == ContentInfo.DOWN_WAIT
                                                && content.getStatus() != ContentInfo.DOWN_ING
                                                && content.getStatus() != ContentInfo.DOWN_PAUSE) {
                                            continue;
                                        }
                                        new UDSThread(content).start();
                                    }
                                }
                                // The records are removed by product name after the per-entry
                                // reports have been started.
                                db.deleteContentRecords(cInfo.getProductName());
                                sendMsg(Refresh, null);
                                new RefreshTask().execute(new String[]{});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (item.getItemId() == PLAY4) {

            // Opens the folder the same way a tap on a directory row does.
            Intent intent = new Intent(activity, DuoBenActivity.class);
            intent.putExtra("FolderName", cInfo.getProductName());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);

        } else if (item.getItemId() == PLAY3) {
            // Opens the file only for status 3, and stores the access time in milliseconds through
            // the LastAccessTime column.
            if (cInfo.getStatus() == 3) {
                Utils utils = new Utils();
                utils.openFile(activity, cInfo);
                db.updateContentRecord(cInfo.getProductGuid(), "LastAccessTime", System.currentTimeMillis());
            }
        } else if (item.getItemId() == DELETE3) {
            // Order after confirming: database record, then file, then the status report on a
            // background thread.
            new AlertDialog.Builder(this).setTitle("注意")
                    .setMessage("确定要删除" + cInfo.getContentName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Log.i("ItmeClick", "before delete content");
                                db.deleteContentRecord(cInfo.getProductGuid());
                                FileDirectory.deleteContent(cInfo);
                                new UDSThread(cInfo).start();
                                sendMsg(Refresh, null);
                                new RefreshTask().execute(new String[]{});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (item.getItemId() == DELETE5) {
            // Removes only the database record. No file is deleted and no status report is sent.
            db.deleteContentRecord(cInfo.getProductGuid());
            sendMsg(Refresh, null);
            new RefreshTask().execute(new String[]{});
        } else if (item.getItemId() == DELETE6) {
            // Removes the file, then the record. No status report is sent.
            FileDirectory.deleteContent(cInfo);
            db.deleteContentRecord(cInfo.getProductGuid());
            sendMsg(Refresh, null);
            new RefreshTask().execute(new String[]{});
        } else if (item.getItemId() == CONTINUE6) {
            // Fails early when the estimated remaining size exceeds free space; otherwise it
            // follows the traffic-notice restart flow used for row taps.
            if (resSize > Utils.readSDCard()) {
                Toast.makeText(this, "SDCard 剩余可用空间不足，无法下载！", Toast.LENGTH_LONG).show();
                return super.onContextItemSelected(item);
            }
            String msg = "";
            if (Utils.isConnectedMobile(activity)) {
                msg = getResources().getString(R.string.net_notice_3g);
            }
            if (Utils.isConnectedWifi(activity)) {
                msg = getResources().getString(R.string.net_notice_wifi);
            }
            if (!msg.equals("")) {
                new AlertDialog.Builder(activity).setTitle("流量提示").setMessage(msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cInfo.setStatus(ContentInfo.DOWN_ING);
                                db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
                                Intent intent = new Intent();
                                intent.setAction(DownloadService2.ServiceName);
                                intent.putExtra("tag", 2);
                                intent.putExtra("cInfo", cInfo);
                                startService(intent);
                                sendMsg(Refresh, null);
                                new RefreshTask().execute(new String[]{});
                                dialog.dismiss();
                            }

                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                Toast.makeText(this, "可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT).show();
                cInfo.setStatus(ContentInfo.DOWN_ING);
                db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
                Intent intent = new Intent();
                intent.setAction(DownloadService2.ServiceName);
                intent.putExtra("tag", 2);
                intent.putExtra("cInfo", cInfo);
                startService(intent);
                sendMsg(Refresh, null);
                new RefreshTask().execute(new String[]{});
            }
        } else if (item.getItemId() == CONTINUE2) {

            // Shares its steps with CONTINUE6. The menu offers it for both paused (2) and waiting
            // (0) rows.
            if (resSize > Utils.readSDCard()) {
                Toast.makeText(this, "SDCard 剩余可用空间不足，无法下载！", Toast.LENGTH_LONG).show();
                return super.onContextItemSelected(item);
            }
            String msg = "";
            if (Utils.isConnectedMobile(activity)) {
                msg = getResources().getString(R.string.net_notice_3g);
            }
            if (Utils.isConnectedWifi(activity)) {
                msg = getResources().getString(R.string.net_notice_wifi);
            }
            if (!msg.equals("")) {
                new AlertDialog.Builder(activity).setTitle("流量提示").setMessage(msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cInfo.setStatus(ContentInfo.DOWN_ING);
                                db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
                                Intent intent = new Intent();
                                intent.setAction(DownloadService2.ServiceName);
                                intent.putExtra("tag", 2);
                                intent.putExtra("cInfo", cInfo);
                                startService(intent);
                                sendMsg(Refresh, null);
                                new RefreshTask().execute(new String[]{});
                                dialog.dismiss();
                            }

                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                Toast.makeText(this, "可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT).show();
                cInfo.setStatus(ContentInfo.DOWN_ING);
                db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
                Intent intent = new Intent();
                intent.setAction(DownloadService2.ServiceName);
                intent.putExtra("tag", 2);
                intent.putExtra("cInfo", cInfo);
                startService(intent);
                sendMsg(Refresh, null);
                new RefreshTask().execute(new String[]{});
            }

        } else if (item.getItemId() == DELETE2) {
            // After confirming, deletes the file, then the record, then reports the status on a
            // background thread.
            new AlertDialog.Builder(this).setTitle(R.string.notice)
                    .setMessage("确定要删除" + cInfo.getContentName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileDirectory.deleteContent(cInfo);
                            db.deleteContentRecord(cInfo.getProductGuid());
                            new UDSThread(cInfo).start();
                            sendMsg(Refresh, null);
                            new RefreshTask().execute(new String[]{});
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (item.getItemId() == PAUSE1) {
            // Pauses the same way a tap on a running row does: status saved first, then tag 1 sent
            // to DownloadService2.
            cInfo.setStatus(ContentInfo.DOWN_PAUSE);
            db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
            Intent intent = new Intent();
            intent.putExtra("tag", 1);
            intent.putExtra("cInfo", cInfo);
            intent.setAction(DownloadService2.ServiceName);
            startService(intent);
            sendMsg(Refresh, null);
            new RefreshTask().execute(new String[]{});
        } else if (item.getItemId() == DELETE1) {
            new AlertDialog.Builder(this).setTitle(R.string.notice)
                    .setMessage("确定要删除" + cInfo.getContentName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download is stopped with tag 1 before its file and record are
                            // deleted, and only then is the status report sent.
                            Intent intent = new Intent();
                            intent.putExtra("tag", 1);
                            intent.putExtra("cInfo", cInfo);
                            intent.setAction(DownloadService2.ServiceName);
                            startService(intent);
                            FileDirectory.deleteContent(cInfo);
                            db.deleteContentRecord(cInfo.getProductGuid());
                            sendMsg(Refresh, null);
                            new RefreshTask().execute(new String[]{});
                            new UDSThread(cInfo).start();
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (item.getItemId() == PAUSE0) {
            // Changes the status in the database only. No intent is sent to DownloadService2.
            cInfo.setStatus(ContentInfo.DOWN_PAUSE);
            db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
            sendMsg(Refresh, null);
            new RefreshTask().execute(new String[]{});
        } else if (item.getItemId() == DELETE0) {
            new AlertDialog.Builder(this).setTitle(R.string.notice)
                    .setMessage("确定要删除" + cInfo.getContentName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the record and reports it, but deletes no file.
                            db.deleteContentRecord(cInfo.getProductGuid());
                            new UDSThread(cInfo).start();
                            sendMsg(Refresh, null);
                            new RefreshTask().execute(new String[]{});
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        // Every path, including the early space-failure returns, ends by returning the superclass
        // result.
        return super.onContextItemSelected(item);
    }

    /**
     * Loads the list for the current view mode off the main thread and hands the result to
     * initListView. Many actions start one of these right after their database write, and the
     * Refresh message in handler starts another, so both loads run.
     */
    private class RefreshTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... arg0) {
            LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
            // Set in the background thread, so a pull-to-refresh that comes before this line is
            // not yet rejected.
            isUpdating = true;
            if (currentShow == quanBu) {
                // The all-items branch always reports Update_OK, while the other two report
                // Update_Fail when the query returns null.
                quanBuInfos = db.getContentTotalInfos();
                return Update_OK;
            } else if (currentShow == showZuiJInLiuLan) {
                liulanInfos = db.getContentInfosByZuiJinLiuLan(null);
                if (liulanInfos != null) {
                    return Update_OK;
                } else {
                    return Update_Fail;
                }
            } else {
                xiazaiInfos = db.getContentInfosByZuiJinXiaZai(null);
                if (xiazaiInfos != null) {
                    return Update_OK;
                } else {
                    return Update_Fail;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            LOG.LOG(4, LOGTAG, "执行结果是:" + result);
            // Ends the pull-to-refresh and footer states before binding, whatever the result was.
            listView.onRefreshComplete();
            listView.onFooterComplete();
            listView.removeFooter(false);
            // Both results take the same path: null lists are replaced with empty ones, so
            // initListView never sees null.
            switch (result) {
                case Update_OK:
                case Update_Fail:
                    if (quanBuInfos == null) {
                        quanBuInfos = new ArrayList<ContentInfo>();
                    }
                    if (liulanInfos == null) {
                        liulanInfos = new ArrayList<ContentInfo>();
                    }
                    if (xiazaiInfos == null) {
                        xiazaiInfos = new ArrayList<ContentInfo>();
                    }
                    initListView();
                    break;
            }

            // Dismissed on every load, whether or not this task showed the dialog.
            pdDialog.dismiss();
            isUpdating = false;
        }

        /**
         * Runs on the main thread before doInBackground, and shows the progress dialog only when
         * isRefresh requested it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // init progressdialog
            if (isRefresh) {
                pdDialog.setMessage(getString(R.string.initlistshow));
                pdDialog.show();
                isRefresh = false;
            }
        }

    };

    /**
     * Reports one item through DownloadListInfoUtils.updateDownloadStatus with the value "1" on
     * its own thread, so the call does not block the main thread.
     */
    private class UDSThread extends Thread {
        private ContentInfo cInfo;

        public UDSThread(ContentInfo cInfo) {
            this.cInfo = cInfo;
        }

        public void run() {
            super.run();
            DownloadListInfoUtils.updateDownloadStatus(cInfo, "1");
        }
    }

    /**
     * Adapter callback: it sets isDeleteCallBack so the next initListView builds a fresh adapter,
     * then starts a reload.
     */
    class RefreshBook implements BookListAdapter.IRefreshCallBack {

        @Override
        public void RefreshBookShelf() {
            isDeleteCallBack=true;
            new RefreshTask().execute(new String[]{});
        }

    }

    /**
     * Switches the view mode. The position maps straight onto quanBu (0), showZuiJInLiuLan (1) and
     * showZuiJinXiaZai (2), and any other value takes the else branches that use xiazaiInfos.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentShow = position;
            // The first selection event is swallowed, and every later one reloads with the
            // progress dialog.
            if (isFirst) {
                isFirst = false;
            } else {
                isRefresh = true;
                new RefreshTask().execute(new String[]{});
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Opens LocalSearchActivity with FLAG_ACTIVITY_SINGLE_TOP, so repeated clicks reuse an
     * instance already at the top of the stack.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(activity, LocalSearchActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Posts to the main-thread handler, so the message runs after the current callback returns,
     * not inline.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Both the positive and the negative button only dismiss the dialog; other button values are
     * ignored.
     */
    DialogInterface.OnClickListener ConfirmNetListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

}
