/*
 * Binds a list of activities to rows showing a title and an icon drawn with
 * setImageBitmapWithCoverIn. Icons come through ImageUtil.loadImage, keyed by the MD5 of the URL
 * under the image cache directory. A bitmap returned at once is scaled and shown; otherwise the
 * default avatar is shown and the callback later finds the row by its tag in the owning MyListView
 * and fills it. setData swaps in a new list and redraws.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.ActiveInfo;
import com.quatetix.myview.MyCoverImageView;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.view.component.mylistview.MyListView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class ActiveListAdapter extends BaseAdapter{
    private LayoutInflater mInflater;					//加载器
    private Context context;
    private List<ActiveInfo> infos;
    private MyListView myListView;
    private HashMap<String, SoftReference<Bitmap>> bmCache;				//映射图片缓冲
    //默认头像图片
  	private Bitmap defaultMap;
  	
    public ActiveListAdapter(Context context, List<ActiveInfo> infos, MyListView myListView){
        mInflater=LayoutInflater.from(context);
        this.context = context;
        this.infos=infos;
        this.myListView = myListView;
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
        // Decoded once here and reused for every row whose icon URL is null or whose icon has not
        // loaded yet.
        defaultMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big);
    }

    public int getCount() {
        return infos.size();
    }

    public Object getItem(int i) {
        return infos.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
    	ViewHolder holder;
        if (convertView == null){
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.actlistitem,null);
            holder.act_tv_title = (TextView)convertView.findViewById(R.id.act_title_tv);			//活动名字
            holder.act_ico_iv = (MyCoverImageView)convertView.findViewById(R.id.act_ico_iv);			//活动ico
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        	holder.act_ico_iv = (MyCoverImageView)convertView.findViewById(R.id.act_ico_iv);		
        }
        convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
        ActiveInfo activeInfo = this.infos.get(position);                //数据模型
        holder.act_tv_title.setText(activeInfo.getActiveTitle());			//活动名字
        String path = activeInfo.getActiveIco();									//活动ico
        //设置默认图片
        if(path == null){
        	// A null URL skips loading entirely and shows the default avatar.
        	holder.act_ico_iv.setImageBitmapWithCoverIn(defaultMap, 10);
        }else{
        	String cachePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(path));
        	// The tag joins the cache path with the row position as text, e.g. a cache path ending
        	// in /c1 at position 3 gives a tag ending in /c13, and the callback below rebuilds the
        	// same string to locate the view.
        	holder.act_ico_iv.setTag(cachePath + position);
        	//异步加载网络图片
        	Bitmap bitmap = ImageUtil.loadImage(cachePath, path, new ImageUtil.ImageCallback() {
				
				@Override
				public void loadImage(Bitmap bitmap, String key) {
					// The lookup succeeds only while a row in the list still carries key plus this
					// position; a row that was scrolled away and rebound has been retagged, so it
					// is skipped instead of getting another item's icon.
					MyCoverImageView imageView = (MyCoverImageView) myListView.findViewWithTag(key+position);
					if(imageView != null){
						imageView.setImageBitmapWithCoverIn(
								GetBitMap.zoomImage(bitmap, CommonUtil.dip2px(context, 65), CommonUtil.dip2px(context, 60)),
								10);
					}
				}
			});
        	if(bitmap != null){
        		// Same 65 by 60 dp target as the callback, converted with dip2px, so cached and
        		// late-loaded icons come out the same size.
        		Bitmap map = GetBitMap.zoomImage(bitmap, CommonUtil.dip2px(context, 65), CommonUtil.dip2px(context, 60));
        		holder.act_ico_iv.setImageBitmapWithCoverIn(map, 10);
        	}else{
        		holder.act_ico_iv.setImageBitmapWithCoverIn(defaultMap, 10);
        	}        	
        }
        return convertView;
    }
    
	private class ViewHolder {
		TextView act_tv_title;
		MyCoverImageView act_ico_iv;
	}
	
	/**
	 * Stores the given list reference rather than copying it, then notifyDataSetChanged makes the
	 * list call getCount and getView again.
	 */
	public void setData(List<ActiveInfo> infos){
		this.infos = infos;
		this.notifyDataSetChanged();
	}
}
