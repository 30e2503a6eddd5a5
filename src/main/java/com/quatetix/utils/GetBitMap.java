/*
 * Loads bitmaps from local files and rescales bitmaps with a Matrix. Most file loaders turn a URL
 * into a file name with FileDirectory.getFileNameByURL, join it to a directory path and decode the
 * file. They return null when the name or file is missing or decoding fails, printing any
 * exception. The instance keeps a Context for reading the default asset image, which
 * getlocalBitmap falls back to for thumbnails that are absent or unreadable.
 */
package com.quatetix.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;
import com.quatetix.info.ContentInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetBitMap {
	/**
	 * Used only by the instance methods, to reach the app's assets.
	 */
	private Context context;

	public GetBitMap(Context context) {
		this.context = context;
	}

	/**
	 * 从本地读取图片
	 * 
	 * @param path
	 *            图片所在目录
	 * @param url
	 *            图片的url
	 */
	public static Bitmap getBitmap(String path, String url) {
		Bitmap bitMap = null;

		// The path is joined to the name with no separator, so it must end with one; a null name
		// returns null before touching the disk.
		String filename = FileDirectory.getFileNameByURL(url);
		if (filename == null) {
			return null;
		}

		File file = new File(path + filename);
		try {
			// A missing file, or one that does not decode, leaves the result null.
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				bitMap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitMap;
	}

	public static Bitmap getBitmapByByte(String path, String url) {
		Bitmap bitMap = null;
		String filename = FileDirectory.getFileNameByURL(url);
		if (filename == null) {
			return null;
		}

		File file = new File(path + filename);
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				// The whole file is read into memory before decoding, and readStream closes the
				// stream itself.
				byte[] bs = GetBitMap.readStream(in);
				bitMap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {

		}
		// An OutOfMemoryError while reading or decoding is swallowed and also gives null.
		return bitMap;
	}

	public static Bitmap getBitmapbyName(String path, String fileName) {
		Bitmap bitMap = null;
		// Unlike getBitmap, the given name is used as it is, with no URL lookup.
		String filename = fileName;
		if (filename == null)
			return null;

		File file = new File(path + filename);
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				bitMap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitMap;
	}

	/**
	 * 缩放到指定宽高后的图片
	 * 
	 * @param path
	 * @param url
	 * @param squareWidth
	 * @param squareHeigth
	 */
	public synchronized static Bitmap getSquareBitmap(String path, String url,
			int squareWidth, int squareHeigth) {
		// Synchronized on the class, so concurrent callers decode and scale one at a time.
		Bitmap bitMap = null;
		Bitmap newBitMap = null;

		String filename = FileDirectory.getFileNameByURL(url);
		if (filename == null) {
			return null;
		}
		File file = new File(path + filename);
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				bitMap = BitmapFactory.decodeStream(in);
				in.close();
				// If decoding returns null, getWidth throws a NullPointerException, which the
				// catch turns into a null result.
				float width = bitMap.getWidth();
				float heigth = bitMap.getHeight();
				Matrix matrix = new Matrix();
				// Each axis is scaled on its own, so aspect ratio is not kept: 200x100 into 50x50
				// gives factors 0.25 and 0.5.
				float scaleWidth = (((float) squareWidth) / width);
				float scaleHeight = (((float) squareHeigth) / heigth);
				matrix.postScale(scaleWidth, scaleHeight);

				newBitMap = Bitmap.createBitmap(bitMap, 0, 0, (int) width,
						(int) heigth, matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitMap;
	}

	/**
	 * 将InputStream转换成byte[]
	 * 
	 * @param inStream
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1, then closes both streams, including
		// the caller's.
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 
	 * @param bitmap
	 *            图片
	 * @param newWidth
	 *            新的图片的宽度
	 * @param newHeight
	 *            新的图片的高度
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = (float) newWidth / width;
		// The factors are independent: 400x300 to 200x200 gives 0.5 and about 0.667, stretching to
		// exactly the target.
		float scaleHeight = (float) newHeight / height;
		// 设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * 宽或者高 按最大缩放
	 * 
	 * @param bitmap
	 * @param maxWidth
	 * @param maxHeight
	 */
	public static Bitmap zoomImageByMax(Bitmap bitmap, int maxWidth,
			int maxHeight) {
		// Returns the very same bitmap when no side is over its limit, and a scaled copy
		// otherwise.
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		float scaleWidth = maxWidth;
		float scaleHeight = maxHeight;
		Matrix matrix = new Matrix();
		if (srcWidth > maxWidth && srcHeight > maxHeight) {
			// When both sides exceed, the longer side picks one factor for both axes: 800x600 with
			// limits 400x400 gives 0.5 and 400x300.
			if (srcHeight < srcWidth) {
				scaleWidth = ((float) maxWidth) / srcWidth;
				// This reduces to maxWidth/srcWidth, the same factor as scaleWidth.
				scaleHeight = ((float) maxWidth * srcHeight / srcWidth)
						/ srcHeight;
				// 设置缩放比例
				matrix.postScale(scaleWidth, scaleHeight);
				// 建立新的bitmap，其内容是对原bitmap的缩放后的图
				Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
						srcHeight, matrix, true);
				return newbm;
			} else if (srcHeight > srcWidth) {
				scaleWidth = ((float) maxHeight * srcWidth / srcHeight)
						/ srcWidth;
				scaleHeight = ((float) maxHeight) / srcHeight;
				// 设置缩放比例
				matrix.postScale(scaleWidth, scaleHeight);
				// 建立新的bitmap，其内容是对原bitmap的缩放后的图
				Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
						srcHeight, matrix, true);
				return newbm;
			} else {
				// Square sources get separate factors and come out at exactly maxWidth by
				// maxHeight.
				scaleWidth = ((float) maxWidth) / srcWidth;
				scaleHeight = ((float) maxHeight) / srcHeight;
				// 设置缩放比例
				matrix.postScale(scaleWidth, scaleHeight);
				// 建立新的bitmap，其内容是对原bitmap的缩放后的图
				Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
						srcHeight, matrix, true);
				return newbm;
			}
		} else if (srcWidth > maxWidth) {
			// Only the width exceeds: 800x300 with limits 400x400 is scaled by 0.5 on both axes,
			// giving 400x150.
			scaleWidth = ((float) maxWidth) / srcWidth;
			scaleHeight = ((float) maxWidth * srcHeight / srcWidth) / srcHeight;
			// 设置缩放比例
			matrix.postScale(scaleWidth, scaleHeight);
			// 建立新的bitmap，其内容是对原bitmap的缩放后的图
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
					srcHeight, matrix, true);
			return newbm;
		} else if (srcHeight > maxHeight) {
			// Only the height exceeds: maxHeight/srcHeight is applied to both axes.
			scaleWidth = ((float) maxHeight * srcWidth / srcHeight) / srcWidth;
			scaleHeight = ((float) maxHeight) / srcHeight;
			// 设置缩放比例
			matrix.postScale(scaleWidth, scaleHeight);
			// 建立新的bitmap，其内容是对原bitmap的缩放后的图
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
					srcHeight, matrix, true);
			return newbm;
		}
		return bitmap;
	}
	
	public static Bitmap zoomImageByWidth(Bitmap bitmap, double newWidth) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = (float) newWidth / srcWidth;
		// Height reuses the width factor so proportions hold: 800x600 to width 400 gives 400x300,
		// and a wider target enlarges the image.
		float scaleHeight = scaleWidth;
		Matrix matrix = new Matrix();
		// 设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
				srcHeight, matrix, true);
		return newbm;
	}

	public Bitmap getdefaultBitmap() {
		AssetManager am = context.getAssets();
		InputStream is = null;
		Bitmap bmp = null;
		// Reads default.png from the assets; if an IOException comes before decoding, the result
		// is null.
		try {
			is = am.open("default.png");
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bmp;
	}

	 private String homeDir;
	public Bitmap getlocalBitmap(ContentInfo info) {
		Bitmap bmp = null;
		// Directories get the bundled directory drawable without any file access.
		if (info.getIsDirectory()) {
			bmp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.directory);
		} else {
			homeDir = ConfigInfo.getHomeDir();
			String path = FileDirectory.getThumbPath();
			String url = info.getThumbUrl();
			String filePath = path + FileDirectory.getFileNameByURL(url);
			File file = new File(filePath);
			boolean ifExists = file.exists();
			// A missing file, or an IOException while reading, falls back to the default asset; a
			// file that exists but fails to decode still yields null.
			if (!ifExists) {
				bmp = getdefaultBitmap();
			} else {
				InputStream fis;
				try {
					fis = new FileInputStream(file);
					bmp = BitmapFactory.decodeStream(fis);
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					bmp = getdefaultBitmap();
				}
			}
		}
		return bmp;
	}

}
