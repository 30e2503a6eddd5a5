/*
 * Shows one page of at most two ad pictures, one per row, in an image-only layout. Each picture
 * comes from a per-URL SoftReference cache or is read through GetBitMap from the ConfigInfo icon
 * path with 480 by 170 arguments. No RoundCorner step is applied to loaded pictures or to the
 * default. A picture that can't be read shows the default and is tried again on the next getView;
 * no download is started.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 热点广告页
public class HotPointAdAdapter extends BaseAdapter {

    /**
     * Two ads per page, as HotPointActivity pages and maps taps: page n shows items 2n and 2n+1.
     */
    public static final int APP_PAGE_SIZE = 2;
    private Context mContext;
    private PackageManager pm;
    private List<AdInfo> mList;
    private HashMap<String, SoftReference<Bitmap>> bmCache;
    private RoundCorner roundCorner;
    private Bitmap defaultMap;

    public HotPointAdAdapter(Context context, List<AdInfo> list, int page) {
        mContext = context;
        pm = context.getPackageManager();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
        roundCorner = new RoundCorner();
        mList = new ArrayList<AdInfo>();
        // The default picture is used as decoded, with no corner step.
        defaultMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big);
        // Page slice: page 1 takes indexes 2 and 3; with a three-item list, only index 2, and a
        // page past the end leaves the adapter empty.
        int min = APP_PAGE_SIZE * page;
        int max = min + APP_PAGE_SIZE;
        for (int i = min; i < list.size() && i < max; i++) {
            mList.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdInfo hotPointAdInfo =  mList.get(position);
        AdItem productItem = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.hot_point_ads_item, null);
            productItem = new AdItem();
            productItem.mAdimage = (ImageView) convertView.findViewById(R.id.adimage);
            convertView.setTag(productItem);
        } else {
            productItem = (AdItem) convertView.getTag();
        }
        Bitmap bmp = null;
        // Cache lookup by picture URL; only a bitmap that actually loaded is cached.
        if (bmCache.containsKey(hotPointAdInfo.getAdPicUrl())) {
            // 已经下载，直接从hashmap中取出
            SoftReference<Bitmap> reference = (SoftReference<Bitmap>) bmCache.get(hotPointAdInfo.getAdPicUrl());
            bmp = reference.get();
            // The garbage collector cleared the soft reference, so the picture is read again and
            // re-cached if that succeeds.
            if (bmp == null) {
                // 已经被清理了
                bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), hotPointAdInfo.getAdPicUrl(), 480, 170);
                if (bmp != null) {
                    reference = new SoftReference<Bitmap>(bmp);
                    bmCache.put(hotPointAdInfo.getAdPicUrl(), reference);
                }
            }
        } else {
            // 未下载
            bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), hotPointAdInfo.getAdPicUrl(), 480, 170);
            if (bmp != null) {
                SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bmp);
                bmCache.put(hotPointAdInfo.getAdPicUrl(), reference);
            }
        }
        // The default is set explicitly so a recycled row doesn't keep showing the previous ad's
        // picture.
        if (bmp != null) {
            productItem.mAdimage.setImageBitmap(bmp);
        } else {
            productItem.mAdimage.setImageBitmap(defaultMap);
        }
        return convertView;
    }

    /**
     * Holder kept as the row view's tag; only the image view is needed.
     */
    class AdItem {
        ImageView mAdimage;
    }
}
