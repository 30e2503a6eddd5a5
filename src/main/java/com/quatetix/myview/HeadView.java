/*
 * Builds the top title bar for an activity from the headview layout. The bar shows either a
 * spinner of given strings or a plain text title, plus one optional action button picked by one of
 * the button constants. A constructor only records settings; getView inflates a new bar, wires
 * listeners and sets visibility, and it must run before setSpinner or setTitle, which act on the
 * widgets it stores. The menu button opens a popup built by TopMenuPopWin and held in a static
 * field shared by every instance, so dismissTopMenu can close it from anywhere. The publish button
 * starts UploadMessageActivity unless the login tag reads 1, and the back button finishes the
 * activity.
 */
package com.quatetix.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.view.upload.UploadMessageActivity;

/**
 * 标题栏类，在这个类中的构造函数重载，可以根据自己的需要来创建不同功能的标题
 * 目前有spinner的、有TextView的标题栏，有单身狗一样的标题栏，
 * 通过去getView的不同，可以获得不同的view
 * 当有spinner的标题栏时，spinner的设置功能函数为：setSpinner()，
 * 同样有TextView的标题栏时，TextView的设置功能函数为：setTitle()
 *
 */
public class HeadView {
	/**
	 * 按钮类型，作为构造函数的button参数传入
	 */
	public static final int BACK_MORE = 14;
	public static final int BUTTON_MENU = 13;
	public static final int BUTTON_SHUAXIN = 5;
	public static final int BUTTON_CHAZHAO = 6;
	public static final int BUTTON_QUEDING = 3;
	public static final int BUTTON_QUEREN = 4;
	/**
	 * Besides selecting a button in getView, 11 is also the request code the publish button passes
	 * to startActivityForResult, so the host activity's onActivityResult sees 11 for that result.
	 */
	public static final int BUTTON_BACK = 11;
	public static final int BUTTON_SOUSUOTIAOJIAN = 7;
	public static final int BUTTON_HUIFU = 8;
	public static final int BUTTON_FABUPINGLUN = 9;
	public static final int BUTTON_NOBUTTON = 10;
	public static final int BUTTON_FABUDONGTAI = 12;
	
	
	/**
	 * Passed on to TopMenuPopWin.initPopwin; only the five-argument text constructor sets it, so
	 * the other constructors leave it at 0.
	 */
	private int popWinType;

	// 有spinner
    private final int TYPE_SPINNER = 1;
    // 有textview
    private final int TYPE_TEXTVIEW = 2;
    // 判断返回键是否需要显示
    private boolean isHaveBackButton = true;
    private String[] spinnerStrings;
    // 顶部弹出菜单
	private static PopupWindow topPopWin;
    private OnItemSelectedListener itemSelectedListener;
    private String titleString;
    private View view;
    private Activity activity;
    private Spinner spinner;
    private OnClickListener clickListener;
    /**
     * One of the button constants; getView makes the matching button visible, and a value that no
     * case matches turns on no button here.
     */
    private int button;
    /**
     * TYPE_SPINNER or TYPE_TEXTVIEW, fixed by the constructor chosen; setSpinner and setTitle each
     * act only in their own mode.
     */
    private int type;
    private TextView title;

    /**
     * 传入spinner
     * @param activity
     * @param spinnerStrings spinner的item的内容
     * @param itemSelectedListener spinner的item选择事件监听器
     * @param button 按钮选择:BUTTON_SHUAXIN,BUTTON_QUEDING,BUTTON_SOUSUOTIAOJIAN,BUTTON_QUEREN,BUTTON_HUIFU,BUTTON_FABUPINGLUN,BUTTON_NOBUTTON
     * @param clickListener 按钮点击事件监听器
     */
    public HeadView(Activity activity,String[] spinnerStrings,OnItemSelectedListener itemSelectedListener,int button,OnClickListener clickListener) {
		// spinnerStrings must not be null, since getView hands it to ArrayAdapter; titleString
		// stays null, so the hidden title gets no text.
		super();
		this.activity = activity;
		this.spinnerStrings = spinnerStrings;
		this.itemSelectedListener = itemSelectedListener;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_SPINNER;
	}

