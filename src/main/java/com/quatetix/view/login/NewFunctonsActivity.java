/*
 * Decides at launch whether to show a swipeable intro. When the stored last version differs from
 * the current versionCode, it clears tokenId, loads intro images from assets and lets the user
 * fling through them, opening SplashActivity after the last one. Otherwise it goes straight to
 * SplashActivity. A touch listener feeds events to a GestureDetector, whose onFling moves
 * currentIndex over the bitmaps list.
 */
package com.quatetix.view.login;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.weiba.HomeActivity;

import java.io.InputStream;
import java.util.ArrayList;

public class NewFunctonsActivity extends MyActivity {
	private final String LogTag = getClass().toString();
	private GestureDetector dector;
	private ImageView image;
	private int currentIndex = 0;
	/**
	 * Holds only images that decoded successfully, so the indices are dense and currentIndex stays
	 * within 0 to size-1 while an image is shown.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final static int NOLOGINNAME=1;
	

	/*
	 * 从assets文件夹来获取图片
	 */

	private Bitmap getBitmapFromAssetsFile(String assetsPicName) {
		Bitmap image = null;
		AssetManager am = getAssets();
		// Any failure to open or decode the asset is printed and yields null, which onCreate uses
		// to skip that image.
		try {
			InputStream is = am.open(assetsPicName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	private GestureDetector.OnGestureListener getstureListener = new GestureDetector.OnGestureListener() {

		public boolean onDown(MotionEvent arg0) {
			LOG.LOG(4, LogTag, "onDown");
			return false;
		}

		// 左右滑动切换图片，滑过最后一张时进入启动界面
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			LOG.LOG(4, LogTag, "onFling");
			// The gap between the down x and the up x decides the direction. Below -30 is a swipe
			// back and above 30 is a swipe forward; smaller moves change nothing but are still
			// consumed. For example, a fling from x=200 to x=100 gives 100 and shows the next
			// image.
			if (arg0.getX() - arg1.getX() < -30) {
				currentIndex--;
				if (currentIndex < 0)
					currentIndex = 0;
				image.setBackgroundDrawable(new BitmapDrawable(
						bitmaps.get(currentIndex)));
			} else if (arg0.getX() - arg1.getX() > 30) {
				currentIndex++;
				// Moving past the last image (index 2 with two images) leaves the intro instead of
				// reading past the end of the list.
				if (currentIndex == bitmaps.size()) {
					goToSplash();
					finish();
				}
				else
					image.setBackgroundDrawable(new BitmapDrawable(
							bitmaps.get(currentIndex)));

			}

			return true;
		}

		public void onLongPress(MotionEvent arg0) {
			LOG.LOG(4, LogTag, "onLongPress");

		}

		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			LOG.LOG(4, LogTag, "onScroll");
			return false;
		}

		public void onShowPress(MotionEvent arg0) {
			LOG.LOG(4, LogTag, "onShowPress");

		}

		public boolean onSingleTapUp(MotionEvent arg0) {
			LOG.LOG(4, LogTag, "onSingleTapUp");
			return false;
		}

	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View arg0, MotionEvent arg1) {
			LOG.LOG(4, LogTag, "onTouch");
			return dector.onTouchEvent(arg1);
		}
	};
	
	public void goToSplash(){

		Intent intent = new Intent();
		intent.setClass(NewFunctonsActivity.this, SplashActivity.class);
		startActivity(intent);
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int versionCode=ConfigInfo.getVersionCode();
		int lastVersion=ConfigInfo.getLastVersion();
		if(versionCode!=lastVersion){
			//如果是新版本，把tokenId置为空，然后显示新功能介绍。
			ConfigInfo.setTokenId("");	
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.newfunctions);
			String functionName;

			
			// Tries newfunction1.jpg and newfunction2.jpg; the bound of 3 limits the intro to two
			// images.
			for (int i = 1; i < 3; i++) {
				functionName = "newfunctions/newfunction" + i + ".jpg";
				Bitmap bitmap = getBitmapFromAssetsFile(functionName);
				if (bitmap != null)
					bitmaps.add(bitmap);
			}
			// With no image loaded the intro is skipped and HomeActivity opens instead of
			// SplashActivity. The version is saved here because the return skips the lines at the
			// end.
			if (bitmaps.size() == 0) {
				ConfigInfo.setHasUpdated(false);
				ConfigInfo.setLastVersion(versionCode);
				startActivity(new Intent(this, HomeActivity.class));
				finish();
				return;
			}
			dector = new GestureDetector(this, getstureListener);
			image = (ImageView) findViewById(R.id.image);
			image.setBackgroundDrawable(new BitmapDrawable(bitmaps
					.get(currentIndex)));
			// A long-clickable view keeps receiving the move and up events even though onDown
			// returns false, so flings still reach the detector.
			image.setLongClickable(true);
			image.setOnTouchListener(touchListener);			
		}else{
			goToSplash();
			finish();			
		}
		// Reached on both the intro path and the same-version path; it records the current version
		// so the intro is not shown again until versionCode changes.
		ConfigInfo.setHasUpdated(false);
		ConfigInfo.setLastVersion(versionCode);
	}
}
