/*
 * Builds the shared title bar from the headview layout for both web and native screens. Each
 * constructor only stores fields through setFields and its own extra share or back settings, and
 * then calls init. init inflates the view, gives every button its listener and hides it, picks a
 * spinner or a text title from type, and finally shows only the buttons chosen by button. The menu
 * button opens a TopMenuPopWin whose item taps use the stored share fields to open the comment
 * list, share through ContentShareService, or open a related list. Callers take the finished bar
 * from getView.
 */
package com.quatetix.view.component.top;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.TopMenuPopWin;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.service.ContentShareService;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.recommend.ActListActivity;
import com.quatetix.view.recommend.EduInformationActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.GoodsReviewActivity;

import java.io.UnsupportedEncodingException;

/**
 * 网页界面和原生界面顶部标题栏的基类（布局headview），子类只选构造函数和按钮。
 * 按钮编号见ITopButtonId；COMMENT_SHARE_MORE/COMMEN_SHARE_MORE显示右上角菜单按钮，
 * 弹出TopMenuPopWin的菜单（评论列表、分享、更多）。
 */
public abstract class AbstractHeadView implements ITopButtonId {

	/**
	 * Root of the inflated title bar; it is null until init runs.
	 */
	protected View view;

	protected MyActivity activity;
	protected String titleString;

	/**
	 * Target of back and refresh; init fills it from the activity's webView when it is still null.
	 */
	protected WebView webView = null;
	private LOG logger = LOG.getLogger(AbstractHeadView.class);
	/**
	 * Spinner position chosen at start; 0 leaves the adapter's default selection.
	 */
	private int defaultSpinnerIndex = 0;//默认选择项
	/**
	 * Both values are matched against the ITopButtonId constants in init.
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
	 * 返回键：true在网页历史中后退（没有网页时关闭界面），false直接关闭界面
	 */
	private boolean webBack = true;

	/**
	 * 分享的内容：类型（ContentShareService的walkType）、类型字母、id和名称
	 */
	protected int shareWalkType;
	protected String shareType;
	protected String shareId;
	protected String shareName;
	/**
	 * 商品分类（评论界面的参数）
	 */
	protected String productTypeId;
	protected String productTypeName;
	/**
	 * 右上角菜单的类型，见TopMenuPopWin
	 */
	protected int popWinType = TopMenuPopWin.TYPE_ACT_DETAIL;
	/**
	 * phoneback and phoneNumber are only stored here and never read by this class.
	 */
	protected String phoneback;
	protected String phoneNumber;
	private PopupWindow topPopWin;

	protected AbstractHeadView(MyActivity activity, String titleString, int button,
			int type, View.OnClickListener clickListener,
			String[] spinnerStrings, AdapterView.OnItemSelectedListener itemSelectedListener) {
		// Delegates with the spinner index 0, so no explicit selection is made.
		this(activity, titleString, button, type, clickListener, spinnerStrings,
				itemSelectedListener, 0);
	}

	protected AbstractHeadView(MyActivity activity, String titleString, int button,
			int type, View.OnClickListener clickListener,
			String[] spinnerStrings, AdapterView.OnItemSelectedListener itemSelectedListener,
			int defaultSpinnerIndex) {
		super();
		setFields(activity, titleString, button, type, clickListener,
				spinnerStrings, itemSelectedListener);
		// Set before init, because init applies it to the spinner.
		this.defaultSpinnerIndex = defaultSpinnerIndex;
		init();
	}

	/**
	 * @param walkType 分享的内容类型，菜单按钮分享时用
	 */
	protected AbstractHeadView(MyActivity activity, int walkType, String titleString,
			int button, int type, View.OnClickListener clickListener,
			String[] spinnerStrings, AdapterView.OnItemSelectedListener itemSelectedListener) {
		super();
		setFields(activity, titleString, button, type, clickListener,
				spinnerStrings, itemSelectedListener);
		this.shareWalkType = walkType;
		// The share name defaults to the title text.
		this.shareName = titleString;
		init();
	}

