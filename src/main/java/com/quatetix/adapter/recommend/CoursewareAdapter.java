/*
 * Binds courseware entries to rows with an icon, name, price or custom badge, uploader, file size
 * and download count. getView reuses the inflated row through ViewHolder, swaps a new ImageView
 * into the icon container each time, and fills it from ImageUtil.loadImage, scaled to 52 dp square
 * and rounded with radius 4, falling back to a rounded default picture. setData replaces the list
 * and asks the list to redraw.
 */
package com.quatetix.adapter.recommend;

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
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;

import java.util.List;

public class CoursewareAdapter extends BaseAdapter {

	private Context context;//上下文对象
	private ListView listView;//ListView 对象
	private List<CoursewareInfo> coursewareInfos;//微吧课件集合
	private LayoutInflater inflater;//layout填充器	

	private int iconWidth;//课件小图标的宽度
	private int iconHeight;//课件小图标的高度

	private RoundCorner roundCorner;//图片处理工具
	private Bitmap defaultMap;//课件默认的图片

	public CoursewareAdapter(Context context, ListView listView, List<CoursewareInfo> coursewareInfos) {
		this.context = context;
		this.listView = listView;
		this.coursewareInfos = coursewareInfos;
		inflater = LayoutInflater.from(this.context);
		// Converted once to pixels because GetBitMap.zoomImage is given pixel sizes.
		iconWidth = CommonUtil.dip2px(context, 52);
		iconHeight = CommonUtil.dip2px(context, 52);
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wb_touxiang_default_big);
		// The default picture is rounded once here, so the fallbacks below can use it directly.
		defaultMap = roundCorner.toRoundCorner(defaultMap, 4);
	}

	@Override
	public int getCount() {
		return coursewareInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return coursewareInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final CoursewareInfo coursewareInfo = coursewareInfos.get(position);//微吧课件信息
		final ViewHolder holder;//课件适配单项封装缓存

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itemproductdetails, null);
			holder = new ViewHolder();
			holder.ll_termSmallIco = (LinearLayout) convertView.findViewById(R.id.ll_termSmallIco);//课件小图标(适应用户头像)
			holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);//课件名
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);//(课件下载所需)积分
			holder.iv_customFlag = (ImageView) convertView.findViewById(R.id.iv_customFlag);//无积分的“定制课件”显示
			holder.tv_v8Name = (TextView) convertView.findViewById(R.id.tv_v8Name);//课件上传者
			holder.tv_fileSize = (TextView) convertView.findViewById(R.id.tv_fileSize);//文件大小
			holder.tv_downLoadNumber = (TextView) convertView.findViewById(R.id.tv_downLoadNumber);//课件的下载量总数
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//	静态填充的课件小图标
		final ImageView iv = new ImageView(context);
		// Each bind puts a fresh ImageView in the container, so a callback from an earlier bind
		// draws into a view that is no longer in the row and cannot overwrite this row's icon.
		holder.ll_termSmallIco.removeAllViews();
		holder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		/**获取课件小图标(适应用户头像)**/
		final String termSmallIco = coursewareInfo.getTermSmallIco();
		if (termSmallIco != null) {
			// The cache key is the MD5 of the icon URL under the image cache directory; a non-null
			// return is drawn at once, and a null return shows the default until the callback
			// supplies the image.
			Bitmap bitmap = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(ImageUtil.md5(termSmallIco)),
					termSmallIco, new ImageUtil.ImageCallback() {
				@Override
				public void loadImage(Bitmap bitmap, String key) {
					final Bitmap map = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);//按指定图片的宽和高(注意参数为像素单位)
					Bitmap cornerMap = roundCorner.toRoundCorner(map, 4);//设置圆角
					iv.setImageBitmap(cornerMap);
				}
			});
			if (bitmap == null)
				iv.setImageBitmap(defaultMap);
			else {
				Bitmap map = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);//按指定图片的宽和高(注意参数为像素单位)
				Bitmap cornerMap = roundCorner.toRoundCorner(map, 4);//设置圆角
				iv.setImageBitmap(cornerMap);
			}

		} else {
			iv.setImageBitmap(defaultMap);
		}

		/**获取课件名**/
		final String productName = coursewareInfo.getProductName();
		if (productName != null) {
			holder.tv_productName.setText(productName);
		}

		/**获取 (课件下载所需)积分 | 无积分的“定制课件”显示 **/
		final String customFlag = coursewareInfo.getCustomFlag();
		// Custom flag "2" means the badge replaces the price; any other value, including null,
		// goes to the price branch.
		if ("2".equals(customFlag)) {
			holder.iv_customFlag.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.GONE);
		} else {
			final String price = coursewareInfo.getPrice();
			// When price is null, neither text nor visibility is set, so the row keeps whatever
			// the recycled view last showed.
			if (price != null) {
				// Zero is matched only in these three spellings, so "0", "0.0" and "0.00" show 免费
				// while "0.000" would show "0.000点".
				if ("0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
					holder.tv_price.setText("免费");
				} else {
					holder.tv_price.setText(price+"点");//显示的是上传者指定的下载课件所需的点数
				}
				holder.iv_customFlag.setVisibility(View.GONE);
				holder.tv_price.setVisibility(View.VISIBLE);
			}
		}

		/**获取课件上传者**/
		String v8Name = coursewareInfo.getV8Name();
		// The remaining fields follow the same rule: a null value leaves the recycled view's
		// previous text in place.
		if (v8Name != null) {
			holder.tv_v8Name.setText("上传者："+v8Name);
		}

		/**获取文件大小**/
		String fileSize = coursewareInfo.getFileSize();
		if (fileSize != null) {
			// Utils.formatTo2 reformats the size string before "M" is appended.
			fileSize = Utils.formatTo2(fileSize);
			holder.tv_fileSize.setText(fileSize + "M");
		}

		/**获取课件的下载量总数**/
		String downLoadNumber = coursewareInfo.getDownLoadNumber();
		if (downLoadNumber != null) {
			holder.tv_downLoadNumber.setText("总下载量："+downLoadNumber);
		}

		return convertView;
	}

	public static class ViewHolder {
		LinearLayout ll_termSmallIco;
		TextView tv_productName;
		TextView tv_price;
		ImageView iv_customFlag;
		TextView tv_v8Name;
		TextView tv_fileSize;
		TextView tv_downLoadNumber;
	}

	/**
	 * 设置列表数据适配
	 * @param coursewareInfos
	 */
	public void setData(List<CoursewareInfo> coursewareInfos) {
		// Stores the given list reference and triggers getCount and getView again through
		// notifyDataSetChanged.
		this.coursewareInfos = coursewareInfos;
		this.notifyDataSetChanged();//通知
	}

}
