/*
 * Groups a vote row's layout, radio button and title in static fields, so every user of Holder1
 * shares one set of references.
 */
package com.quatetix.adapter.recommend;

import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder1 {
	static RelativeLayout vote_rl;
	static RadioButton vote_ck;
	static TextView title;
}