    /**
     * 传入textview
     * @param activity
     * @param titleString 需要显示的标题内容
     * @param button 按钮选择:BUTTON_SHUAXIN,BUTTON_QUEDING,BUTTON_SOUSUOTIAOJIAN,BUTTON_QUEREN,BUTTON_HUIFU,BUTTON_FABUPINGLUN,BUTTON_NOBUTTON
     * @param clickListener 按钮点击事件监听器
     * @param popWinType 顶部弹出菜单的类型
     */
	public HeadView(Activity activity, String titleString, int button, OnClickListener clickListener, int popWinType) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_TEXTVIEW;
		this.popWinType = popWinType;
	}

	/**
	 * 传入textview
	 * @param activity
	 * @param titleString 需要显示的标题内容
	 * @param button 按钮选择:BUTTON_SHUAXIN,BUTTON_QUEDING,BUTTON_SOUSUOTIAOJIAN,BUTTON_QUEREN,BUTTON_HUIFU,BUTTON_FABUPINGLUN,BUTTON_NOBUTTON
	 * @param clickListener 按钮点击事件监听器
	 */
	public HeadView(Activity activity, String titleString, int button, OnClickListener clickListener) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_TEXTVIEW;
	}

	/**
	 * Without a clickListener every action button gets a null listener, so clicking the one shown
	 * does nothing; passing false for isHaveBackButton hides the back button but keeps its space.
	 */
	public HeadView(Activity activity, String titleString,boolean isHaveBackButton,int button) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.isHaveBackButton = isHaveBackButton;
		this.type = TYPE_TEXTVIEW;
	}

	public HeadView(Activity activity, String titleString,boolean isHaveBackButton,int button,OnClickListener clickListener) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.isHaveBackButton = isHaveBackButton;
		this.type = TYPE_TEXTVIEW;
	}
	
	/**
	 * 获取头部标题的view
	 * @return
	 */
    @SuppressLint("InflateParams")
	public View getView(){
        // Each call inflates a fresh bar and replaces view, spinner and title, so later
        // setSpinner, setTitle and popup placement all use the bar from the latest call.
        view = LayoutInflater.from(activity).inflate(R.layout.headview, null);
    	LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	view.setLayoutParams(params);
    	
    	//返回按钮和点击事件
    	ImageButton backbtn = (ImageButton) view.findViewById(R.id.backbutton);
    	// INVISIBLE rather than GONE keeps the space the back button takes in the layout.
    	if (isHaveBackButton) {
    		backbtn.setOnClickListener(backButtonListener);
		}else{
			backbtn.setVisibility(View.INVISIBLE);
		}
    	
    	spinner = (Spinner) view.findViewById(R.id.spnner);
        //给spinner添加选择事件监听器
        spinner.setOnItemSelectedListener(itemSelectedListener);
        title = (TextView) view.findViewById(R.id.title);
        title.setTextColor(Color.WHITE);
        title.setText(titleString);
        final ImageButton menuBtn=(ImageButton) view.findViewById(R.id.menu_ib);
		ImageButton moreBtn=(ImageButton) view.findViewById(R.id.more_ib);
        // The menu button starts hidden and is shown only for BUTTON_MENU; BUTTON_BACK switches it
        // to INVISIBLE, which reserves its space without showing it.
        menuBtn.setVisibility(View.GONE);
        switch (type) {
		case TYPE_SPINNER:
			// Items use the myspinner layout in the closed spinner and the platform's simple
			// dropdown item layout in the open list.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.myspinner,spinnerStrings);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		case TYPE_TEXTVIEW:
			spinner.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			break;
		case BUTTON_BACK:
			spinner.setVisibility(View.GONE);
			backbtn.setVisibility(View.VISIBLE);
			menuBtn.setVisibility(View.INVISIBLE);
			break;
		default:
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		}

       //刷新按钮
        ImageButton shuaxinbutton = (ImageButton) view.findViewById(R.id.shuaxinbutton);
        // Every action button is first wired and hidden, so the switch below only has to make one
        // visible; all except the publish button share clickListener, which receives clicks from
        // whichever one is shown.
        shuaxinbutton.setOnClickListener(clickListener);
        shuaxinbutton.setVisibility(View.GONE);

        //查找按钮
        ImageButton chazhaobutton = (ImageButton) view.findViewById(R.id.chazhaobutton);
        chazhaobutton.setOnClickListener(clickListener);
        chazhaobutton.setVisibility(View.GONE);
        
		//确定按钮
        ImageButton quedingbutton = (ImageButton) view.findViewById(R.id.quedingbutton);
        quedingbutton.setOnClickListener(clickListener);
        quedingbutton.setVisibility(View.GONE);
        
        //搜索条件按钮
        ImageButton sousuobutton = (ImageButton) view.findViewById(R.id.sousuotiaojianbutton);
        sousuobutton.setOnClickListener(clickListener);
        sousuobutton.setVisibility(View.GONE);
        
        //回复按钮
        ImageButton huifubutton = (ImageButton) view.findViewById(R.id.huifubutton);
        huifubutton.setOnClickListener(clickListener);
        huifubutton.setVisibility(View.GONE);
        
        
      //发布评论按钮
        ImageButton fabupinglunbutton = (ImageButton) view.findViewById(R.id.fabupinglunbutton);
        fabupinglunbutton.setOnClickListener(clickListener);
        fabupinglunbutton.setVisibility(View.GONE);
        
        //确认按钮
        ImageButton querenbutton = (ImageButton) view.findViewById(R.id.querenbutton);
        querenbutton.setOnClickListener(clickListener);
        querenbutton.setVisibility(View.GONE);
        
        //无按钮
        ImageButton nobutton = (ImageButton) view.findViewById(R.id.nobutton);
        nobutton.setOnClickListener(clickListener);
        nobutton.setVisibility(View.GONE);


        //发布动态按钮
		ImageButton fabudongtaibutton = (ImageButton) view.findViewById(R.id.fabudongtaibutton);
		// The publish button uses this class's own listener instead of the caller's clickListener.
		fabudongtaibutton.setOnClickListener(fabudongtaiListener);
		fabudongtaibutton.setVisibility(View.GONE);

		//点击弹出顶部菜单
        menuBtn.setOnClickListener(topmenuListener);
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
			// BUTTON_NOBUTTON makes an empty slot: the placeholder becomes INVISIBLE and keeps the
			// space a button would take.
			nobutton.setVisibility(View.INVISIBLE);
			break;
		case BUTTON_BACK:
			menuBtn.setVisibility(View.INVISIBLE);
			break;
		case BUTTON_CHAZHAO:
			chazhaobutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_MENU:
			menuBtn.setVisibility(View.VISIBLE);
			break;
		case BUTTON_FABUDONGTAI:
			fabudongtaibutton.setVisibility(View.VISIBLE);
			break;
		// moreBtn is wired only here, with the caller's clickListener; this case falls through
		// into default, which does nothing more.
		case BACK_MORE:
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setOnClickListener(clickListener);
		default:
			break;
		}
        return view;
    }
    
    
    /**
     * 设置item
     * @param position
     */
    public void setSpinner(int position){
    	// spinner is null until getView runs, so a call made earlier is ignored, as is any call on
    	// a text-mode bar.
    	if (spinner != null && type == TYPE_SPINNER) {
			spinner.setSelection(position);
		}
    }
    
    /**
     * 设置标题内容
     * @param title
     */
    public void setTitle(String title){
    	// Changes only the text on the bar from the latest getView and does not update
    	// titleString, so a later getView shows the constructor's title again; before getView or
    	// in spinner mode the call does nothing.
    	if (this.title != null && type == TYPE_TEXTVIEW) {
			this.title.setText(title);
		}
    }

    /**
     * topPopWin is static, so this closes the popup last opened by any HeadView, whichever
     * activity calls it; with no popup created or none showing it does nothing.
     */
    public static void dismissTopMenu(){
		if(topPopWin!=null && topPopWin.isShowing()){
			topPopWin.dismiss();
		}
	}

	private OnClickListener fabudongtaiListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A login tag of 1 gets the toast saying the user is not logged in; any other value
			// opens the upload screen with MessageType 2.
			if (ConfigInfo.getTagLogin() == 1) {
				Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(activity, UploadMessageActivity.class);
				intent.putExtra("MessageType",2);
				// REORDER_TO_FRONT brings an existing UploadMessageActivity in the task to the
				// front instead of starting a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivityForResult(intent, HeadView.BUTTON_BACK);
			}
		}
	};
    // 返回按钮监听
    private OnClickListener backButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checking the id makes the listener act only for the back button, even if it is
			// attached to another view.
			switch (v.getId()) {
			case R.id.backbutton:
				activity.finish();
				break;
			default:
				break;
			}
		}
	};
	private OnClickListener topmenuListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_ib:
				// local receives the menu button's top-left corner in window coordinates: local[0]
				// is x, local[1] is y.
				int[] local = new int[2];
				v.getLocationInWindow(local);
				// A new popup is built on every click and replaces the static reference, so
				// dismissTopMenu closes the latest one.
				topPopWin = TopMenuPopWin.initPopwin(activity, clickListener, popWinType);
				if (topPopWin != null && !topPopWin.isShowing()) {
					// With TOP|LEFT gravity the offsets count from the window's top-left, so the
					// popup's left edge lines up with the button and its top sits
					// CommonUtil.dip2px(activity, 35) pixels below the button's top; a button at
					// (600, 40) gives x = 600 and y = 40 plus that amount.
					topPopWin.showAtLocation(view, Gravity.TOP | Gravity.LEFT, local[0], local[1]+ CommonUtil.dip2px(activity, 35));
				}else if(topPopWin!=null && topPopWin.isShowing()){
					topPopWin.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

}
