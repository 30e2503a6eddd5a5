/*
 * Lets a newly registered user pick phone contacts to receive a gift. onCreate shows a progress
 * dialog and starts ShowContactsThread, which fills contacts off the UI thread and posts a result
 * code to the handler. The handler then builds the list or reports a failure, and closes the
 * dialog. Taps toggle each Contact's isbIsOn flag and keep presentCount in step, capped at 200.
 * The sure button gathers the flagged contacts into parallel name, phone and id lists for
 * RegisterGivePresentSureActivity. The contacts field is shared by the reading thread, the list,
 * search and the sure button, and search replaces it.
 */
package com.quatetix.view.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.login.ContactsAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.phone.Contact;
import com.quatetix.phone.ContactUtils;
import com.quatetix.view.weiba.HomeActivity;

import java.util.ArrayList;

/**
 * @Description 注册成功 赠送礼品 选择赠送好友的流程
 */
public class RegisterGivePresentSelectContactsActivity extends MyActivity {

    private static final String LogTag = RegisterGivePresentSelectContactsActivity.class.getSimpleName();

    private EditText searchName;            //查询姓名

    private ListView listView;              //联系人显示ListView
    /**
     * Written by ShowContactsThread and by search, read by the list's click handler and the sure
     * button; each of these reads whatever list the field holds at that moment.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
                                            //联系人列表
    private ImageButton searchButton;       //查询按钮
    private ContactsAdapter adapter;        //联系人相对应的数据适配器

    private ImageButton cancelButton;       //返回首页
    private ImageButton sureBbutton;        //确定赠送按钮
    /**
     * Scroll position applied after the list is built; nothing in this class changes it from 0.
     */
    private int startIndex = 0;
    private ProgressDialog pd;

    private String productName;             //产品名称
    /**
     * Starts from ConfigInfo.getPresentCount() rather than zero, then rises or falls by one per
     * tap; it is passed on as the PresentCount extra.
     */
    private int presentCount;               //通讯录好友赠送数量

    private ContactUtils contactUtils;      //读取通讯录的工具类

