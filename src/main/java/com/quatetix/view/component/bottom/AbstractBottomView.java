/*
 * Builds a horizontal bottom bar of image buttons from an id array that each subclass supplies.
 * For entries 0 to 3, init sets each button's background from UI_MAP and its view id, and wires
 * the shared ButtonClickEvent listener, so clicks can be told apart by view id.
 */
package com.quatetix.view.component.bottom;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dorlador.edu.R;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.events.ButtonClickEvent;

public abstract class AbstractBottomView implements IButtomButtonId {
	protected LinearLayout linearLayout;
	protected Activity activity;
	protected OnClickListener menuListener;
	private int[] id = new int[5];

	/**
	 * The array must hold at least four ids, since init reads indices 0 to 3.
	 */
	public AbstractBottomView(MyActivity activity, int[] id) {
		this.activity = activity;
		this.menuListener = new ButtonClickEvent(activity);
		this.id = id;
		init();
	}

	public View getView() {
		return linearLayout;
	}

	protected void init() {
		linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundResource(R.drawable.bg_bottom);
		// Weight 1 on every button makes them share the bar's width equally.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < 4; i++) {
			ImageButton imageButton = new ImageButton(activity);
			imageButton.setLayoutParams(leftParams);
			int id1 = id[i];
			Integer byId = UI_MAP.get(id1);
			imageButton.setBackgroundResource(byId == null ? 0 : byId);
			imageButton.setId(id1);
			Log.i("AbstractBottomView", i + ":" + id1);
			imageButton.setOnClickListener(menuListener);
			linearLayout.addView(imageButton);
		}
	}
}