	/**
	 * 带分享菜单的标题
	 * 
	 * @param shareWalkType 分享的内容类型
	 * @param shareType 内容类型字母
	 * @param shareId 内容id
	 * @param shareName 内容名称
	 * @param popWinType 菜单类型
	 */
	protected AbstractHeadView(MyActivity activity, String titleString,
			int shareWalkType, String shareType, int button, int type,
			String shareId, String shareName, int popWinType) {
		super();
		// With a null click listener, refresh, search and add-friend fall back to the built-in
		// handlers, and the other action buttons get no handler.
		setFields(activity, titleString, button, type, null, null, null);
		this.shareWalkType = shareWalkType;
		this.shareType = shareType;
		this.shareId = shareId;
		this.shareName = shareName;
		this.popWinType = popWinType;
		init();
	}

	/**
	 * 商品、新闻详细的标题：菜单里评论列表、分享
	 * 
	 * @param webBack 返回键是否在网页历史中后退
	 * @param huifuText 内容id
	 * @param zhuanfaText 分类id
	 * @param tag 分类名称
	 * @param zhuanfaNumber 菜单类型
	 * @param huifuNumber 分享的内容类型
	 */
	protected AbstractHeadView(MyActivity activity, String titleString, int button,
			int type, boolean webBack, String huifuText, String zhuanfaText,
			String tag, int zhuanfaNumber, int huifuNumber) {
		super();
		setFields(activity, titleString, button, type, null, null, null);
		this.webBack = webBack;
		// Parameter mapping: huifuText becomes shareId, zhuanfaText and tag become the product
		// type id and name, zhuanfaNumber the menu type, and huifuNumber the share walk type.
		this.shareId = huifuText;
		this.shareName = titleString;
		this.productTypeId = zhuanfaText;
		this.productTypeName = tag;
		this.popWinType = zhuanfaNumber;
		this.shareWalkType = huifuNumber;
		init();
	}

	protected AbstractHeadView(MyActivity activity, int commentId, String commentNumber,
			String shareNumber, int button, int type, View.OnClickListener clickListener,
			String[] spinnerStrings, AdapterView.OnItemSelectedListener itemSelectedListener,
			String phoneback, String phoneNumber) {
		super();
		// commentNumber is shown as the title; commentId and shareNumber go into shareWalkType and
		// shareName on the next lines.
		setFields(activity, commentNumber, button, type, clickListener,
				spinnerStrings, itemSelectedListener);
		this.shareWalkType = commentId;
		this.shareName = shareNumber;
		this.phoneback = phoneback;
		this.phoneNumber = phoneNumber;
		init();
	}

	/**
	 * @param webBack 返回键是否在网页历史中后退，false时直接关闭界面
	 */
	protected AbstractHeadView(MyActivity activity, String titleString, int button,
			int type, boolean webBack) {
		super();
		setFields(activity, titleString, button, type, null, null, null);
		// Set before init, although it is only read later, when back is tapped.
		this.webBack = webBack;
		init();
	}

	private void setFields(MyActivity activity, String titleString, int button,
			int type, View.OnClickListener clickListener, String[] spinnerStrings,
			AdapterView.OnItemSelectedListener itemSelectedListener) {
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.type = type;
		this.clickListener = clickListener;
		this.spinnerStrings = spinnerStrings;
		this.itemSelectedListener = itemSelectedListener;
	}

	public View getView() {
		return view;
	}

