/*
 * Groups a vote row's layout, checkbox and title in static fields, so every user of Holder shares
 * one set of references.
 */
package com.quatetix.adapter.recommend;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder {
	static RelativeLayout vote_rl;
	static CheckBox vote_ck;
	static TextView title;
}
