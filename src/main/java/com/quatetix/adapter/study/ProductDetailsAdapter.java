/*
 * Binds ProDetailsInfo items to list rows showing an icon, name, price or custom flag, uploader,
 * file size and download count. Icons go through ImageUtil.loadImage, which looks them up under a
 * cache path built from the MD5 of the icon URL. A bitmap returned at once is scaled and rounded
 * right away; otherwise the default avatar is shown until the callback delivers one. Text fields
 * are set only for non-null values, and setData swaps the whole list and triggers a refresh.
 */
package com.quatetix.adapter.study;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.study.ProDetailsInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;

import java.util.List;

/**
 * 二级分类点击体进入的商品列表
 */
public class ProductDetailsAdapter extends BaseAdapter {

    private List<ProDetailsInfo> productDetailsInfos;

    private Context context;

    private LayoutInflater inflater;

    private ListView listView;

    /**
     * Target icon size in pixels, converted from 52 dp in the constructor, used by both the
     * immediate and callback scaling paths.
     */
    private int iconWidth, iconHeight;// Icon的宽高

    private RoundCorner roundCorner;

    /**
     * Default avatar, decoded and rounded once in the constructor and shared by every row that has
     * no icon.
     */
    private Bitmap defaultMap;

    public ProductDetailsAdapter(Context context, ListView listView,List<ProDetailsInfo> productDetailsInfos) {
        this.context = context;
        this.listView = listView;
        this.productDetailsInfos = productDetailsInfos;
        inflater = LayoutInflater.from(this.context);
        // 头像icon宽高
        iconWidth = CommonUtil.dip2px(context, 52f);
        iconHeight = CommonUtil.dip2px(context, 52f);
        roundCorner = new RoundCorner();
        // 默认头像
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
                this.context.getResources(), R.drawable.wb_touxiang_default_big), 4);
    }
    @Override
    public int getCount() {
        return productDetailsInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return productDetailsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ProDetailsInfo productDetailsInfo = productDetailsInfos.get(i);
        ViewHolder hoder;
        // On first use the row is inflated and its child views are cached in the holder; recycled
        // rows reuse the holder from the tag.
        if (view == null) {
            view=inflater.inflate(R.layout.itemproductdetails,null);
            hoder=new ViewHolder();
            hoder.ll_termSmallIco= (LinearLayout) view.findViewById(R.id.ll_termSmallIco);
            hoder.tv_productName= (TextView) view.findViewById(R.id.tv_productName);
            hoder.tv_price= (TextView) view.findViewById(R.id.tv_price);
            hoder.iv_customFlag= (ImageView) view.findViewById(R.id.iv_customFlag);
            hoder.tv_v8Name= (TextView) view.findViewById(R.id.tv_v8Name);
            hoder.tv_fileSize= (TextView) view.findViewById(R.id.tv_fileSize);
            hoder.tv_downLoadNumber= (TextView) view.findViewById(R.id.tv_downLoadNumber);
            view.setTag(hoder);
        }else{
            hoder= (ViewHolder) view.getTag();
        }
        // 加载productDetailsInfo icon
        ImageView iv=new ImageView(context);
        // Each bind puts a fresh ImageView into the container after clearing it, so a late
        // callback from an earlier bind draws into a view that is no longer attached and cannot
        // overwrite this row's icon.
        hoder.ll_termSmallIco.removeAllViews();
        hoder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String iconUrl = productDetailsInfo.getTermSmallIco();
        if (iconUrl != null) {
            // The return value is the bitmap when it is already available; a null return means the
            // image must still arrive through the callback.
            Bitmap bitmap = ImageUtil.loadImage(ImageUtil
                            .getCacheImgPath().concat(ImageUtil.md5(iconUrl)),
                    iconUrl, new ImageUtil.ImageCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap, String url) {
                            // The callback path scales to iconWidth by iconHeight and rounds with
                            // radius 4, matching the immediate path below.
                            bitmap = GetBitMap.zoomImage(bitmap, iconWidth,
                                    iconHeight);
                            Bitmap bp = roundCorner.toRoundCorner(bitmap, 4);
                            iv.setImageBitmap(bp);
                        }
                    });
            if (bitmap == null) {
                // Shows the default avatar while the callback is still pending.
                iv.setImageBitmap(defaultMap);
            } else {
                bitmap = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);
                iv.setImageBitmap(roundCorner.toRoundCorner(bitmap, 4));
            }
        } else {
            iv.setImageBitmap(defaultMap);
        }
        String productName=productDetailsInfo.getProductName();
        if(productName!=null){
            hoder.tv_productName.setText(productName);
        }
        /**
         * 若该课程可定制，则显示定制标志并隐藏金额；否则显示金额。
         */
        String customFlag=productDetailsInfo.getCustomFlag();
        // A customFlag of "2" means the course is customisable, so the flag is shown and the price
        // hidden; any other value, including null, goes to the price branch.
        if ("2".equals(customFlag)) {
            hoder.iv_customFlag.setVisibility(View.VISIBLE);
            hoder.tv_price.setVisibility(View.GONE);
        } else {
            String price = productDetailsInfo.getPrice();
            if (price!=null) {
                // Only the exact strings "0", "0.0" and "0.00" count as free; for example "12.5"
                // is shown as "12.5点", and "0.000" is shown with the unit as well.
                if ("0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
                    hoder.tv_price.setText("免费");
                } else {
                    hoder.tv_price.setText(price + "点");
                }
                hoder.iv_customFlag.setVisibility(View.GONE);
                hoder.tv_price.setVisibility(View.VISIBLE);
            }
        }
        String v8Name=productDetailsInfo.getV8Name();
        if(v8Name!=null){
            hoder.tv_v8Name.setText("上传者："+v8Name);
        }
        String fileSize=productDetailsInfo.getFileSize();
        if(fileSize!=null){
            // The raw size string goes through Utils.formatTo2 and gets an "M" suffix.
            String size= Utils.formatTo2(fileSize);
            hoder.tv_fileSize.setText(size+"M");
        }
        String saleNumber=productDetailsInfo.getSaleNumber();
        if(saleNumber!=null){
            hoder.tv_downLoadNumber.setText("总下载量："+saleNumber);
        }


        return view;
    }
    /**
     *使用这个方法，避免数据不刷新
     */
    public void setData(List<ProDetailsInfo> list) {
        // Replaces the list reference itself and calls notifyDataSetChanged so the list redraws
        // from the new data.
        this.productDetailsInfos = list;
        notifyDataSetChanged();
    }
    public static class ViewHolder{
        LinearLayout ll_termSmallIco;/**课程头像*/
        TextView tv_productName;/**课程名称*/
        TextView tv_price;/**产品金额*/
        ImageView iv_customFlag;/***是否是定制的标志*/
        TextView tv_v8Name;/**上传者*/
        TextView tv_fileSize;/**文件大小*/
        TextView tv_downLoadNumber;/**总下载量*/
    }
}