    /**
     * Result codes posted by ShowContactsThread through sendMsg; handleMessage switches on them.
     */
    private static final int GetContacts_OK = 100;
                                            //获取通讯录OK
    private static final int GetContacts_Error = 101;
                                            //获取通讯录失败
    /**
     * 主线程，用来更新UI
     */
    private Handler handler = new Handler(){
        // Runs on the main thread, because the Handler was built with no looper argument while the
        // activity was being constructed, so views and dialogs are touched only here and never
        // from the reading thread.
        @Override
        public void handleMessage(Message msg) {
            // onStop finishes this screen; a result that comes later shows nothing.
            if (isFinishing()) {
                // Returning here also skips the pd.dismiss below; onDestroy dismisses it instead.
                return;
            }
            switch(msg.what){
                case GetContacts_OK:
                    initListView();
                    break;
                case GetContacts_Error:
                    // A null list from ContactUtils lands here; the only way on is the OK button,
                    // which returns to HomeActivity and finishes this screen.
                    new AlertDialog.Builder(RegisterGivePresentSelectContactsActivity.this)
                    .setTitle("提示").setMessage("获取通讯录错误，跳转到主页")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RegisterGivePresentSelectContactsActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            dialog.dismiss();
                            RegisterGivePresentSelectContactsActivity.this.finish();
                        }
                    }).show();
                    break;
                default:
                    break;
            }
            // Reached after either code, so the progress dialog closes once the read ends; pd is
            // already set, since onCreate returns before any queued message can run on the main
            // thread.
            if(pd.isShowing())
                pd.dismiss();
        }
    };

    /**
     * 发消息
     * @param i
     */
    private void sendMsg(int i){
        // Wraps the code in a Message and queues it, so the work in handleMessage runs on the
        // handler's thread rather than the caller's.
        Message msg = new Message();
        msg.what = i;
        handler.sendMessage(msg);
    }

    /**
     * 初始化ListView
     */
    private void initListView(){
        //无联系人 跳转到主页
        if(contacts == null || contacts.size() == 0){
            // An empty list is not treated as an error: the read succeeded but left nothing to
            // show, and the only way on is back to HomeActivity.
            new AlertDialog.Builder(this)
            .setTitle("提示").setMessage("您的通讯录为空或所有联系人都已送过。跳转到主页")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(RegisterGivePresentSelectContactsActivity.this,HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                    RegisterGivePresentSelectContactsActivity.this.finish();                           
                }
            }).show();
        } else {
            // Adapter and click handler share the contacts list, so flag changes made in the click
            // handler show after notifyDataSetChanged.
            adapter = new ContactsAdapter(RegisterGivePresentSelectContactsActivity.this, contacts);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    LOG.LOG(Log.INFO, "Test", position + "is clicked");
                    // presentCount is tested against 200 before it changes. At 200, checking one
                    // more shows a dialog and changes neither the check nor the count.
                        //检测点击数量
                    if(presentCount >= 200 && !contacts.get(position).isbIsOn()){
                        new QuatetixDialog(RegisterGivePresentSelectContactsActivity.this)
                        .createDialogOneButton("非常抱歉", "只能选择200位好友", null);
                    }else{                            
                        // Flip first, then read the new flag to choose the direction: checking one
                        // more at 199 moves presentCount to 200, and unchecking a checked contact
                        // at 200 moves it back to 199, which is allowed even at the cap.
                        contacts.get(position).setbIsOn(!contacts.get(position).isbIsOn());
                        if (contacts.get(position).isbIsOn()) {
                                    presentCount ++;
                        }else {
                            presentCount --;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            listView.setSelection(startIndex);
        }      
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_register_give_present_select_contacts);

        contactUtils = new ContactUtils(this);
        productName = getIntent().getStringExtra("ProductName");
        presentCount = ConfigInfo.getPresentCount();
        //确定按钮
        sureBbutton = (ImageButton)findViewById(R.id.sure_button);
        sureBbutton.setOnClickListener(btnClickListener);
        //取消按钮
        cancelButton = (ImageButton)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(btnClickListener);
        //获取ListView
        listView = (ListView) findViewById(R.id.listview);
        //搜索通讯录名称
        searchName = (EditText) findViewById(R.id.search_name);
        searchButton = (ImageButton) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           
                String name = searchName.getText().toString();
                // Empty input only shows a toast and leaves the current list as it is.
                if (name == null || name.equals("")) {
                    Toast.makeText(RegisterGivePresentSelectContactsActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The search result replaces contacts outright and presentCount is not
                    // recalculated; list taps and the sure button then work on this result.
                    contacts = contactUtils.search(name);
                    if (contacts == null || contacts.size() == 0) {
                        Toast.makeText(RegisterGivePresentSelectContactsActivity.this, "未查到您要查找的联系人，请重新输入。", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is rebuilt even when nothing matched, so the list shows the
                    // search result rather than the earlier contacts.
                    adapter = new ContactsAdapter(RegisterGivePresentSelectContactsActivity.this, contacts);
                    listView.setAdapter(adapter);
                }
            }
        });
        
        // Dismissed by the handler once the read ends, or by onDestroy if the screen closes first.
        pd = ProgressDialog.show(this, "请稍等....", "正在读取手机通讯录，请稍等...");
        new ShowContactsThread().start();
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> nameList;
            ArrayList<String> phoneList;
            ArrayList<String> idList;    
            switch (v.getId()) {
            case R.id.sure_button:
                nameList = new ArrayList<String>();
                phoneList = new ArrayList<String>(); 
                idList = new ArrayList<String>();
                // The three lists are filled in step, so index i in each refers to the same
                // checked contact.
                for (Contact contact:contacts) {
                    if(contact.isbIsOn()){
                        nameList.add(contact.getsName());
                        phoneList.add(contact.getsPhone());
                        idList.add(contact.getsId());                               
                    }
                }
                // With no checked contact there is nothing to send; the dialog only closes itself
                // and the user stays on the list.
                if(nameList.size() == 0 || nameList.size() != phoneList.size()){
                    new AlertDialog.Builder(RegisterGivePresentSelectContactsActivity.this)
                    .setTitle("请选择好友").setMessage("您还没有选择联系人好友，请选择")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                           
                        }
                    }).show();
                } else {
                    // The chosen ids go to ConfigInfo, while names and phones travel as extras.
                    if(idList.size() != 0)
                        ConfigInfo.setContacts(idList);
                    Intent intent = new Intent(RegisterGivePresentSelectContactsActivity.this, RegisterGivePresentSureActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putStringArrayListExtra("NameList", nameList);
                    intent.putStringArrayListExtra("PhoneList", phoneList);
                    intent.putExtra("ProductName", productName);
                    intent.putExtra("PresentCount", presentCount);
                    startActivity(intent);                              
                }                
                break;
            case R.id.cancel_button:
                // Returns to HomeActivity with the screens above it cleared, then finishes this
                // one.
                Intent intent1 = new Intent(RegisterGivePresentSelectContactsActivity.this, HomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                RegisterGivePresentSelectContactsActivity.this.finish();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 读取通讯录的线程
     */
    private class ShowContactsThread extends Thread{

        /**
         * Runs off the UI thread and only assigns contacts and posts a code, leaving all view work
         * to the handler; an empty but non-null list counts as OK and is handled by initListView.
         */
        @Override
        public void run() {
            super.run();
            contacts = contactUtils.getContactsSortedWithSelect();
            if(contacts == null)
                sendMsg(GetContacts_Error);
            else
                sendMsg(GetContacts_OK);
        } 
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // pd can still be showing here if the screen closes before the read ends, because
        // handleMessage returns early once finishing.
        if(pd != null && pd.isShowing())
            pd.dismiss();
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();        
        // Any screen that covers this one, RegisterGivePresentSureActivity or HomeActivity
        // included, ends it here, which is the case the isFinishing check in the handler covers.
        finish();
    }

}
