/*
 * Shows one remote image full screen. onCreate reads the URL from the intent, shows a progress
 * dialog and starts a background thread that downloads the picture into the icon directory and
 * decodes it into mBm. The thread reports back through handler messages; on the UI thread these
 * close the dialog and then either lay out the screen-fitted image or show an error dialog that
 * ends the activity. The zoom buttons rebuild the PictureView from the original bitmap, with
 * clickCount and hasClick tracking zoom steps. Gestures toggle the bottom menu and pan the image.
 */
package com.quatetix.view.weiba;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.PictureView;
import com.quatetix.soap.HttpUtil;

public class ShowLargeImageActivity extends MyActivity implements GestureDetector.OnGestureListener
{
	private final static String LOGTAG = "ShowLargeImageActivity" ;
	
	
	/**
	 * Message codes sent by the download thread through sendMsg and dispatched in handleMessage.
	 */
	private final int Down_Ok= 1000 ;
	private final int Down_Fail = 1001 ;
	/**
	 * Passed as the last argument of HttpUtil.downPic for the download.
	 */
	private final static int mid = 1 ;
	private final static int big = 2 ;
	
	private GestureDetector gestureDetector;
    private View bottomMenu;
    private ImageButton closebutton ;
    private PictureView wrapImage ;
    private ProgressDialog pDialog ;
    /**
     * Decoded original picture. Every zoom scales from it rather than from the last shown copy, so
     * steps never compound. It is recycled in onDestroy.
     */
    private Bitmap mBm ;
    private ImageButton smallButton;
    private ImageButton bigButton;
    private DisplayMetrics dm ;
    private LinearLayout wrapView ;
    /**
     * Gates onScroll panning; nothing in this class sets it to false.
     */
    private boolean isTouch = true ;
    private String imageUrl ;
    
