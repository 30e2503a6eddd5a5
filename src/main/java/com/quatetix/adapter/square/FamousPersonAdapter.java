/*
 * Shows one page of person entries as rows of icon and name, taking items from index
 * appPageSize*page up to the next page boundary. Each row's icon is looked up by its URL in a
 * SoftReference cache, then read through GetBitMap from the ConfigInfo icon path. When neither
 * gives a bitmap, the row shows a default picture and a LoadContentTask downloads the icon in the
 * background. The task sets the result on the ImageView only if that view is still tagged with the
 * same URL.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.V8_Info;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamousPersonAdapter extends BaseAdapter {

    private Context mContext;
    private PackageManager pm;
    private List<V8_Info> mList;
    private int APP_PAGE_SIZE;
    /**
     * Keyed by icon URL; values are SoftReferences, so the garbage collector may clear a bitmap
     * under memory pressure, which getView handles by loading it again.
     */
    private HashMap<String, SoftReference<Bitmap>> bmCache;
    private RoundCorner roundCorner;
    /**
     * Placeholder built once from a resource, shown while an icon is missing or still downloading.
     */
    private Bitmap defaultMap;
    /**
     * Argument passed to every RoundCorner.toRoundCorner call in this adapter, for the default
     * picture and loaded icons alike.
     */
    private final int size = 10;

    public FamousPersonAdapter(Context context, List<V8_Info> list, int page,
            int appPageSize) {
        mContext = context;
        APP_PAGE_SIZE = appPageSize;
        pm = context.getPackageManager();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
        roundCorner = new RoundCorner();
        mList = new ArrayList<V8_Info>();
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.wb_touxiang_default_big),
                size);

        // Copies only this page's slice: with appPageSize 8 and page 1, indexes 8 to 15 are taken;
        // if the list holds 11 items only 8 to 10 are, and a page past the end leaves the adapter
        // empty.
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
        V8_Info famousPersonInfo = mList.get(position);
        FamousPersonItem productItem = null;
        // A row is inflated only when no recycled view is given; the holder saved as its tag
        // spares the findViewById calls on reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.famous_person_item, null);
            productItem = new FamousPersonItem();
            productItem.mProductIcon = (ImageView) convertView
                    .findViewById(R.id.ivAppIcon);
            productItem.mProductName = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            convertView.setTag(productItem);
        } else {
            productItem = (FamousPersonItem) convertView.getTag();
        }
        // ////////////////////////大图片显示//////////////////////////////////
        // bmp 即为当前显示图片
        Bitmap bmp = null;
        // On a cache hit whose reference was cleared, the icon is loaded again and put back; if
        // that load fails, the cleared entry stays, so the next call tries again.
        if (bmCache.containsKey(famousPersonInfo.getV8Ico())) {
            // 已经下载，直接从hashmap中取出
            SoftReference<Bitmap> reference = (SoftReference<Bitmap>) bmCache
                    .get(famousPersonInfo.getV8Ico());
            bmp = reference.get();
            if (bmp == null) {
                // 已经被清理了
                bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
                        famousPersonInfo.getV8Ico(), 106, 106);
                if (bmp != null) {
                    bmp = roundCorner.toRoundCorner(bmp, size);
                    reference = new SoftReference<Bitmap>(bmp);
                    bmCache.put(famousPersonInfo.getV8Ico(), reference);
                }
            }
        } else {
            // 未下载
            System.out.println("famousPersonInfo.getV8Ico = "+famousPersonInfo.getV8Ico());
            // Icon not cached yet: it is read with the 106 by 106 arguments and cached only when a
            // bitmap comes back.
            bmp = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
                    famousPersonInfo.getV8Ico(), 106, 106);
            if (bmp != null) {
                bmp = roundCorner.toRoundCorner(bmp, size);
                SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bmp);
                bmCache.put(famousPersonInfo.getV8Ico(), reference);
            }
        }
        // Records which URL this possibly recycled ImageView now shows, so a download started for
        // an earlier row can tell its result is stale.
        productItem.mProductIcon.setTag(famousPersonInfo.getV8Ico());
        if (bmp != null) {
            productItem.mProductIcon.setImageBitmap(bmp);
        } else {
            productItem.mProductIcon.setImageBitmap(defaultMap);
            // The downloaded bitmap is not put into bmCache; a later getView asks GetBitMap for it
            // again.
            new LoadContentTask().execute(position, productItem.mProductIcon);
        }
        // ////////////////////////大图片显示结束//////////////////////////////////
        if (famousPersonInfo.getV8Name() != null) {
            productItem.mProductName.setText(famousPersonInfo.getV8Name());
        } else {
            // Cleared explicitly so a recycled row doesn't keep the previous person's name.
            productItem.mProductName.setText("");
        }

        return convertView;
    }

    /**
     * Downloads one icon off the UI thread; params are the row position (a boxed Integer) and the
     * ImageView, and the result is a Bitmap or null.
     */
    private class LoadContentTask extends AsyncTask<Object, Object, Object> {

        private ImageView view;
        private Integer position;

        @Override
        protected Object doInBackground(Object... params) {
            position = (Integer) params[0];
            view = (ImageView) params[1];
            Bitmap bmp = null;
            try {
                // The URL is looked up again from mList by position; the file is saved under a
                // name derived from the URL and then read back. Any exception is printed and
                // leaves bmp null.
                String iconUrl = mList.get(position).getV8Ico();
                String tempName = FileDirectory.getFileNameByURL(iconUrl);
                String path = ConfigInfo.getIconPath();
                HttpUtil.downPic(iconUrl, path, tempName, 2);
                // 读取下载到本地的图片
                bmp = GetBitMap.getBitmap(ConfigInfo.getIconPath(), iconUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                bmp = roundCorner.toRoundCorner(bmp, size);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Applied only when a bitmap came back and the view's tag still equals this position's
            // URL; if the view was recycled for another row meanwhile, the result is dropped.
            if ((Bitmap) result != null
                    && mList.get(position).getV8Ico().equals(view.getTag())) {
                view.setImageBitmap((Bitmap) result);
            }
        }
    }

    /**
     * Row holder stored as each row view's tag.
     */
    class FamousPersonItem {
        ImageView mProductIcon;
        TextView mProductName;
    }
}
