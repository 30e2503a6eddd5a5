/*
 * Shows the stillmore layout without a title bar and fills its bottom container with a four-entry
 * bar built by BottomView. Entry i pairs id[i] with selector[i]. Only the fourth entry uses a
 * drawable that is not a _selector one.
 */
package com.quatetix.view.stillmore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;

import java.util.ArrayList;

public class StillMoreActivity extends Activity {
    
    private Activity activity;
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    private int[] id = new int[] {10010, 10011, 10012,  10013 };
    private int[] selector = new int[] {
            R.drawable.menu_recommend_selector,
            R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
            R.drawable.menu_stillmore_xz };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stillmore);
        // The loop bound of 4 matches both arrays, so a new entry needs a value in id and one in
        // selector.
        for (int i = 0; i < 4; i++) {
            BottomViewInfo info = new BottomViewInfo();
            info.setIcoSelector(selector[i]);
            info.setId(id[i]);
            infos.add(info);
        }
        LinearLayout ll_bottom = (LinearLayout)findViewById(R.id.bottom);
        ll_bottom.addView(new BottomView(activity, infos)
        .getView());
    }
}
