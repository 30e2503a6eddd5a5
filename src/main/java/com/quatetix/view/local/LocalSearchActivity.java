/*
 * Search screen with a titled header, a text box and a button. Tapping the button with non-empty
 * text starts LocalSearchResultActivity and passes the text in the "Search" extra.
 */
package com.quatetix.view.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;

public class LocalSearchActivity extends MyActivity
{
	private static final String LOGTAG = "SearchActivity";
	private Activity activity;
	private EditText editText;		//搜索框
	private Button button;			//搜索按键
	private String title = "查找本地内容";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示Activity的标题栏(android:theme="@android:style/Theme.NoTitleBar"跳转Activity的时候使用)
		//加载内容
		setContentView(R.layout.localsearch);
		//加载head
		LinearLayout head=(LinearLayout) findViewById(R.id.head);
		HeadView headView=new HeadView(activity, title, 10, null);
		head.addView(headView.getView());
		//加载所需要的内容
		editText = (EditText)findViewById(R.id.search_edittext);
		button = (Button)findViewById(R.id.search_imagebutton);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty input does nothing; the text is not trimmed, so input of only spaces still
				// starts a search.
				if(!editText.getText().toString().equals("")){
					Intent i = new Intent();
					i.putExtra("Search", editText.getText().toString());
					// setFlags replaces all flags with SINGLE_TOP, so a result screen already on
					// top receives the new query instead of a second copy opening.
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setClass(activity, LocalSearchResultActivity.class);
					startActivity(i);
				}
			}
		});
	}

}