    private void sendMsg(int info){
		Message msg = new Message() ;
		msg.what = info ;
		handler.sendMessage(msg) ;
	} 
    
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity (the main thread) and handleMessage may touch views safely.
     */
    Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The progress dialog is closed first so it never stays up, whatever the outcome.
			if(pDialog.isShowing())
			{
				pDialog.dismiss() ;
			}
			switch (msg.what)
			{
				case Down_Ok:
					showMidImage();
					break ;
				case Down_Fail:
					QuatetixDialog dialog = new QuatetixDialog(ShowLargeImageActivity.this);
					dialog.createDialogOneButton("\u9519\u8bef", "\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25.", 
							new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Confirming the error closes the viewer, since there is no image to
							// show.
							dialog.dismiss() ;
							finish() ;
						}
					});
					break;
				
			}
		}
	};
	/**
	 * Zoom state: hasClick becomes true after the first mid display; clickCount counts big-zoom
	 * steps (0 to 2) and is reset to 0 by showMidImage.
	 */
	private boolean hasClick = false;
	private int clickCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        imageUrl = getIntent().getStringExtra("ImageUrl") ;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏  
        setContentView(R.layout.showlargeimage);
        gestureDetector = new GestureDetector(this);
        
        dm  = new DisplayMetrics() ;
        getWindowManager().getDefaultDisplay().getMetrics(dm) ;
        
        bottomMenu = findViewById(R.id.bottom_menu); 
        closebutton = (ImageButton) findViewById(R.id.close_button);
        closebutton.setOnClickListener(btnClickListener);
        
        bigButton = (ImageButton) findViewById(R.id.big_button);
        bigButton.setOnClickListener(btnClickListener);
        smallButton = (ImageButton) findViewById(R.id.small_button);
        smallButton.setOnClickListener(btnClickListener);
        
        wrapView = (LinearLayout) findViewById (R.id.wrap_view);
        // Shown before the thread starts, so handleMessage always has a dialog to dismiss.
        pDialog = ProgressDialog.show(this,
                "\u8bf7\u7a0d\u7b49....", "\u6b63\u5728\u4e0b\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u7b49.... ");
        
        new downloadlargePicThread().start() ;
    }
    
    @Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (mBm !=null )
		{
			mBm.recycle() ;
			mBm = null ;
			System.gc() ;	
		}
	}

	class downloadlargePicThread extends Thread
	{
		public void run()
		{
			super.run() ;
			LOG.LOG(4, "Imageurl", "imageUrl " + imageUrl) ;
			try
			{
				HttpUtil.downPic(imageUrl, ConfigInfo.getIconPath(),
						"mid" + FileDirectory.getFileNameByURL(imageUrl),mid);
				// Decodes the same path the download wrote. decodeFile returns null when the file
				// is missing or unreadable, which the null check below treats as failure.
				mBm=BitmapFactory.decodeFile(ConfigInfo.getIconPath()+"mid"+FileDirectory.getFileNameByURL(imageUrl));
			}catch (Exception e)
			{
				e.printStackTrace() ;
				LOG.LOG(4, "===================", "dkkdkkdkdkk") ;
			}
			// Any failure, including an exception above, leaves mBm null and ends in Down_Fail.
			if ( mBm == null)
			{
				sendMsg(Down_Fail);
			}else
			{
				sendMsg(Down_Ok);
			}
		}
	}
	
	 @Override
	    public boolean onSingleTapUp(MotionEvent e) 
	    {
	        bottomMenu.setVisibility(bottomMenu.getVisibility() == View.GONE ? View.VISIBLE
	                : View.GONE);
	        return true;
	    }
	 
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        // The super call runs first so default key handling still happens; returning true then
	        // marks every key as consumed.
	        super.onKeyDown(keyCode, event) ;
	        if (keyCode == KeyEvent.KEYCODE_MENU) 
	        {
	        	bottomMenu.setVisibility(bottomMenu.getVisibility() == View.GONE ? View.VISIBLE
	        			: View.GONE);
	        }
	        
	        return true;
	    }
	 
	 private View.OnClickListener btnClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) 
	        {
	            switch (v.getId()) 
	            {
	            	// 12345 is the id set on each PictureView by the show methods.
	            	case 12345:
	            		bottomMenu.setVisibility(bottomMenu.getVisibility() == View.GONE ? View.VISIBLE
	                            : View.GONE);
	            		break ;
	                case R.id.small_button:
	                    showMidImage();
	                    break;
	                case R.id.big_button:
	                    showBigImage();
	                    break ;
	                case R.id.close_button:
	                    finish() ;
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	    private void showMidImage()
	    {
	    	// Runs on the first display (hasClick false) or after a big zoom (clickCount above 0);
	    	// repeated small-button presses at the mid size do nothing.
	    	if(clickCount > 0 || !hasClick){
	    		if (wrapView.getChildCount() > 0 )
				{
					wrapView.removeAllViews() ;
				}
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Images wider than the screen are scaled to the screen width, keeping aspect:
				// 960x600 on a 480-wide screen gives factor 0.5 and a 480x300 view. Narrower
				// images are shown at their own size.
				if(mBm.getWidth() > dm.widthPixels){
					Bitmap scaleBitmap = null;
					try{
						int width = mBm.getWidth() ;
						int height = mBm.getHeight() ;
						float scaleWidth =  (float)dm.widthPixels/(float)width ;
						LOG.LOG(4, "ShowLarge", "width="+width+" height="+height+" scaleWidth="+scaleWidth);
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleWidth); //长和宽放大缩小的比例
						scaleBitmap = Bitmap.createBitmap(mBm, 0, 0, width, height, matrix, true);
					}catch (Exception e) {
						e.printStackTrace();
					}
					wrapImage = new PictureView(this, scaleBitmap, dm) ;
					wrapImage.setLayoutParams(new ViewGroup.LayoutParams(scaleBitmap.getWidth(), scaleBitmap.getHeight())) ;
					wrapImage.setScaleType(ImageView.ScaleType.FIT_XY) ;
					wrapImage.setId(12345) ;
					wrapView.addView(wrapImage) ;
				}else
				{
					wrapImage = new PictureView(this, mBm, dm) ;
					LOG.LOG(4, "ShowLargeImageActivity", "width="+mBm.getWidth()+" height="+mBm.getHeight());
					wrapImage.setLayoutParams(new ViewGroup.LayoutParams(mBm.getWidth(), mBm.getHeight())) ;
					wrapImage.setScaleType(ImageView.ScaleType.FIT_XY) ;
					wrapImage.setId(12345) ;
					wrapView.addView(wrapImage) ;
				}
				clickCount  = 0 ;
				hasClick  = true;
			}
	    	
	    }
	    private void showBigImage()
		{
	    	
	    	// At most two zoom steps per cycle. On a 480x800 screen a 240x300 image gives 480x600
	    	// on step one (factor 2) and 640x800 on step two (factor 800/300); a third press does
	    	// nothing until the small button resets clickCount.
	    	if(clickCount < 2){
	    		clickCount++;
	    		if (wrapView.getChildCount() > 0 )
				{
					wrapView.removeAllViews() ;
				}
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				//防止 放大时超过2次，并且 width>=width_dm && height < height_dm
				float greater = 1.0f;
				Bitmap scaleBitmap = null;
				int height = 0;
				int width = 0;
				try{
					width = mBm.getWidth() ;
					height = mBm.getHeight() ;
					if(mBm.getWidth() <= dm.widthPixels && mBm.getHeight() <= dm.heightPixels){//图片width、height都不大于窗口时，先放大适合width,再放大适合height
						// An image already exactly screen-wide skips the width step and goes
						// straight to the height fit.
						if(mBm.getWidth() == dm.widthPixels){
							clickCount++;
						}
						if(clickCount == 1){
							greater=(float)dm.widthPixels/(float)width;
						}else if(clickCount == 2){
							greater=(float)dm.heightPixels/(float)height;
						}
					}else if(mBm.getWidth() <= dm.widthPixels && mBm.getHeight() > dm.heightPixels){//长图只放大适合window width
						greater=(float)dm.widthPixels/(float)width;
					}else if(mBm.getWidth() > dm.widthPixels && mBm.getHeight() <= dm.heightPixels){//宽图放大适合窗口height
						// For a 1000x300 image on a 480x800 screen, step one keeps factor 1.0 and
						// redisplays the original; step two scales by 800/300.
						if(clickCount == 1){//一次放大以后，width大于window width时，不放大
							
						}else if(clickCount == 2){
							greater=(float)dm.heightPixels/(float)height;
						}
					}else if(mBm.getWidth() > dm.widthPixels && mBm.getHeight() > dm.heightPixels){//大图不做任何 放大
						
					}
					LOG.LOG(4, "ShowLarge", "width="+width+" height="+height+" scaleWidth="+greater);
					Matrix matrix = new Matrix();
					matrix.postScale(greater, greater); //长和宽放大缩小的比例
					// With greater left at 1.0, as in the oversized case, this yields an unscaled
					// copy of the original.
					scaleBitmap = Bitmap.createBitmap(mBm, 0, 0, width, height, matrix, true);
				}catch (Exception e) {
					e.printStackTrace();
				}
				wrapImage = new PictureView(this, scaleBitmap, dm) ;
				wrapImage.setLayoutParams(new ViewGroup.LayoutParams(scaleBitmap.getWidth(), scaleBitmap.getHeight())) ;
				wrapImage.setScaleType(ImageView.ScaleType.FIT_XY) ;
				wrapImage.setId(12345) ;
				wrapView.addView(wrapImage) ;
	    	}
			
		}
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // The detector's result for ACTION_DOWN comes from onDown, so returning true there
	        // keeps the following move events coming.
	        return gestureDetector.onTouchEvent(event);
	    }

	    @Override
	    public boolean onDown(MotionEvent e) 
	    {
	        
	        return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) 
	    {
	        return true;
	    }

	    @Override
	    public void onLongPress(MotionEvent e) 
	    {
	       
	    }

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) 
	    {
	    	LOG.LOG(4, "=======", "-----------------1") ;
	    	if (isTouch)
	    	{
	    		// The scroll distances go to the current PictureView, which handles the panning
	    		// itself.
	    		wrapImage.handleScroll(distanceX, distanceY) ;
	    	}
	        return true;
	    }

	    @Override
	    public void onShowPress(MotionEvent e) 
	    {
	    }
    
}
