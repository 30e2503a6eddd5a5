/*
 * Offers a text search plus rows of tappable hot words. onCreate builds the header, whose
 * condition button opens SearchTypeActivity, then shows a progress view and starts UpdateHots.
 * UpdateHots fills the shared infos list through SearchSetInfoUtils on a worker thread and reports
 * a response code to handler. On success the handler calls initHot, which turns each entry into a
 * coloured TextView. Searching by button or by tapping a hot word opens SearchResultActivity with
 * the current searchType and the text; onActivityResult replaces searchType and the header title
 * with the chosen condition.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.more.SearchSetInfoUtils;
import com.quatetix.info.SearchSetInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.utils.ResolvingErrCode;

import java.util.ArrayList;

public class SearchActivity extends MyActivity {
	private static final String LOGTAG = "SearchActivity";
	private EditText searchEdit;
	private Button searchButton;
	private LinearLayout father;
	private LinearLayout child_1;
	private TextView textView_1;
	private HeadView headView;
	private String titleString = "全部";
	/**
	 * Condition code sent with every search, replaced from SearchTypeActivity's result.
	 */
	private String searchType = "A";
	private Activity activity;
	private int REQUESTCODE = 100;
	private ArrayList<SearchSetInfo> infos = new ArrayList<SearchSetInfo>();
	private SearchSetInfoUtils infoUtils = new SearchSetInfoUtils();
	private final int NetError = 100;
	private final int UpdateOk = 101;
	private final int UpdateFail = 102;

	private View progressView;

	// Lays the hot words out in rows, starting a new row when the next word would exceed the width
	private void initHot() {

		// The row budget is the display width less 20; a 320-wide display gets 300 instead, with
		// smaller per-character estimates (20 rather than 30 for Chinese, 15 rather than 25 for
		// others).
		int width = getWindowManager().getDefaultDisplay().getWidth() - 20;
		int[] colors = { 0xff87ceeb, 0xff9d0000, 0xff9d7e00, 0xff81009d,
				0xff00739d, 0xff42009d };
		int colorInt = 0;
		int chineseWidth = 30;
		int otherWidth = 25;
		if (getWindowManager().getDefaultDisplay().getWidth() == 320) {
			width = 300;
			chineseWidth = 20;
			otherWidth = 15;
		}
		LOG.LOG(4, LOGTAG, "width=" + width);
		LinearLayout layout = child_1;
		// The first row starts charged with six Chinese-character widths, 180 or 120 depending on
		// the display, before any word is placed.
		int currentWidth = chineseWidth + chineseWidth + chineseWidth
				+ chineseWidth + chineseWidth + chineseWidth + 0;

		LOG.LOG(4, LOGTAG, "currentWidth1 = " + currentWidth);
		for (SearchSetInfo info : infos) {
			String searchString = info.getM_sSearchContent();

			TextView textView = new TextView(SearchActivity.this);
			int chineseLenght = chineseCount(searchString);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);

			textView.setText(searchString);

			textView.setPadding(0, 0, 20, 0);
			textView.setTextSize(20);
			// Colours cycle through the six entries, and the index wraps back to 0 after the last.
			textView.setTextColor(colors[colorInt++]);
			textView.setOnClickListener(clickListener);
			if (colorInt == colors.length) {
				colorInt = 0;
			}

			// Estimated row width if this word is added. On a 1080-wide display the budget is
			// 1060. Starting at 180, "数学" has 2 Chinese characters, and 180 + 2 × 30 = 240 fits.
			// The row then stands at 260 including the 20-pixel gap, and "Java" would add 4 × 25
			// for 360.
			int currentWidth2 = currentWidth + chineseLenght * chineseWidth
					+ (searchString.length() - chineseLenght) * otherWidth;

			LOG.LOG(4, LOGTAG,
					searchString + "currentWidth2 = " + currentWidth2);
			if (currentWidth2 <= width) {

				layout.addView(textView);
				currentWidth = currentWidth2 + 20;

			} else {

				// A word that does not fit starts a new horizontal row appended to father, charged
				// only with its own width plus the gap; a word wider than the whole budget still
				// gets a row of its own.
				LinearLayout child = new LinearLayout(SearchActivity.this);
				child.setOrientation(LinearLayout.HORIZONTAL);
				father.addView(child);
				layout = child;
				layout.addView(textView);
				currentWidth = chineseLenght * chineseWidth
						+ (searchString.length() - chineseLenght) * otherWidth
						+ 20;
				LOG.LOG(4, LOGTAG, "currentWidth2 = " + currentWidth);

			}
		}
	}

	private void sendMessage(int what, String rspCode) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = rspCode;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String rspCode = (String) msg.obj;
			// The progress view is hidden for every result, success or not.
			progressView.setVisibility(View.GONE);
			switch (msg.what) {
			case NetError:

				Toast.makeText(activity, "网络异常，请稍候再试",
						Toast.LENGTH_SHORT).show();
				break;

			case UpdateFail:

				ResolvingErrCode resolvingErrCode = new ResolvingErrCode(
						activity);
				resolvingErrCode.dealRspCode(rspCode, true, "网络获取热点词错误:");
				break;
			case UpdateOk:

				initHot();
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = null;

			switch (v.getId()) {
			case R.id.search_imagebutton:
				String content = searchEdit.getText().toString();
				// Only the exactly empty string is refused; text made of spaces is still searched.
				if (content.equals("")) {
					Toast.makeText(SearchActivity.this, "请输入关键词",
							Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(SearchActivity.this,
							SearchResultActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("searchType", searchType);
					intent.putExtra("content", content);
					startActivity(intent);
				}

				break;
			case R.id.sousuotiaojianbutton:
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(activity, SearchTypeActivity.class);
				startActivityForResult(intent, REQUESTCODE);
				break;

			// Any other view sent here, such as the hot-word TextViews made in initHot, is cast to
			// TextView, and its text becomes the search content.
			default:
				TextView textView = (TextView) v;
				Intent intent2 = new Intent(SearchActivity.this,
						SearchResultActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent2.putExtra("searchType", searchType);
				intent2.putExtra("content", textView.getText());
				startActivity(intent2);
				break;
			}

		}
	};

	/**
	 * Counts characters in the range U+4E00 to U+9FBF by matching each one-character substring
	 * against the pattern; for example "Java编程" gives 2. initHot uses this count to weigh Chinese
	 * and other characters differently.
	 */
	public int chineseCount(String s) {
		String chinese = "[\\u4e00-\\u9fbf]+";
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.matches(chinese)) {
				count++;
			}
		}
		return count;
	}

	private class UpdateHots extends Thread {
		private boolean isNet = true;

		public UpdateHots(boolean isNet) {
			super();
			this.isNet = isNet;
		}

		@Override
		public void run() {
			super.run();
			// infos is shared with the UI thread: it is emptied and refilled here, and initHot
			// reads it only after UpdateOk is posted.
			infos.clear();
			infos.clear();
			String rspCode = null;
			// isNet chooses updateSearchSetInfos or getSearchSetInfos; both fill infos and return
			// a response code, and null is posted as NetError.
			if (isNet) {
				rspCode = infoUtils.updateSearchSetInfos(infos);
			} else {
				rspCode = infoUtils.getSearchSetInfos(infos);
			}

			if (null != rspCode) {
				if (rspCode.equals("00000000")) {
					sendMessage(UpdateOk, rspCode);
				} else {
					sendMessage(UpdateFail, rspCode);
				}
			} else {

				sendMessage(NetError, rspCode);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the condition request is applied; the extras here use the
		// keys SearchType and SearchName.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {

			searchType = data.getStringExtra("SearchType");
			titleString = data.getStringExtra("SearchName");
			headView.setTitle(titleString);

		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		setContentView(R.layout.search);
		LinearLayout titleLinear = (LinearLayout) findViewById(R.id.head);
		headView = new HeadView(activity, titleString, HeadView.BUTTON_SOUSUOTIAOJIAN,
				clickListener);

		View titleView = headView.getView();
		titleLinear.addView(titleView);
		searchEdit = (EditText) this.findViewById(R.id.search_edittext);

		searchButton = (Button) this.findViewById(R.id.search_imagebutton);
		searchButton.setOnClickListener(clickListener);
		father = (LinearLayout) this
				.findViewById(R.id.search_linearlayout_father);
		child_1 = (LinearLayout) this.findViewById(R.id.search_linearlayout_child_1);

		progressView = findViewById(R.id.search_progressbar);
		progressView.setVisibility(View.VISIBLE);

		new UpdateHots(true).start();
	}

}
