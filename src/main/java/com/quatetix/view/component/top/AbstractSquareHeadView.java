/*
 * Builds the header bar for a screen and wires its buttons to handlers that act on the activity's
 * web view or start other activities. Each constructor stores its arguments and then calls init or
 * initSquare. init inflates the generic header, shows either a spinner or a title according to
 * type, and shows a set of buttons chosen by the button code. initSquare inflates the square
 * header with a working search button. showSlipAnimation works through ConfigInfo: it reads the
 * previously selected square title, slides the matching background from that position, then stores
 * the current title for the next call.
 */
package com.quatetix.view.component.top;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.square.CourseActivity;
import com.quatetix.view.square.HotPointActivity;
import com.quatetix.view.square.TeacherActivity;
import com.quatetix.view.square.WorkSpaceActivity;
import com.quatetix.view.upload.UploadMessageActivity;

import java.io.UnsupportedEncodingException;

/**
 * Each constructor builds the view before it returns, so anything a subclass changes after calling
 * super does not affect the inflated header. Callers fetch the result with getView.
 */
public abstract class AbstractSquareHeadView implements ITopButtonId, IURL {

	protected View view;

	protected MyActivity activity;
	protected String titleString;

	protected WebView webView = null;
	private LOG logger = LOG.getLogger(AbstractSquareHeadView.class);
	/**
	 * Only applied when greater than 0, because a spinner already starts at position 0.
	 */
	private int defaultSpinnerIndex = 0;//默认选择项
	/**
	 * In init, type 1 shows the spinner, 2 shows the title, and any other value shows the spinner
	 * without setting an adapter.
	 */
	protected int button, type;// button用来显示头部的按钮，type用来显示头部是
	// 显示下拉列表还是纯标题
	private final int REQUEST_CODE = 11;
	/**
	 * 下拉列表显示数据
	 */
	private String[] spinnerStrings;
	/**
	 * 按钮监听
	 */
	private View.OnClickListener clickListener;
	/**
	 * 下拉列表监听
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener;

	/**
	 * Square-header constructor: clickListener and spinnerStrings stay null, and squareTitle is
	 * assigned before initSquare so showSlipAnimation can read it later.
	 */
	public AbstractSquareHeadView(MyActivity activity, String titleString, int button,
			int type,int squareTitle) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.type = type;
		this.squareTitle=squareTitle;
		initSquare();
	}
	
	protected AbstractSquareHeadView(MyActivity activity, String titleString, int button,
			int type,View.OnClickListener clickListener,
			String[] spinnerStrings,AdapterView.OnItemSelectedListener itemSelectedListener){
		// Delegates with index 0, so no explicit spinner selection is made.
		this(activity,titleString,button,type,clickListener,spinnerStrings,itemSelectedListener,0);		
	}

	protected AbstractSquareHeadView(MyActivity activity, String titleString, int button,
			int type,View.OnClickListener clickListener,
			String[] spinnerStrings,AdapterView.OnItemSelectedListener itemSelectedListener,int defaultSpinnerIndex) {
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.type = type;
		this.clickListener = clickListener;
		this.spinnerStrings = spinnerStrings;
		this.itemSelectedListener = itemSelectedListener;
		this.defaultSpinnerIndex = defaultSpinnerIndex;
		init();
	}
	/**
	 * 
	 * @param activity
	 * @param titleString
	 * @param button
	 * @param clickListener
	 *            自定义按钮监听事件
	 */
	public AbstractSquareHeadView(MyActivity activity, String titleString, int button,
			 View.OnClickListener clickListener) {
		// Forces type 2, so the title text is shown and the spinner hidden. Because spinnerStrings
		// is null, no adapter is set.
		super();
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.type=2;
		init();
	}

	public AbstractSquareHeadView(MyActivity activity,
			String[] spinnerStrings, AdapterView.OnItemSelectedListener itemSelectedListener, int button, View.OnClickListener clickListener) {
		super();
		// Forces type 1, so the spinner is shown. titleString stays null, but the title view is
		// hidden anyway.
		this.activity = activity;
		this.spinnerStrings = spinnerStrings;
		this.itemSelectedListener = itemSelectedListener;
		this.button = button;
		this.clickListener = clickListener;
		this.type=1;
		init();
	}

	public View getView() {
		return view;
	}
	/**
	 * 按钮的监听事件
	 */
	private View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button id is handled. goBack works on the shared webView, taken from
			// the activity in init.
			switch (v.getId()) {
			case R.id.backbutton:
				if (activity != null)
					WebViewUtil.goBack(activity, webView);
				else
					logger.info("[backButtonListener]activity is null");
				break;
			}
		}


	};

	/**
	 * Installed on the refresh button only when no custom clickListener was supplied.
	 */
	private View.OnClickListener defaultRefreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity != null)
				WebViewUtil.refresh(activity, webView);
		}
	};

	private View.OnClickListener publishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.publishbutton: {
				// A login tag of 1 blocks the upload screen and shows a toast instead. Any other
				// value opens it with MessageType 2, and the flag reuses an existing instance
				// instead of stacking a new one.
				if (ConfigInfo.getTagLogin()==1) {
					Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(activity,
							UploadMessageActivity.class);
					intent.putExtra("MessageType", 2);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivityForResult(intent, REQUEST_CODE);
				}

				break;
			}
			}
		}
	};

	private View.OnClickListener addFriendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (webView != null) {

				try {
					// Builds a URL through URLUtil from code 70 and loads it in the web view. An
					// encoding failure only prints the stack trace, and nothing is loaded.
					String formatURL = URLUtil.getFomartURL(70, null);
					WebViewUtil.overrideUrlLoading(activity, webView, formatURL, true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				logger.warn("WoDeWeiBaId,web view is null.");
			}
		}
	};

	protected final View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity != null) {
				Intent intent = new Intent(activity, SearchActivity.class);
				activity.startActivity(intent);
			}
		}
	};
	
	/**
	 * These four listeners open the square screens with setFlags, which replaces any other intent
	 * flags. REORDER_TO_FRONT brings an existing instance forward when switching between them.
	 */
	protected final View.OnClickListener HotPointListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("HotPointListener");
			if (activity!=null) {
				Intent intent=new Intent(activity, HotPointActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		}
	};
	
	protected final View.OnClickListener JingPinListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("JingPinListener");
			if (activity!=null) {
				Intent intent=new Intent(activity, CourseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		}
	};
	
	protected final View.OnClickListener FamousShopListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (activity!=null) {
				Intent intent=new Intent(activity, WorkSpaceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		}
	};
	
	protected final View.OnClickListener BarFriendListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (activity!=null) {
				Intent intent=new Intent(activity, TeacherActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * 设置头部按钮的监听
	 */
	protected void init() {

		// The back, refresh and add-friend handlers use this web view. Reading activity.webView
		// requires a non-null activity at construction.
		if (webView == null) {
			webView = activity.webView;
		}

		view = LayoutInflater.from(activity).inflate(R.layout.headview, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageButton backButton = (ImageButton) view
				.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backButtonListener);
		backButton.setVisibility(View.VISIBLE);

		ImageButton publishButton = (ImageButton) view
				.findViewById(R.id.publishbutton);
		publishButton.setOnClickListener(publishListener);
		backButton.setVisibility(View.GONE);

		// The spinner listener is attached even when it is null, which leaves selection events
		// unhandled.
		Spinner spinner = (Spinner) view.findViewById(R.id.spnner);
		spinner.setOnItemSelectedListener(itemSelectedListener);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(titleString);
		switch (type) {
		case 1:
			int resource = R.layout.browser_spinner;
			if (spinnerStrings != null && spinnerStrings.length > 0) {
				// Only the first entry is measured. A first entry of 2 characters selects
				// browser_spinner_thin, while one of 5 characters keeps browser_spinner.
				if (spinnerStrings[0].length() < 4) {
					resource = R.layout.browser_spinner_thin;
					logger.info("[init]fat spinner");
				} else {
					logger.info("[init]thin spinner");
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					resource, spinnerStrings);
			// 设置下拉类表风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// 将adapter添加到spinner中
			spinner.setAdapter(adapter);

			if(defaultSpinnerIndex>0){
				// The index must be below spinnerStrings.length. Passing true animates the jump to
				// that entry.
				spinner.setSelection(defaultSpinnerIndex,true);
			}
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		case 2:
			spinner.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			break;
		default:
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		}

		ImageButton refreshButton = (ImageButton) view
				.findViewById(R.id.shuaxinbutton);
		// A custom clickListener replaces the default refresh, search and add-friend handlers. It
		// therefore has to tell buttons apart by view id.
		if (clickListener == null)
			refreshButton.setOnClickListener(defaultRefreshListener);
		else
			refreshButton.setOnClickListener(clickListener);
		refreshButton.setVisibility(View.GONE);

		ImageButton searchButton = (ImageButton) view
				.findViewById(R.id.chazhaobutton);
		if (clickListener == null)
			searchButton.setOnClickListener(searchListener);
		else
			searchButton.setOnClickListener(clickListener);
		searchButton.setVisibility(View.GONE);

		ImageButton addFriendButton = (ImageButton) view
				.findViewById(R.id.addfriend);
		if (clickListener == null)
			addFriendButton.setOnClickListener(addFriendListener);
		else
			addFriendButton.setOnClickListener(clickListener);
		addFriendButton.setVisibility(View.GONE);

		// The buttons from here on have no default handler. With a null clickListener, clicking
		// them does nothing.
		ImageButton queding = (ImageButton) view
				.findViewById(R.id.quedingbutton);
		queding.setOnClickListener(clickListener);
		queding.setVisibility(View.GONE);

		ImageButton sousuotiaojian = (ImageButton) view
				.findViewById(R.id.sousuotiaojianbutton);
		sousuotiaojian.setOnClickListener(clickListener);
		sousuotiaojian.setVisibility(View.GONE);

		ImageButton huifu = (ImageButton) view.findViewById(R.id.huifubutton);
		huifu.setOnClickListener(clickListener);
		huifu.setVisibility(View.GONE);

		ImageButton fabupinglun = (ImageButton) view
				.findViewById(R.id.fabupinglunbutton);
		fabupinglun.setOnClickListener(clickListener);
		fabupinglun.setVisibility(View.GONE);

		ImageButton querenbutton = (ImageButton) view
				.findViewById(R.id.querenbutton);
		querenbutton.setOnClickListener(clickListener);
		querenbutton.setVisibility(View.GONE);
		
		ImageButton nobutton=(ImageButton) view.findViewById(R.id.nobutton);
		nobutton.setOnClickListener(clickListener);
		nobutton.setVisibility(View.GONE);

		// 首页控制头部的显示风格
		switch (button) {
		// Each case turns on the buttons for one code. An unlisted code leaves every button hidden
		// except the publish button, which keeps its visibility from the layout.
		case 245:
			backButton.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);

			break;
		case 246:
			backButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);

			break;
		case 252:
			backButton.setVisibility(View.GONE);
			publishButton.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.VISIBLE);
			break;
		case 247:
			backButton.setVisibility(View.VISIBLE);
			sousuotiaojian.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		case 248:
			backButton.setVisibility(View.VISIBLE);
			huifu.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		case 249:
			backButton.setVisibility(View.VISIBLE);
			fabupinglun.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		case 243:
			backButton.setVisibility(View.VISIBLE);
			queding.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		case 244:
			backButton.setVisibility(View.VISIBLE);
			querenbutton.setVisibility(View.VISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		case 250:
			backButton.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the button's space in the row while hiding it.
			nobutton.setVisibility(View.INVISIBLE);
			publishButton.setVisibility(View.GONE);
			break;
		}
	}

	
	/**
	 * Unlike init, only the search button gets a listener here, and it is always the default
	 * searchListener. For code 246 the back button is made INVISIBLE so the title keeps its
	 * position. Other codes leave visibility as the layout defines it.
	 */
	protected void initSquare(){
		
		if (webView == null) {
			webView = activity.webView;
		}
		
		view=LayoutInflater.from(activity).inflate(R.layout.headview_square, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	
		ImageButton searchButton = (ImageButton) view
				.findViewById(R.id.chazhaobutton);
		
		ImageButton backButton=(ImageButton)view.findViewById(R.id.backbutton);
		
		searchButton.setOnClickListener(searchListener);
		
		TextView title=(TextView)view.findViewById(R.id.title);
		title.setTextColor(Color.WHITE);
		title.setText(titleString);
		
		switch (button) {
		case 246:
			searchButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

	}

	
	protected void overrideUrlLoading(final MyActivity activity,
			WebView webView, String url, boolean fromBrowser) {

		// Uses this object's activity and webView fields. The activity and webView arguments are
		// not read.
		WebViewUtil.overrideUrlLoading(this.activity, this.webView, url, fromBrowser);
	}
	
	/**
	 * Identifies the current square tab. showSlipAnimation handles 71 to 74, one per background
	 * view below.
	 */
	protected int squareTitle=0;
	protected ImageView HotPointButton_Bg,//热点背景
						JingPinButton_Bg,//精品背景
						FamousShopButton_Bg,//名店背景
						BarFriendButton_Bg;//吧友背景
	
	protected ImageButton HotPointButton,
							JingPinButton,
							FamousShopButton,
							BarFriendButton;
	
	//劳动广场各个热键选中情况动画
	protected void showSlipAnimation(){
		// A former value of 0 means no earlier tab is recorded, so there is no animation, but the
		// current title is still stored. getDpiWidth must parse as an integer. Example: width
		// "720", former 71 and squareTitle 73 give 720/4 = 180 and 180 * -2 = -360, so the
		// background slides in from 360 pixels to the left.
		int former=ConfigInfo.getFormerTitle();
		if (former!=0) {
			int offset=Integer.parseInt(ConfigInfo.getDpiWidth())/4*(former-squareTitle);
			System.out.println("offset = " + offset);
			Animation slipAnimation = new TranslateAnimation(offset, 0, 0, 0);
			Animation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
			// The duration scales with the number of tabs crossed, using integer arithmetic. Two
			// tabs give 2*280/3 = 186 ms.
			int xOffset=Math.abs(former-squareTitle);
			int duration = 0;
			// Reselecting the same tab gives an offset of 0 and a duration of 0, so the view stays
			// in place.
			if (xOffset != 0) {
				duration = (xOffset * 280 / 3);
			}
			slipAnimation.setDuration(duration);
			alphaAnimation.setDuration(duration);
			// true makes the slide and fade share one interpolator so they run in step.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(slipAnimation);
			animationSet.addAnimation(alphaAnimation);
		
			// A title outside 71 to 74 starts no animation. The background field for a matching
			// title must be assigned before this runs.
			switch (squareTitle) {
			case 71:
				HotPointButton_Bg.startAnimation(animationSet);
				break;
			case 72:
				JingPinButton_Bg.startAnimation(animationSet);
				break;
			case 73:
				FamousShopButton_Bg.startAnimation(animationSet);
				break;
			case 74:
				BarFriendButton_Bg.startAnimation(animationSet);
				break;
			default:
				break;
			}	
		}
		// Stored unconditionally, so the next call measures its slide from this tab.
		ConfigInfo.setFormerTitle(squareTitle);
	}
	
}
