/*
 * A TextView that always reports itself as focused, so behaviour that checks focus, such as
 * marquee scrolling of single-line text, runs even while another view holds focus.
 */
package com.quatetix.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FTextView extends TextView{

	public FTextView(Context context) {
		super(context);
	}
	
	public FTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public FTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Only forwards to TextView, so real focus changes still happen; isFocused simply ignores
		// them.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
