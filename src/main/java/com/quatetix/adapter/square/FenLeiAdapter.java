/*
 * Shows every category in the given list as a row with icon, name and two badge images. Icons come
 * from a per-URL SoftReference cache or, on a miss or cleared entry, from the ConfigInfo icon path
 * through GetBitMap.getBitmap, then pass through RoundCorner with 10; if loading fails, the row
 * shows a default picture. The hot and new badges are hidden on every bind and shown only for two
 * fixed category names.
 */
package com.quatetix.adapter.square;

import android.content.Context;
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
import com.quatetix.info.square.FenLeiInfo;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FenLeiAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to that list change what the adapter shows.
     */
    private ArrayList<FenLeiInfo> cInfos = new ArrayList<FenLeiInfo>();
    private LayoutInflater mInflater;
    private HashMap<String, SoftReference<Bitmap>> bmCache;
    private RoundCorner roundCorner;
    private Bitmap defaultMap;

    /**
     * No paging here: every item of the list is shown.
     */
    public FenLeiAdapter(Context context, ArrayList<FenLeiInfo> cInfos) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.cInfos = cInfos;
        roundCorner = new RoundCorner();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.wb_touxiang_default_big), 10);
    }

    @Override
    public int getCount() {
        return cInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        FenLeiInfo cInfo = cInfos.get(position);
        // A row is inflated only when no recycled view is given; the four child views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jinpinfenlei_item, null);
            holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.Name = (TextView) convertView.findViewById(R.id.name);
            holder.mHotIcon = (ImageView) convertView.findViewById(R.id.hotIcon);
            holder.mNewIcon = (ImageView) convertView.findViewById(R.id.newIcon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ////////////////////////大图片显示//////////////////////////////////
        // bmp 即为当前显示图片
        Bitmap bmp = null;
        // A cache hit whose reference was cleared reloads and re-caches; a failed load caches
        // nothing, so the next getView tries again.
        if (bmCache.containsKey(cInfo.getCategoryImgUrl())) {
            // 已经下载，直接从hashmap中取出
            SoftReference<Bitmap> reference = (SoftReference<Bitmap>) bmCache.get(cInfo.getCategoryImgUrl());
            bmp = reference.get();
            if (bmp == null) {
                // 已经被清理了
                bmp = GetBitMap.getBitmap(ConfigInfo.getIconPath(), cInfo.getCategoryImgUrl());
                if (bmp != null) {
                    bmp = roundCorner.toRoundCorner(bmp, 10);
                    reference = new SoftReference<Bitmap>(bmp);
                    bmCache.put(cInfo.getCategoryImgUrl(), reference);
                }
            }
        }
        else {
            // 未下载
            bmp = GetBitMap.getBitmap(ConfigInfo.getIconPath(), cInfo.getCategoryImgUrl());
            if (bmp != null) {
                bmp = roundCorner.toRoundCorner(bmp, 10);
                SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bmp);
                bmCache.put(cInfo.getCategoryImgUrl(), reference);
            }
        }
        if (bmp != null) {
            holder.Icon.setImageBitmap(bmp);
        }
        else {
            holder.Icon.setImageBitmap(defaultMap);
        }
        // Both badges are reset first because rows are recycled; without this, a badge shown for
        // one category would stay on another.
        holder.mHotIcon.setVisibility(View.GONE);
        holder.mNewIcon.setVisibility(View.GONE);
        // A null name leaves the recycled row's previous text in place, with both badges hidden.
        if (cInfo.getCategoryName() != null) {
            holder.Name.setText(cInfo.getCategoryName());
            System.out.println("the productItem.mProductName = " + cInfo.getCategoryName());
            // The two checks are independent exact string matches; any other name shows no badge.
            if (cInfo.getCategoryName().equals("最热")) {
                holder.mHotIcon.setVisibility(View.VISIBLE);
            }
            if (cInfo.getCategoryName().equals("最新")) {
                holder.mNewIcon.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView Icon;
        ImageView mHotIcon;
        ImageView mNewIcon;
        TextView Name;
    }

}
