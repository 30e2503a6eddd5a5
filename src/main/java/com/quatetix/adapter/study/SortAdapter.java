/*
 * Shows one row per SortInfo, with a first-level category name and up to four second-level
 * entries: two_mind, three_method, four_ts_relation and five_theory. Each entry that is present is
 * shown with its click listener, and each missing one is hidden together with its divider.
 * Clicking an entry calls startActivity, which opens ProductDetails with the entry's type,
 * term_cate_id and a title of the form "first-level-second-level". The holder's fields are set
 * both ways on every bind, so recycled rows never keep a previous row's state.
 */
package com.quatetix.adapter.study;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.study.SortInfo;
import com.quatetix.view.study.ProductDetails;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Holds the most recently built intent; it is overwritten on every startActivity call.
     */
    private Intent intent;


    private List<SortInfo> infos;

    private ListView listView;

    public SortAdapter(Context context, List<SortInfo> infos, ListView listView) {
        this.context = context;
        this.infos = infos;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Captured as final so the click listeners built below read this row's SortInfo even after
        // the view is reused.
        final SortInfo mInfo = infos.get(i);
        ViewHoder hoder;
        if (view == null) {
            hoder = new ViewHoder();

            view = inflater.inflate(R.layout.item_study_sort, null);
            hoder.rl_one_education = (RelativeLayout) view.findViewById(R.id.rl_one_education);
            hoder.tv_one_education = (TextView) view.findViewById(R.id.tv_one_education);

            hoder.tv_two_mind = (TextView) view.findViewById(R.id.tv_two_mind);

            hoder.tv_three_method = (TextView) view.findViewById(R.id.tv_three_method);

            hoder.tv_four_ts_relation = (TextView) view.findViewById(R.id.tv_four_ts_relation);

            hoder.tv_five_theory = (TextView) view.findViewById(R.id.tv_five_theory);

            hoder.one_sort_line = (ImageView) view.findViewById(R.id.one_sort_line);
            hoder.two_sort_line = (ImageView) view.findViewById(R.id.two_sort_line);
            hoder.three_sort_line = (ImageView) view.findViewById(R.id.three_sort_line);

            view.setTag(hoder);
        } else {
            hoder = (ViewHoder) view.getTag();
        }
        // Assumes getOne_education() is non-null; its full name also becomes the prefix of every
        // title passed on a click.
        final String  educationName= mInfo.getOne_education().getFullname();
        hoder.tv_one_education.setText(educationName);


        // A null entry hides both the text and its divider; a present one makes both visible,
        // because a recycled row may have hidden them before.
        if(mInfo.getTwo_mind()==null){
            hoder.one_sort_line.setVisibility(View.GONE);
            hoder.tv_two_mind.setVisibility(View.GONE);
        }else{
            hoder.one_sort_line.setVisibility(View.VISIBLE);
            hoder.tv_two_mind.setVisibility(View.VISIBLE);
            final String  mindName= mInfo.getTwo_mind().getFullname();
            hoder.tv_two_mind.setText(mindName);
            // The listener is replaced on every bind, so a recycled view always launches for its
            // current row. Example: education "A" and mind "B" give the title "A-B".
            hoder.tv_two_mind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title=educationName+"-"+mindName;
                    String term_cate_id=mInfo.getTwo_mind().getTerm_cate_id();
                    String type=mInfo.getTwo_mind().getType();
                    startActivity(type,term_cate_id,title);
                }
            });
        }
        // one_sort_line is also set by the two_mind block above; since this block runs later,
        // three_method alone decides whether that divider is visible.
        if(mInfo.getThree_method()==null){
            hoder.one_sort_line.setVisibility(View.GONE);
            hoder.tv_three_method.setVisibility(View.GONE);
        }else{
            hoder.one_sort_line.setVisibility(View.VISIBLE);
            hoder.tv_three_method.setVisibility(View.VISIBLE);
            final String methodName= mInfo.getThree_method().getFullname();
            hoder.tv_three_method.setText(methodName);
            hoder.tv_three_method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title=educationName+"-"+methodName;
                    String term_cate_id=mInfo.getThree_method().getTerm_cate_id();
                    String type=mInfo.getThree_method().getType();
                    startActivity(type,term_cate_id,title);
                }
            });
        }

        // two_sort_line is tied only to four_ts_relation.
        if(mInfo.getFour_ts_relation()==null){
            hoder.two_sort_line.setVisibility(View.GONE);
            hoder.tv_four_ts_relation.setVisibility(View.GONE);
        }else{
            hoder.two_sort_line.setVisibility(View.VISIBLE);
            hoder.tv_four_ts_relation.setVisibility(View.VISIBLE);
            final String  ts_relationName= mInfo.getFour_ts_relation().getFullname();
            hoder.tv_four_ts_relation.setText(ts_relationName);
            hoder.tv_four_ts_relation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title=educationName+"-"+ts_relationName;
                    String term_cate_id=mInfo.getFour_ts_relation().getTerm_cate_id();
                    String type=mInfo.getFour_ts_relation().getType();
                    startActivity(type,term_cate_id,title);
                }
            });
        }
        // three_sort_line is tied only to five_theory.
        if(mInfo.getFive_theory()==null){
            hoder.three_sort_line.setVisibility(View.GONE);
            hoder.tv_five_theory.setVisibility(View.GONE);
        }else{
            hoder.three_sort_line.setVisibility(View.VISIBLE);
            hoder.tv_five_theory.setVisibility(View.VISIBLE);
            final String  theoryName= mInfo.getFive_theory().getFullname();
            hoder.tv_five_theory.setText(theoryName);
            hoder.tv_five_theory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title=educationName+"-"+theoryName;
                    String term_cate_id=mInfo.getFive_theory().getTerm_cate_id();
                    String type=mInfo.getFive_theory().getType();
                    // Unlike the other three entries, a five_theory click launches only when
                    // term_cate_id is neither null nor empty.
                    if(!TextUtils.isEmpty(term_cate_id)){
                        startActivity(type,term_cate_id,title);
                    }

                }
            });
        }


        return view;
    }

    /**
     * Builds an explicit intent for ProductDetails with the extras "type", "termCateId" and
     * "title" and starts it from the stored context. No new-task flag is added, so the context
     * needs to be an Activity for the launch to work.
     */
    public void startActivity(String type,String termCateId,String title){
        intent = new Intent(context, ProductDetails.class);
        intent.putExtra("type",type);
        intent.putExtra("termCateId", termCateId);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    public static class ViewHoder {
        public RelativeLayout rl_one_education;
        public TextView tv_one_education;
        public TextView tv_two_mind;
        public TextView tv_three_method;
        public TextView tv_four_ts_relation;
        public TextView tv_five_theory;
        public ImageView one_sort_line;
        public ImageView two_sort_line;
        public ImageView three_sort_line;

    }
}
