/*
 * Loads images through two cache levels, then the network. The first level is an in-memory map of
 * soft references keyed by local path, and the second is the image file at that path. On a miss, a
 * ThreadPoolManager task downloads the URL, stores the bitmap in the map and as a JPEG file, and
 * posts it to the caller's callback through a Handler. Hex and MD5 helpers sit alongside.
 */
package com.quatetix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quatetix.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 操作图片的工具类
 *
 *
 */
public class ImageUtil {

	/**
	 * Soft references let the garbage collector reclaim bitmaps, so a key can remain while its
	 * reference is cleared.
	 */
	private static Map<String, SoftReference<Bitmap>> bmCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * bitmap to byte[]
	 *
	 * @param bitmap
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static String byteToHexString(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so a negative is shifted into 0..255: -1 becomes 255, written
			// "FF"; values under 16 get a leading zero, so 10 becomes "0A".
			digital = bytes[i];

			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital).toUpperCase());
		}
		return md5str.toString();
	}

	public interface ImageCallback {
		public void loadImage(Bitmap bitmap, String imagePath);
	}

	public static String getCacheImgPath() {
		String xhrdPath = null;
		// One specific Build.MODEL value gets its own fixed directory; otherwise external storage
		// is used when mounted, else a fixed internal directory.
		if ("MH900".equals(android.os.Build.MODEL)) {
			xhrdPath = "/MH900/xhrdv2.0/images/";
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			xhrdPath = Constant.SDCARD_CACHE_IMG_PATH;
		} else {
			xhrdPath = "/data/data/com.dorlador/files/images/";
		}
		return xhrdPath;
	}

	public static Bitmap getImageFromLocal(String imagePath) {
		Bitmap bmp = null;
		try {
			// A cleared soft reference counts as a miss and falls through to the file.
			if (bmCache.containsKey(imagePath)
					&& bmCache.get(imagePath).get() != null) {
				return bmCache.get(imagePath).get();
			} else {
				File file = new File(imagePath);
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(imagePath);
					// The modification time is bumped on each disk read; a bitmap read from disk
					// is not put into bmCache.
					file.setLastModified(System.currentTimeMillis());
					return bmp;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * 根据图片的路径加载图片
	 *
	 * @param imageName
	 *            图片的路径
	 * @param callback
	 */
	public static Bitmap loadImage(String imageName,
								   final ImageCallback callback) {

		// imageName serves both as the file name under the cache directory and as the URL fetched
		// on a miss.
		String imagePath = getCacheImgPath().concat(imageName);

		return loadImage(imagePath, imageName, callback);
	}

	public static Bitmap loadImage(final String imagePath, String imgUrl, final ImageCallback callback) {

		Bitmap bmp = getImageFromLocal(imagePath);

		if (bmp == null) {

			// Built on the calling thread, so the caller must have a Looper, and the callback runs
			// on that thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null)
						callback.loadImage((Bitmap) msg.obj, imagePath);
				}
			};
			final String str = imgUrl;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(str);
						Log.e("图片加载", str);
						URLConnection con = url.openConnection();
						con.connect();
						Bitmap bitmap = null;

						BufferedInputStream bis = new BufferedInputStream(
								con.getInputStream(), 8192);
						bitmap = BitmapFactory.decodeStream(bis);

						if (bitmap != null) {
							bmCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
							// Saving comes before the message is sent, so if saveImage throws, the
							// callback is skipped although the bitmap is already in bmCache.
							saveImage(imagePath, bitmap2Bytes(bitmap));
							Message msg = handler.obtainMessage();
							msg.obj = bitmap;
							// 通知UI线程回调
							handler.sendMessage(msg);
						}

					} catch (IOException e) {
						e.printStackTrace();
						Log.e(ImageUtil.class.getName(), "保存图片到本地存储卡出错！");
					}
				}
			};
			ThreadPoolManager.getInstance().addTask(run);

		}

		return bmp;
	}

	/**
	 * MD5摘要，返回大写十六进制字符串；出错时返回原字符串
	 *
	 * @param s
	 */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] digest = md.digest();
			return byteToHexString(digest);
		} catch (Exception e) {
			// On failure the input comes back as it is, so callers may get a non-hex string.
			return s;
		}
	}

	/**
	 * 用输入流来加载图片，加载出来的是原来的1/sample大小
	 *
	 * @param sample
	 */
	public static Bitmap sampleBitmap(InputStream in, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeStream(in, null, options);
	}

	/**
	 * 本地保存图片
	 *
	 * @param path
	 *            缓存的图片路径
	 * @param imageData
	 */
	public static void saveImage(String path, byte[] imageData) throws IOException {
		File imgfile = new File(path);

		// An existing file is left untouched, so a cached image is never overwritten.
		if (!imgfile.exists()) {
			File pFile = imgfile.getParentFile();
			if (!pFile.exists()) {
				pFile.mkdirs();
			}
			imgfile.createNewFile();
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(imageData);
			fos.flush();
			fos.close();

		}
	}
}
