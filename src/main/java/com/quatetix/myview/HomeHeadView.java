/*
 * Builds a title bar from the homeheadview layout, showing either a spinner of given strings or a
 * text title, plus one optional action button chosen by a button constant and a publish button.
 * The constructor picks the mode and records settings; getView inflates and wires a new bar on
 * each call and must run before setSpinner, which acts on the spinner it stores. The publish
 * button checks the login tag and either shows a toast or starts UploadMessageActivity for a
 * result with request code 11. Unlike HeadView, it has no back button, title setter or popup menu.
 */
package com.quatetix.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.view.upload.UploadMessageActivity;

/**
 * 标题栏类，在这个类中的构造函数重载，可以根据自己的需要来创建不同功能的标题
 * 目前有spinner的、有TextView的标题栏，
 * 当有spinner的标题栏时，spinner的设置功能函数为：setSpinner()
 */
public class HomeHeadView {
	/**
	 * 按钮类型，作为构造函数的button参数传入
	 */
	public static final int BUTTON_SHUAXIN = 5;
	public static final int BUTTON_CHAZHAO = 6;
	public static final int BUTTON_QUEDING = 3;
	public static final int BUTTON_QUEREN = 4;
	public static final int BUTTON_SOUSUOTIAOJIAN = 7;
	public static final int BUTTON_HUIFU = 8;
	public static final int BUTTON_FABUPINGLUN = 9;
	public static final int BUTTON_NOBUTTON = 10;

    /**
     * Stored into type by the two constructors; getView switches on them to show either the
     * spinner or the title.
     */
    private final int TYPE_SPINNER = 1;
    private final int TYPE_TEXTVIEW = 2;
    //发布动态请求码
    private final int REQUEST_CODE = 11;
    //是有spinner还是有textview
    private int type;
    //当有spinner时，spinnerStrings放的是spinner中item的内容
    private String[] spinnerStrings;
    //给spinner的选择事件监听器
    private OnItemSelectedListener itemSelectedListener;
    //标题内容
    private String titleString;
    /**
     * Host activity used to inflate the layout, build the adapter, show the toast and start the
     * upload screen for a result, so that result arrives in its onActivityResult.
     */
    private Activity activity;
    //有spinner时的声明
    private Spinner spinner;
    //按钮监听事件
    private OnClickListener clickListener;
    //不同按钮的选择
    private int button;

    /**
     * 带spinner的标题
     * @param activity
     * @param spinnerStrings spinner中item显示的内容
     * @param itemSelectedListener spinner的选择事件监听器
     * @param button 按钮选择：从： BUTTON_SHUAXIN，BUTTON_CHAZHAO，BUTTON_QUEDING，BUTTON_QUEREN，BUTTON_SOUSUOTIAOJIAN，BUTTON_HUIFU，BUTTON_FABUPINGLUN，BUTTON_NOBUTTON
     * @param clickListener 按钮的监听事件
     */
    public HomeHeadView(Activity activity,String[] spinnerStrings,OnItemSelectedListener itemSelectedListener,int button,OnClickListener clickListener) {
		// spinnerStrings must not be null here, because getView passes it to ArrayAdapter;
		// titleString stays null.
		super();
		this.activity = activity;
		this.spinnerStrings = spinnerStrings;
		this.itemSelectedListener = itemSelectedListener;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_SPINNER;
	}

    /**
     * 带文字标题的构造函数
     * @param activity 
     * @param titleString 需要显示的标题内容
     * @param button 按钮选择，传BUTTON_NOBUTTON时不显示按钮，但保留按钮的位置
     * @param clickListener 按钮的监听事件
     */
	public HomeHeadView(Activity activity, String titleString, int button, OnClickListener clickListener) {
		// spinnerStrings and itemSelectedListener stay null in this mode; the spinner still gets
		// the null listener but is set to GONE.
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_TEXTVIEW;
	}

