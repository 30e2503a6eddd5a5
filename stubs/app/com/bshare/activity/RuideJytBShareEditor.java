package com.bshare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bshare.core.BSShareItem;
import com.bshare.core.Config;
import com.bshare.core.PlatformType;

/**
 * Stand-in for the bShare SDK's share editor screen (action "bshare.share.ruidejyteditor", extra
 * "extras_share_item" = BSShareItem). It shows the item (title, text as an editable message,
 * content, link) and the platforms from Config; "分享" and "取消" both close it. Nothing is sent to
 * any platform: "分享" says so in a toast.
 */
public class RuideJytBShareEditor extends Activity {

	public static final String EXTRAS_SHARE_ITEM = "extras_share_item";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BSShareItem item = (BSShareItem) getIntent().getSerializableExtra(EXTRAS_SHARE_ITEM);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		StringBuilder platforms = new StringBuilder("分享到：");
		for (PlatformType type : Config.instance().getShareList()) {
			platforms.append(type.getName()).append(' ');
		}
		addText(layout, platforms.toString().trim());

		EditText message = new EditText(this);
		if (item != null) {
			addText(layout, item.getTitle());
			message.setText(item.getContent() != null ? item.getContent() : item.getText());
		}
		layout.addView(message);
		if (item != null) {
			addText(layout, item.getText());
			addText(layout, item.getUrl());
		}

		Button share = new Button(this);
		share.setText("分享");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(RuideJytBShareEditor.this, "分享服务不可用，未发送", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		layout.addView(share);

		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(cancel);

		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		TextView view = new TextView(this);
		view.setText(text);
		layout.addView(view);
	}
}
