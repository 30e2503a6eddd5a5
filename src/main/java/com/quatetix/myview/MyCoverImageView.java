/*
 * An ImageView that decodes the icobox frame bitmap in every constructor.
 * setImageBitmapWithCoverIn shows RoundCorner.toRoundCorner2 applied to that frame and the given
 * bitmap. The static helpers work on bitmaps without using the view. montageBitmap lays one bitmap
 * over the corner of another. toRoundCorner clips an image to a rounded rectangle and then passes
 * the result through drawImageDropShadow.
 */
package com.quatetix.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dorlador.edu.R;
import com.quatetix.utils.RoundCorner;

public class MyCoverImageView extends ImageView {
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Frame bitmap decoded from icobox in each constructor, and passed to toRoundCorner2 as its
	 * first bitmap.
	 */
	public Bitmap bm1;
	private Context context;

	public MyCoverImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		bm1=BitmapFactory.decodeResource(context.getResources(), R.drawable.icobox);
	}
	public MyCoverImageView (Context context){
		super(context);
		this.context = context;
		bm1=BitmapFactory.decodeResource(context.getResources(), R.drawable.icobox);
	}
	public MyCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bm1=BitmapFactory.decodeResource(context.getResources(), R.drawable.icobox);
	}
	  /**
	   * extractAlpha returns the input's alpha mask blurred by 1 px, and offsetXY receives where
	   * that mask sits relative to the input. offsetXY is only logged. The mask is copied, and the
	   * original is drawn on the copy one pixel right and down. The result has the mask's size,
	   * which the blur can make larger than the input.
	   */
	  private static Bitmap drawImageDropShadow(Bitmap originalBitmap) {
	        BlurMaskFilter blurFilter = new BlurMaskFilter(1.0f,
	                BlurMaskFilter.Blur.NORMAL);
	        Paint shadowPaint = new Paint();
	        shadowPaint.setAlpha(191);
	        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        shadowPaint.setColor(Color.WHITE);
	        shadowPaint.setMaskFilter(blurFilter);
	        int[] offsetXY = new int[2];
	        Bitmap shadowImage = originalBitmap.extractAlpha(shadowPaint, offsetXY);

	        // The extracted mask holds only alpha, so a mutable ARGB_8888 copy is needed as a
	        // target that can take the coloured original. The mask is recycled once the copy
	        // exists.
	        Bitmap shadowCopy = shadowImage.copy(Bitmap.Config.ARGB_8888, true);
	        Canvas c = new Canvas(shadowCopy);
	        
	        int px=offsetXY[0];
	        int py=offsetXY[1];
	        Log.d("flydy", " px:"+px+" py:"+py);
	        c.drawBitmap(originalBitmap, 1, 1, null);
	        shadowImage.recycle();
	        return shadowCopy;
	    }
	
	
	/**
	 * Scales source to bitmap's size minus wadd and hadd, and draws it at the top-left over a copy
	 * of bitmap. For example, a 100x80 bitmap with wadd 10 and hadd 6 gets a 90x74 source, leaving
	 * bitmap visible in a 10 px strip on the right and a 6 px strip below. createScaledBitmap
	 * throws if either reduced size is zero or less.
	 */
	public static Bitmap montageBitmap(Bitmap bitmap, Bitmap source, int wadd,
			int hadd) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();

		Bitmap newImage = Bitmap.createScaledBitmap(source, srcWidth
				- wadd, srcHeight - hadd, true);

		Bitmap output = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(output);
		cv.drawBitmap(bitmap, 0, 0, null);
		cv.drawBitmap(newImage, 0, 0, null);
		// createScaledBitmap can return source itself when no scaling is needed, so only a
		// separate scaled copy is recycled.
		if (newImage != source) {
			newImage.recycle();
		}
		return output;
	}

	/**
	 * GradientDrawable takes eight values, an x and a y radius for each corner, in the order
	 * top-left, top-right, bottom-right, bottom-left.
	 */
	static void setCornerRadii(GradientDrawable drawable, float r, float r2,
			float r3, float r4) {
		drawable.setCornerRadii(new float[] { r, r, r2, r2, r3, r3, r4, r4 });
	} 

	/**
	 * Paints a rounded rectangle with corner radius pixels into a transparent bitmap. It then
	 * draws bitmap into a layer whose paint uses SRC_IN, so on restore only the image pixels
	 * inside the opaque rounded shape remain. The gradient colours only supply coverage and do not
	 * tint the image.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {  
	  
	    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
			bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    	
	    	Bitmap bitmapR = Bitmap.createBitmap(bitmap.getWidth(),
			bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			Canvas cvR = new Canvas(bitmapR);
			cvR.drawColor(Color.TRANSPARENT);
			GradientDrawable gradientDrawabler = new GradientDrawable(
					GradientDrawable.Orientation.TL_BR, new int[] {
							Color.RED, Color.GREEN, Color.BLUE });
			gradientDrawabler.setBounds(rect);
			gradientDrawabler.setShape(GradientDrawable.RECTANGLE);
			gradientDrawabler.setGradientRadius((float) (60 * Math.sqrt(2)));
			gradientDrawabler.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			setCornerRadii(gradientDrawabler, pixels, pixels, pixels, pixels);
			gradientDrawabler.draw(cvR);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.SRC_IN));
			paint.setShadowLayer(0,5,5,0xff909090);
			int layer=cvR.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
			BitmapDrawable bdImage = new BitmapDrawable(bitmap);
			bdImage.setBounds(rect);
			bdImage.draw(cvR);
			// restore merges the layer onto bitmapR through the SRC_IN paint. Without it the image
			// would never reach bitmapR.
			cvR.restore();
			
			bitmap= drawImageDropShadow(bitmapR);
	    	// drawImageDropShadow returns a new bitmap, so the intermediate bitmapR can be
	    	// recycled here.
	    	bitmapR.recycle();
	    	return bitmap;
	    }  
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	public void setImageBitmapWithCoverIn(Bitmap bs,int pixels){
		// The radius passed on is always 10, whatever pixels holds.
		super.setImageBitmap((new RoundCorner()).toRoundCorner2(bm1,bs,10,context));
	}
	
}
