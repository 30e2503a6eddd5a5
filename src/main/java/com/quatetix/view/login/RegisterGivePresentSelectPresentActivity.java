/*
 * Downloads the gift list on a background thread and shows it between a header and a footer that
 * holds next and skip buttons. DownPresentGoodsThread sets infos and posts one of three codes. The
 * handler then preselects the first gift and builds the list, or shows a failure dialog that leads
 * to HomeActivity, and closes the progress dialog in each case. Each tap on a gift row leaves
 * exactly one gift checked through its isCheck flag. The next button works only when Type was 1
 * and the download succeeded, and passes the checked gift's name to
 * RegisterGivePresentSelectContactsActivity.
 */
package com.quatetix.view.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.login.WB_PresentGoods_InfoUtils;
import com.quatetix.adapter.login.WB_Register_PresentAdapter;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.WB_PresentGoods_Info;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.weiba.HomeActivity;

import java.util.ArrayList;

public class RegisterGivePresentSelectPresentActivity extends MyActivity {

    private static final String LogTag = "WB_Register_GivePresent_SelectPresentActivity";

    private static final String url = XHRD_CONSTANT.XHRD_BOSSURL
                                        + "product/OrderSVR!orderProd.action";
    //赠送类型，取自Intent中的Type
    private int flag;
    /**
     * Null until the download thread sets it; read by the handler, the row tap handler and the
     * next button.
     */
    private ArrayList<WB_PresentGoods_Info> infos;
    /**
     * Becomes true only on DownPresentGoods_OK, which means infos is non-null and non-empty; until
     * then the next button does nothing.
     */
    private boolean next_ok = false;

    private boolean isFirst = true;                //是否第一次进入，第一次进入需要进行一些配置

    private ListView listView;
    private View head;
    private View foot;
    private ImageButton nextButton;
    private ImageButton skipButton;

    private ProgressDialog pd;
    
    /**
     * A null list gives Net_Error, an empty one DownPresentGoods_Fail, anything else
     * DownPresentGoods_OK.
     */
    private static final int DownPresentGoods_OK = 100;
    private static final int DownPresentGoods_Fail = 101;
    private static final int Net_Error = 102;

    /**
     * 主线程，用来更新UI
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case DownPresentGoods_OK:
                    next_ok = true;
                    // Preselects the first gift; index 0 exists because the thread sends OK only
                    // for a non-empty list.
                    infos.get(0).setIsCheck(true);
                    initPresentList();
                    break;
                case DownPresentGoods_Fail:
                    new AlertDialog.Builder(RegisterGivePresentSelectPresentActivity.this)
                    .setTitle("失败信息").setMessage("获取礼品列表失败，跳转到首页")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RegisterGivePresentSelectPresentActivity.this,
                                    HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }).show();
                    break;
                case Net_Error:
                    new AlertDialog.Builder(RegisterGivePresentSelectPresentActivity.this)
                    .setTitle("失败信息").setMessage("由于网络原因，操作失败，跳转到首页")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RegisterGivePresentSelectPresentActivity.this,
                                    HomeActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                    break;
            }
            if(pd != null && pd.isShowing())
                pd.dismiss();
        }
    };
    /**
     * 发送消息的工具
     * @param i
     */
    private void sendMessage(int i){
        // Queues the code to the handler so list and dialog work happens on the handler's thread,
        // not the download thread.
        Message m = new Message();
        m.what = i;
        handler.sendMessage(m);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_register_success);
        // Defaults to 1 when the extra is absent; only 1 lets the next button continue.
        flag = getIntent().getIntExtra("Type", 1);
        listView = (ListView)findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Header and footer are added here, before initPresentList calls setAdapter, the order
        // older ListView versions require.
        if(isFirst){
            isFirst = false;
            head = LayoutInflater.from(this).inflate(R.layout.wb_register_present_listitem_head, null);
            TextView tv = (TextView)head.findViewById(R.id.title);
            tv.setText("您还可以从下表中选取一份礼品，赠送给您手机通讯录中的好友，最多可送50位!");
            // The thread's result cannot be handled until onCreate returns on the main thread, so
            // pd, assigned below, is set by then.
            new DownPresentGoodsThread().start();
            foot = LayoutInflater.from(this).inflate(R.layout.wb_register_present_listitem_foot, null);
            nextButton = (ImageButton)foot.findViewById(R.id.next_button);
            nextButton.setOnClickListener(buttonListener);
            skipButton = (ImageButton)foot.findViewById(R.id.cancel_button);
            skipButton.setOnClickListener(buttonListener);
            listView.addHeaderView(head);
            listView.addFooterView(foot);
        }
        pd = ProgressDialog.show(this, "请稍等.....", "正在下载数据.....");
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Skip opens HomeActivity without finishing this screen or clearing the stack.
            case R.id.cancel_button:
                Intent intent = new Intent();
                intent.setClass(RegisterGivePresentSelectPresentActivity.this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.next_button:
                // Any other Type, or a download that failed or is still running, leaves this tap
                // with no effect.
                if(flag == 1){
                    if(next_ok){
                        Intent intent1 = new Intent();
                        String productName = "";                            
                        // Keeps the name of the last checked gift, and productName stays "" if
                        // none is checked.
                        for (WB_PresentGoods_Info info:infos) {
                            if (info.getIsCheck())
                                    productName = info.getProductName();
                        }
                        intent1.putExtra("ProductName", productName);
                        intent1.setClass(RegisterGivePresentSelectPresentActivity.this, RegisterGivePresentSelectContactsActivity.class);
                        startActivity(intent1);
                    }
                }
                break;
            default:
                break;
            }
            
        }
    };
    
    class DownPresentGoodsThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Runs off the UI thread; it only sets infos and posts a code, leaving views to the
            // handler.
            infos = WB_PresentGoods_InfoUtils.getPresentGoodsList();
            if(infos == null)
                sendMessage(Net_Error);
            else if(infos.size() == 0)
                sendMessage(DownPresentGoods_Fail);
            else
                sendMessage(DownPresentGoods_OK);
        }
        
    }
    
    /**
     * 连接列表，显示下载得的内容
     */
    private void initPresentList() {
        WB_Register_PresentAdapter adapter = new WB_Register_PresentAdapter(this,
                infos);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the header row and the footer follows the last gift, so item i of
                // infos sits at position i + 1.
                if (position == 0 || position > infos.size())
                    return;
                else {
                    // Clears every flag before setting one; with three gifts, position 2 checks
                    // infos.get(1) and position 4, the footer, is ignored.
                    for (WB_PresentGoods_Info info : infos) {
                        info.setIsCheck(false);
                    }
                    infos.get(position - 1).setIsCheck(true);
                }
            }
        });
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
