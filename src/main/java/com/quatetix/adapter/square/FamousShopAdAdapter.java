/*
 * Shows one page of at most three ads, each as a row whose icon is the ad picture. Pictures are
 * cached per URL behind SoftReferences and otherwise read through GetBitMap from the ConfigInfo
 * icon path with 218 by 100 arguments, then passed through RoundCorner with 5. If no bitmap can be
 * read, the row shows a default picture; no download is started here.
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
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamousShopAdAdapter extends BaseAdapter {

    /**
     * Items per page: the constructor takes indexes page*3 to page*3+2, so page 2 of a 7-item list
     * holds only item 6, and a page past the end leaves the adapter empty.
     */
    public static final int APP_PAGE_SIZE = 3;
    private Context mContext;
    private PackageManager pm;
    private List<AdInfo> mList;
    private HashMap<String, SoftReference<Bitmap>> bmCache;
    private RoundCorner roundCorner;
    /**
     * Default picture, passed through RoundCorner with 5 like the loaded pictures.
     */
    private Bitmap defaultMap;

    public FamousShopAdAdapter(Context context, List<AdInfo> list, int page) {
        mContext = context;
        pm = context.getPackageManager();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
        roundCorner = new RoundCorner();
        mList = new ArrayList<AdInfo>();
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big), 5);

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
        AdInfo famousShopInfo =  mList.get(position);
        ViewHolder productItem = null;
        // Rows reuse the person-row layout; the icon and name views are looked up once and kept in
        // the holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.famous_person_item, null);
            productItem = new ViewHolder();
            productItem.mProductIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            productItem.mProductName = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(productItem);
        } else {
            productItem = (ViewHolder) convertView.getTag();
        }
                Bitmap bmp = null;
                // A cache hit whose reference was cleared reloads and re-caches; a miss caches
                // only on success, so a picture that can't be read is tried again on every
                // getView.
                if (bmCache.containsKey(famousShopInfo.getAdPicUrl())) {
                    // 已经下载，直接从hashmap中取出
                    SoftReference<Bitmap> reference = (SoftReference<Bitmap>) bmCache.get(famousShopInfo.getAdPicUrl());
                    bmp = reference.get();
                    if (bmp == null) {
                        // 已经被清理了
                        bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), famousShopInfo.getAdPicUrl(), 218, 100);
                        if (bmp != null) {
                            bmp = roundCorner.toRoundCorner(bmp, 5);
                            reference = new SoftReference<Bitmap>(bmp);
                            bmCache.put(famousShopInfo.getAdPicUrl(), reference);
                        }
                    }
                } else {
                    // 未下载
                    bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), famousShopInfo.getAdPicUrl(), 218, 100);
                    if (bmp != null) {
                        bmp = roundCorner.toRoundCorner(bmp, 5);
                        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bmp);
                        bmCache.put(famousShopInfo.getAdPicUrl(), reference);
                    }
                }
                // The default is set explicitly because a recycled row would otherwise keep the
                // previous ad's picture.
                if (bmp != null) {
                    productItem.mProductIcon.setImageBitmap(bmp);
                } else {
                    productItem.mProductIcon.setImageBitmap(defaultMap);
                }
        return convertView;
    }

    /**
     * Row holder kept as the row view's tag.
     */
    class ViewHolder {
        ImageView mProductIcon;
        TextView mProductName;
    }
}
