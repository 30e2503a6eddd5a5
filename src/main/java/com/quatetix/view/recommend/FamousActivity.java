/*
 * Hosts three child screens, for teachers, schools and areas, inside one content area and swaps
 * between them from three tab labels. Each child is started through the ActivityGroup's
 * LocalActivityManager under a fixed id, and its decor view is placed in ll_famous_content; the
 * teacher child is shown first. The intent and params fields are created in findViewById and
 * reused by onClick, so onCreate must call findViewById before any click can arrive.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;

import java.util.ArrayList;

/**
 * 类说明:名师名校类<br>
 */
public class FamousActivity extends ActivityGroup implements View.OnClickListener {

    private Activity activity = null;
    private ImageButton top_back;
    private TextView tv_famous_teacher, tv_famous_school, tv_famous_area;
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    private int[] id = new int[]{10010,10011,10012,10013};
    private int[] selector = new int[]{R.drawable.menu_recommend_xz,
            R.drawable.menu_study_selector,
            R.drawable.menu_mine_selector,
            R.drawable.menu_stillmore_selector
    }; 
    
    /**
     * Needs activity to be set already, since the first child's intent uses it as context.
     */
    private void findViewById() {
        
        ll_famous_content = (LinearLayout) findViewById(R.id.ll_famous_content);
        tv_famous_teacher = (TextView) findViewById(R.id.tv_famous_teacher);
        tv_famous_school = (TextView) findViewById(R.id.tv_famous_school);
        tv_famous_area = (TextView) findViewById(R.id.tv_famous_area);
        
        // Highlights the teacher tab to match the child started just below.
        checkBg(1);
        intent = new Intent(activity, Famous_TeacherActivity.class);
        child = getLocalActivityManager().startActivity(
                "Famous_TeacherActivity", intent).getDecorView();
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        ll_famous_content.addView(child, params);
        
    }

    private void setListener() {
        top_back.setOnClickListener(this);
        tv_famous_teacher.setOnClickListener(this);
        tv_famous_school.setOnClickListener(this);
        tv_famous_area.setOnClickListener(this);
    }
    /**
     * Index 1 to 3 highlights one tab and clears the other two with resource 0, which removes
     * their background; any other index changes nothing.
     */
    public void checkBg(int index) {
        switch (index) {
        //名师
        case 1:
            tv_famous_teacher.setBackgroundResource(R.drawable.navigation_bg_xz);
            tv_famous_school.setBackgroundResource(0);
            tv_famous_area.setBackgroundResource(0);
            break;
          //名校
        case 2:
            tv_famous_teacher.setBackgroundResource(0);
            tv_famous_school.setBackgroundResource(R.drawable.navigation_bg_xz);
            tv_famous_area.setBackgroundResource(0);
            break;
          //名地
        case 3:
            tv_famous_teacher.setBackgroundResource(0);
            tv_famous_school.setBackgroundResource(0);
            tv_famous_area.setBackgroundResource(R.drawable.navigation_bg_xz);
            break;
        default:
            break;
        }

    }

    /**
     * Decor view of the child currently shown; each tab click replaces it before it is added
     * again.
     */
    private View child;
    private Intent intent;
    private LinearLayout ll_famous_content;
    private RelativeLayout.LayoutParams params;

    @Override
    public void onClick(View paramView) {
        // Each tab case starts its child through LocalActivityManager under its own id and updates
        // child. The back and default cases leave child as it was, so the code after the switch
        // re-adds the current view.
        switch (paramView.getId()) {
        case R.id.top_back:
            finish();
            break;
            //名师
        case R.id.tv_famous_teacher:
            checkBg(1);
            intent.setClass(activity, Famous_TeacherActivity.class);
            child = getLocalActivityManager().startActivity(
                    "Famous_TeacherActivity", intent).getDecorView();
            break;
            //名校
        case R.id.tv_famous_school:
            checkBg(2);
            intent.setClass(activity, Famous_SchoolActivity.class);
            child = getLocalActivityManager().startActivity(
                    "Famous_SchoolActivity", intent).getDecorView();
            break;
            //名地
        case R.id.tv_famous_area:
            checkBg(3);
            intent.setClass(activity, Famous_AreaActivity.class);
            child = getLocalActivityManager().startActivity(
                    "Famous_AreaActivity", intent).getDecorView();
            break;
        default:
            break;
        }
        // Removing first keeps only one child view in the content area at a time.
        ll_famous_content.removeAllViews();
        ll_famous_content.addView(child, params);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        activity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除应用程序的标题栏
        setContentView(R.layout.famous);
        
        // Fetched before setListener, which registers a click listener on it.
        top_back = (ImageButton) findViewById(R.id.top_back);
        
        for(int i = 0; i < 4; i++){
            BottomViewInfo v = new BottomViewInfo();
            v.setIcoSelector(selector[i]);
            v.setId(id[i]);
            infos.add(v);
        }
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        bottom.addView(new BottomView(this,infos).getView());
        // Runs after setContentView so the tab views exist, and before setListener, which needs
        // them.
        findViewById();
        setListener();
    }

}
