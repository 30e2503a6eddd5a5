/*
 * Supplies full-screen ImageViews to the welcome gallery, one per drawable id in
 * mWelcomeDrawableIds. The page count is that array's length, which is zero as written.
 * ReleaseCache recycles any bitmaps still held in the weak-reference cache and empties it, and
 * WelcomeActivity calls it before swapping in a new adapter. Observers are not tracked, so the
 * gallery is never told about data changes.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WelcomeAdapter implements SpinnerAdapter{
    private final boolean mUseCache;
	private Map<Integer, WeakReference<Bitmap>> mCache;
    private final int [] mWelcomeDrawableIds = {
    };
    

    private Context mContext;
    private LayoutInflater mInflater;
    
    WelcomeAdapter(Context context) {
        mUseCache = false;
        mCache = new HashMap<Integer, WeakReference<Bitmap>>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    
    /**
     * Null references and bitmaps that have already been collected are skipped, and the map is
     * emptied afterwards either way.
     */
    public void ReleaseCache(){
    	Map<Integer, WeakReference<Bitmap>> tmpcache = mCache;
    	for (WeakReference<Bitmap> refbmp : tmpcache.values()){
    		if (refbmp != null){
    			Bitmap bmp = refbmp.get();
    			if (bmp != null){
    				bmp.recycle();
    			}
    		}
    	}
    	tmpcache.clear();
    }
    
    public int getCount() {
        return mWelcomeDrawableIds.length;
    }
    
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // Ids are the positions themselves, and hasStableIds reports false, so ids cannot be
        // relied on across changes.
        return position;
    }

    public int getItemViewType(int position) {
        return 0;
    }
    
    public View getDropDownView(int position, View convertView, ViewGroup parent){
    	return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView is reused and cast to ImageView. position must lie inside the id
        // array, or the lookup below throws ArrayIndexOutOfBoundsException.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
        }

        imageView.setImageResource(mWelcomeDrawableIds[position]);

        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int color = Color.BLACK;
        imageView.setBackgroundColor(color);
        return imageView;
    }

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}     
}