	/**
	 * 返回按钮
	 */
	private View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null activity only logs; otherwise back either goes through the web history helper
			// or finishes the screen.
			if (activity == null) {
				logger.info("[backButtonListener]activity is null");
			} else if (webBack) {
				WebViewUtil.goBack(activity, webView);
			} else {
				activity.finish();
			}
		}
	};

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
			// 登录标记为1表示没有登录
			if (ConfigInfo.getTagLogin() == 1) {
				Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(activity, UploadMessageActivity.class);
				intent.putExtra("MessageType", 2);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Started for a result with code 11, so the result comes back to the hosting
				// activity's onActivityResult.
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		}
	};

	private View.OnClickListener addFriendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView != null) {
				try {
					// An encoding failure while building the URL is only printed, so nothing loads
					// in that case.
					String formatURL = URLUtil.getFomartURL(70, null);
					WebViewUtil.overrideUrlLoading(activity, webView, formatURL, true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				logger.warn("addFriend,web view is null.");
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
	 * 右上角菜单按钮：弹出或关闭菜单
	 */
	private View.OnClickListener topMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button toggles: a second tap closes an open menu instead of opening another.
			if (topPopWin != null && topPopWin.isShowing()) {
				topPopWin.dismiss();
				return;
			}
			// A new popup is built on every open, with popWinType choosing its items; a null
			// result shows nothing.
			topPopWin = TopMenuPopWin.initPopwin(activity, topMenuItemListener, popWinType);
			if (topPopWin != null) {
				topPopWin.showAsDropDown(v);
			}
		}
	};

	/**
	 * 菜单项：评论列表、分享、更多
	 */
	private View.OnClickListener topMenuItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu is closed before handling the item, so it does not stay over the next
			// screen.
			if (topPopWin != null) {
				topPopWin.dismiss();
			}
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.reply_ll:
				// 评论列表
				intent.setClass(activity, GoodsReviewActivity.class);
				intent.putExtra("ProductName", shareName);
				intent.putExtra("ProductId", shareId);
				// The comment list opens with the current shareName and shareId, and MessageType
				// set to 3.
				intent.putExtra("MessageType", 3);
				activity.startActivity(intent);
				break;
			case R.id.share_ll:
				ContentShareService.share(activity, shareName, shareId, shareWalkType);
				break;
			case R.id.more_ll:
				// 更多同类内容：活动列表、教育资讯列表
				if (shareWalkType == 187) {
					intent.setClass(activity, ActListActivity.class);
					activity.startActivity(intent);
				} else if (shareWalkType == 1001) {
					intent.setClass(activity, EduInformationActivity.class);
					activity.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置头部按钮的监听
	 */
	protected void init() {

		// Subclass field initializers have not run yet when the super constructor calls init, so
		// the web view comes from the activity.
		if (webView == null) {
			webView = activity.webView;
		}

		// Inflated without a parent, so layout params are set explicitly to keep full width.
		view = LayoutInflater.from(activity).inflate(R.layout.headview, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageButton backButton = (ImageButton) view.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backButtonListener);
		// Every button starts GONE; the switch at the end of init reveals only the set chosen by
		// button.
		backButton.setVisibility(View.GONE);

		ImageButton publishButton = (ImageButton) view.findViewById(R.id.publishbutton);
		publishButton.setOnClickListener(publishListener);
		publishButton.setVisibility(View.GONE);

		Spinner spinner = (Spinner) view.findViewById(R.id.spnner);
		spinner.setOnItemSelectedListener(itemSelectedListener);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(titleString);
		switch (type) {
		case TYPE_SPINNER:
			int resource = R.layout.browser_spinner;
			// 第一项不足4个字时用窄的下拉框
			if (spinnerStrings != null && spinnerStrings.length > 0
					&& spinnerStrings[0].length() < 4) {
				resource = R.layout.browser_spinner_thin;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					resource, spinnerStrings == null ? new String[0] : spinnerStrings);
			// 设置下拉类表风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// Animated selection is only applied for positions above 0, since position 0 is
			// already the default.
			if (defaultSpinnerIndex > 0) {
				spinner.setSelection(defaultSpinnerIndex, true);
			}
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		case TYPE_TEXTVIEW:
			spinner.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			break;
		// An unknown type shows the spinner, but without an adapter, so it is empty.
		default:
			spinner.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			break;
		}

		// 传入的clickListener代替刷新、搜索、加好友的默认处理，由各按钮共用
		ImageButton refreshButton = (ImageButton) view.findViewById(R.id.shuaxinbutton);
		// One passed-in clickListener serves all the buttons, so it must tell them apart by view
		// id.
		refreshButton.setOnClickListener(clickListener == null ? defaultRefreshListener
				: clickListener);
		refreshButton.setVisibility(View.GONE);

		ImageButton searchButton = (ImageButton) view.findViewById(R.id.chazhaobutton);
		searchButton.setOnClickListener(clickListener == null ? searchListener
				: clickListener);
		searchButton.setVisibility(View.GONE);

		ImageButton addFriendButton = (ImageButton) view.findViewById(R.id.addfriend);
		addFriendButton.setOnClickListener(clickListener == null ? addFriendListener
				: clickListener);
		addFriendButton.setVisibility(View.GONE);

		ImageButton queding = (ImageButton) view.findViewById(R.id.quedingbutton);
		// These buttons have no built-in handler; with a null clickListener they do nothing when
		// tapped.
		queding.setOnClickListener(clickListener);
		queding.setVisibility(View.GONE);

		ImageButton sousuotiaojian = (ImageButton) view
				.findViewById(R.id.sousuotiaojianbutton);
		sousuotiaojian.setOnClickListener(clickListener);
		sousuotiaojian.setVisibility(View.GONE);

		ImageButton huifu = (ImageButton) view.findViewById(R.id.huifubutton);
		huifu.setOnClickListener(clickListener);
		huifu.setVisibility(View.GONE);

		ImageButton fabupinglun = (ImageButton) view.findViewById(R.id.fabupinglunbutton);
		fabupinglun.setOnClickListener(clickListener);
		fabupinglun.setVisibility(View.GONE);

		ImageButton querenbutton = (ImageButton) view.findViewById(R.id.querenbutton);
		querenbutton.setOnClickListener(clickListener);
		querenbutton.setVisibility(View.GONE);

		ImageButton nobutton = (ImageButton) view.findViewById(R.id.nobutton);
		nobutton.setOnClickListener(clickListener);
		nobutton.setVisibility(View.GONE);

		ImageButton menuButton = (ImageButton) view
				.findViewById(R.id.comment_share_more_ib);
		menuButton.setOnClickListener(topMenuListener);
		menuButton.setVisibility(View.GONE);

		// Exactly one button case applies; almost all of them also show the back button on the
		// left.
		switch (button) {
		case BUTTON_QUEDING:
			backButton.setVisibility(View.VISIBLE);
			queding.setVisibility(View.VISIBLE);
			break;
		case BUTTON_QUEREN:
			backButton.setVisibility(View.VISIBLE);
			querenbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_SHUAXIN:
			backButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_CHAZHAO:
			backButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_SOUSUOTIAOJIAN:
			backButton.setVisibility(View.VISIBLE);
			sousuotiaojian.setVisibility(View.VISIBLE);
			break;
		case BUTTON_HUIFU:
			backButton.setVisibility(View.VISIBLE);
			huifu.setVisibility(View.VISIBLE);
			break;
		case BUTTON_FABUPINGLUN:
			backButton.setVisibility(View.VISIBLE);
			fabupinglun.setVisibility(View.VISIBLE);
			break;
		case BUTTON_NOBUTTON:
			backButton.setVisibility(View.VISIBLE);
			// INVISIBLE占住位置，标题保持居中
			nobutton.setVisibility(View.INVISIBLE);
			break;
		case BUTTON_PUBLISH:
			publishButton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_ADDFRIEND:
			publishButton.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_BACK:
			backButton.setVisibility(View.VISIBLE);
			// 传入了监听时右侧是刷新按钮，否则空位
			if (clickListener != null) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				nobutton.setVisibility(View.INVISIBLE);
			}
			break;
		case NO_BUTTON:
			backButton.setVisibility(View.VISIBLE);
			// The title is made invisible but keeps its space, and the spinner is removed, so only
			// the back button is seen.
			title.setVisibility(View.INVISIBLE);
			spinner.setVisibility(View.GONE);
			break;
		case COMMEN_SHARE_MORE:
		// Both spellings of the menu constant show the back button and the menu button.
		case COMMENT_SHARE_MORE:
			backButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