    /**
     * 获取标题的view
     * @return
     */
	@SuppressLint("InflateParams")
    public View getView(){
        // A new view is inflated on each call and only the spinner is kept in a field, so
        // setSpinner targets the spinner from the latest call.
        View view = LayoutInflater.from(activity).inflate(R.layout.homeheadview, null);
    	LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	view.setLayoutParams(params);
    	// The publish button is wired on every bar, whatever button was passed; its visibility
    	// comes from the layout alone.
    	ImageButton ib = (ImageButton) view.findViewById(R.id.fabubutton);
    	ib.setOnClickListener(fabuButtonListener);
    	spinner = (Spinner) view.findViewById(R.id.spnner);
        spinner.setOnItemSelectedListener(itemSelectedListener);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(titleString);
        switch (type) {
		case TYPE_SPINNER:
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.myspinner,spinnerStrings);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
			spinner.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			break;
		case TYPE_TEXTVIEW:
			spinner.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			break;
		default:
			spinner.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			break;
		}

        // All eight action buttons are wired to clickListener and hidden first, so the switch
        // below reveals at most one; a button value that no case matches leaves them all hidden.
        ImageButton shuaxinbutton = (ImageButton) view.findViewById(R.id.shuaxinbutton);
        shuaxinbutton.setOnClickListener(clickListener);
        shuaxinbutton.setVisibility(View.GONE);

        ImageButton chazhaobutton = (ImageButton) view.findViewById(R.id.chazhaobutton);
        chazhaobutton.setOnClickListener(clickListener);
        chazhaobutton.setVisibility(View.GONE); 

        ImageButton quedingbutton = (ImageButton) view.findViewById(R.id.quedingbutton);
        quedingbutton.setOnClickListener(clickListener);
        quedingbutton.setVisibility(View.GONE);
        
        ImageButton sousuobutton = (ImageButton) view.findViewById(R.id.sousuotiaojianbutton);
        sousuobutton.setOnClickListener(clickListener);
        sousuobutton.setVisibility(View.GONE);
        
        ImageButton huifubutton = (ImageButton) view.findViewById(R.id.huifubutton);
        huifubutton.setOnClickListener(clickListener);
        huifubutton.setVisibility(View.GONE);
        
        ImageButton fabupinglunbutton = (ImageButton) view.findViewById(R.id.fabupinglunbutton);
        fabupinglunbutton.setOnClickListener(clickListener);
        fabupinglunbutton.setVisibility(View.GONE);
        
        ImageButton querenbutton = (ImageButton) view.findViewById(R.id.querenbutton);
        querenbutton.setOnClickListener(clickListener);
        querenbutton.setVisibility(View.GONE);
        
        ImageButton nobutton = (ImageButton) view.findViewById(R.id.nobutton);
        nobutton.setOnClickListener(clickListener);
        nobutton.setVisibility(View.GONE);
        
        switch (button) {
		case BUTTON_SHUAXIN:
			shuaxinbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_QUEDING:
			quedingbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_SOUSUOTIAOJIAN:
			sousuobutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_QUEREN:
			querenbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_HUIFU:
			huifubutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_FABUPINGLUN:
			fabupinglunbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_NOBUTTON:
			// BUTTON_NOBUTTON turns the placeholder INVISIBLE, keeping a button's space with
			// nothing to see or tap.
			nobutton.setVisibility(View.INVISIBLE);
			break;
		case BUTTON_CHAZHAO:
			chazhaobutton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
        return view;
    }
    
    
    /**
     * 设置spinner选中的item
     * @param position
     */
    public void setSpinner(int position){
    	// Ignored before getView sets spinner and on a text-mode bar; otherwise selects the item
    	// at position.
    	if (spinner != null && type == TYPE_SPINNER) {
			spinner.setSelection(position);
		}
    }

	//发布动态监听事件
	private OnClickListener fabuButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fabubutton:
			// A login tag of 1 gets the not-logged-in toast; any other value opens
			// UploadMessageActivity with MessageType 2.
			if (ConfigInfo.getTagLogin() == 1) {
					Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(activity, UploadMessageActivity.class);
					intent.putExtra("MessageType",2);
					// Request code 11 equals HeadView.BUTTON_BACK, which HeadView's publish button
					// also uses, so the host activity sees the same code from either bar; unlike
					// HeadView, no REORDER_TO_FRONT flag is added.
					activity.startActivityForResult(intent, REQUEST_CODE);
				}
				break;

			default:
				break;
			}
		}
	};
}
