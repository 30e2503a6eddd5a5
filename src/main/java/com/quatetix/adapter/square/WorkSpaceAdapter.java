/*
 * Binds a list of WorkSpaceFenleiInfo entries to rows that show an icon, a name and an optional
 * new or hot badge. Icons come first from a soft-reference memory cache and then from a file in
 * the icon directory. If neither has one, the icon is fetched over the network and drawn through a
 * callback. For entries with no image address, the icon and badge are picked by matching the name
 * against four fixed strings. Icons from disk and from the network get rounded corners of radius
 * 4.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkSpaceAdapter extends BaseAdapter {
    /**
     * Maps an image address to its rounded bitmap through a SoftReference, so the garbage
     * collector may clear the bitmap while the key stays in the map; a hit can therefore still
     * yield null.
     */
    private HashMap<String, SoftReference<Bitmap>> bmCache;

    private LayoutInflater mInflater;

    private Context context;

    private ArrayList<WorkSpaceFenleiInfo> cInfos = new ArrayList<WorkSpaceFenleiInfo>();

    private RoundCorner roundCorner;

    public WorkSpaceAdapter(Context context, ArrayList<WorkSpaceFenleiInfo> cList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so the caller's later edits to it are
        // what the rows show.
        this.cInfos = cList;
        roundCorner = new RoundCorner();
        bmCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return cInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return cInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position; no stable id is taken from the entry.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final WorkSpaceFenleiInfo EI = cInfos.get(i);
        final ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its child
        // views are looked up once and stored in a holder on the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.jinpinfenlei_item, null);
            holder.Icon = (ImageView) view.findViewById(R.id.icon);
            holder.Name = (TextView) view.findViewById(R.id.name);
            holder.mHotIcon = (ImageView) view.findViewById(R.id.hotIcon);
            holder.mNewIcon = (ImageView) view.findViewById(R.id.newIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Bitmap bitmap = null;
        if (bmCache.containsKey(EI.getImageAdd())) {
            // The map has the key, but get() on the SoftReference returns null once the bitmap has
            // been cleared, which sends control into the reload below.
            bitmap = bmCache.get(EI.getImageAdd()).get();
            if (bitmap == null) {
                // Reloads from the icon directory at 87 by 87, rounds the corners and puts a fresh
                // reference back under the same key.
                bitmap = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), EI.getImageAdd(), 87, 87);
                if (bitmap != null) {
                    bitmap = roundCorner.toRoundCorner(bitmap, 4);
                    bmCache.put(EI.getImageAdd(), new SoftReference<Bitmap>(bitmap));
                }
            }
        } else {
            // Cache miss: the same disk load, rounding and caching as the cleared-reference case.
            bitmap = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), EI.getImageAdd(), 87, 87);
            if (bitmap != null) {
                bitmap = roundCorner.toRoundCorner(bitmap, 4);
                bmCache.put(EI.getImageAdd(), new SoftReference<Bitmap>(bitmap));
            }
        }
        // Falls back in order: cached or disk bitmap, then a network fetch when an address exists,
        // then a name-based drawable when only the name is set.
        if (bitmap != null) {
            holder.Icon.setImageBitmap(bitmap);
        } else if (EI.getImageAdd() != null) {
            String iconName = FileDirectory.getFileNameByURL(cInfos.get(i).getImageAdd());
            // Stamps the ImageView with the URL it is waiting for, so the callback can tell
            // whether this recycled row still belongs to the same entry.
            holder.Icon.setTag(cInfos.get(i).getImageAdd());
            // This path asks for a 50 by 50 image, and the callback does not store its result in
            // bmCache.
            HttpUtil.getBitmapFromNet(cInfos.get(i).getImageAdd(), ConfigInfo.getIconPath(), iconName, 50, 50, new HttpUtil.OnFinishLoadImageListener() {
                @Override
                public void onFinish(Bitmap bitmap, String imageURL) {
                    // Example: if the row is reused for an entry with URL B before A's download
                    // finishes, the tag is B, so A's bitmap is dropped rather than shown in the
                    // wrong row.
                    if (imageURL.equals(holder.Icon.getTag())) {
                        if (bitmap != null) {
                            Bitmap mbitmap = roundCorner.toRoundCorner(bitmap, 4);
                            holder.Icon.setImageBitmap(mbitmap);
                        }
                    }
                }
            });
        } else if (EI.getName() != null) {
            // Only reached when no bitmap was found and the image address is null; each of the
            // four fixed names maps to either the new or the hot drawable.
            if (EI.getName().equals("最新微课程")) {
                holder.Icon.setImageResource(R.drawable.icon_last_new);
            }

            if (EI.getName().equals("最热微课程")) {
                holder.Icon.setImageResource(R.drawable.icon_last_hot);
            }
            if (EI.getName().equals("最新工作室")) {
                holder.Icon.setImageResource(R.drawable.icon_last_new);
            }

            if (EI.getName().equals("最热工作室")) {
                holder.Icon.setImageResource(R.drawable.icon_last_hot);
            }
        }

        // Both badges are hidden first because a recycled row may still show one from its previous
        // entry; at most one is then turned back on by name.
        holder.mHotIcon.setVisibility(View.GONE);
        holder.mNewIcon.setVisibility(View.GONE);
        if (EI.getName() != null) {
            holder.Name.setText(EI.getName());
            System.out.println("the productItem.mProductName = " + EI.getName());

            if (EI.getName().equals("最新微课程")) {
                holder.mNewIcon.setVisibility(View.VISIBLE);
            }

            if (EI.getName().equals("最热微课程")) {
                holder.mHotIcon.setVisibility(View.VISIBLE);
            }
            if (EI.getName().equals("最新工作室")) {
                holder.mNewIcon.setVisibility(View.VISIBLE);
            }
            if (EI.getName().equals("最热工作室")) {
                holder.mHotIcon.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    private class ViewHolder {
        ImageView Icon;
        ImageView mNewIcon;
        ImageView mHotIcon;
        TextView Name;
    }

    /**
     * Expects params[0] to be an Integer position into cInfos and params[1] the ImageView to fill;
     * both are kept in fields so onPostExecute can reach the view.
     */
    private class LoadContentTask extends AsyncTask<Object, Object, Object> {
        private Integer position;
        private ImageView view;

        @Override
        protected Object doInBackground(Object... params) {
            position = (Integer) params[0];
            view = (ImageView) params[1];

            Bitmap bmp = null;
            try {
                String imageURL = cInfos.get(position).getImageAdd();
                String iconName = FileDirectory.getFileNameByURL(imageURL);
                // Downloads the picture into the icon directory under a name taken from the URL,
                // then reads it back from disk.
                HttpUtil.downPic(imageURL, ConfigInfo.getIconPath(), iconName, 2);
                bmp = GetBitMap.getBitmap(ConfigInfo.getIconPath(), imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                Bitmap bitmap = roundCorner.toRoundCorner(bmp, 4);
                return bitmap;
            } else {
                return bmp;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result leaves the ImageView showing whatever it had before.
            if (result != null) {
                view.setImageBitmap((Bitmap) result);
            }
        }
    }
}
