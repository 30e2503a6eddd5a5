/*
 * Builds one row per VoteInfo showing its label, a percentage and a coloured bar whose length is
 * proportional to that item's vote count over sum. The bar is drawn by rendering one of five
 * ProgressBars, chosen by position modulo 5, into a bitmap 230dp wide. That bitmap is cropped to
 * the computed width and its corners are rounded. The holder class keeps its views in static
 * fields that every getView call overwrites from a freshly inflated row.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.VoteInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.RoundCorner;

import java.util.List;

public class VoteAdapter extends BaseAdapter {
    private Context context;
    private List<VoteInfo> votes;
    private int sum;

    public VoteAdapter(Context context, List<VoteInfo> votes, int sum) {
        this.context = context;
        this.votes = votes;
        this.sum = sum;
    }
    
    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int position) {
        return votes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new row is inflated on every call instead of reusing convertView, so the static holder
    	// fields always point into the row being built.
    	convertView = View.inflate(context, R.layout.vote_re_item, null);
    	VoteInfo vote = votes.get(position);
    	holder.title = (TextView) convertView.findViewById(R.id.title);
    	holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressbar1);
    	holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressbar2);
    	holder.progressBar3 = (ProgressBar) convertView.findViewById(R.id.progressbar3);
    	holder.progressBar4 = (ProgressBar) convertView.findViewById(R.id.progressbar4);
    	holder.progressBar5 = (ProgressBar) convertView.findViewById(R.id.progressbar5);
    	holder.percent = (TextView) convertView.findViewById(R.id.percent);
    	holder.view = (ImageView) convertView.findViewById(R.id.view);
    	
        holder.title.setText((position + 1) + "." + vote.getVoteLabel());
        holder.title.setSelected(true);
        String voteCount = vote.getVoteCount();
        // The bar width is voteCount divided by sum times 220dp in pixels, truncated; for example,
        // 30 of 120 votes with 220dp at 440px gives 110px. voteCount must parse as a number.
        int mWidth = (int) (Double.parseDouble(voteCount) / sum * CommonUtil.dip2px(context, 220));
        // The percentage is truncated the same way; 30 of 120 gives 25%.
        holder.percent.setText((int) (Double.parseDouble(voteCount) / sum * 100) + "%");
        Bitmap bmpout = null;
        // For non-negative positions, position % 5 lies in 0–4, so rows cycle through the five bar
        // styles and default repeats case 4.
        switch (position % 5) {
        case 0:
        	bmpout = convertViewToBitmap(holder.progressBar1, CommonUtil.dip2px(context, 230));
        	break;
        case 1:
        	bmpout = convertViewToBitmap(holder.progressBar2, CommonUtil.dip2px(context, 230));
        	break;
        case 2:
        	bmpout = convertViewToBitmap(holder.progressBar3, CommonUtil.dip2px(context, 230));
        	break;
        case 3:
        	bmpout = convertViewToBitmap(holder.progressBar4, CommonUtil.dip2px(context, 230));
        	break;
        case 4:
        	bmpout = convertViewToBitmap(holder.progressBar5, CommonUtil.dip2px(context, 230));
        	break;

        default:
        	bmpout = convertViewToBitmap(holder.progressBar5, CommonUtil.dip2px(context, 230));
        	break;
        }
        // A width of zero or less, for example no votes, leaves the ImageView without a bitmap.
        if (mWidth > 0) {
        	 // Crops from the ImageView's left offset at full height, then rounds the corners with
        	 // radius 15.
        	 Bitmap bmp = ImageCrop(bmpout, holder.view.getLeft(), mWidth);
             RoundCorner rc = new RoundCorner();
             Bitmap roundCorner = rc.toRoundCorner(bmp, 15);
             holder.view.setImageBitmap(roundCorner);
        }
        return convertView;
    }

    /**
     * Takes a full-height strip of the given width starting at x; x plus width must not exceed the
     * source width, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap ImageCrop(Bitmap source, int x, int width)
    {
        return Bitmap.createBitmap(source, x, 0, width, source.getHeight(), null, false);
    }
    
    /**
     * Measures with UNSPECIFIED to get the view's natural height, lays it out at the given width,
     * and returns the view's own drawing cache bitmap.
     */
    public static Bitmap convertViewToBitmap(View view, int width) {
    	view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    
    public static class holder {
		static TextView title;
		static ProgressBar progressBar1;
		static ProgressBar progressBar2;
		static ProgressBar progressBar3;
		static ProgressBar progressBar4;
		static ProgressBar progressBar5;
		static TextView percent;
		static  ImageView view;
	}

}
