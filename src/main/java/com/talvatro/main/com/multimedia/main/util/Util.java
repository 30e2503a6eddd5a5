/*
 * Static helpers that return an icon bitmap for a file, append one string list onto another, and
 * format a byte count as B, K or M text.
 */
package com.talvatro.main.com.multimedia.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlador.edu.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Util
{


	/**
	 * Decodes R.drawable.icon from resources on every call, giving a new Bitmap for directories
	 * and files alike.
	 */
	public static Bitmap getFileIcon(Context mContext, File file)
	{
		Bitmap map;
		if (file.isDirectory())
			map = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);// 文件夹
		else
		{
			String fileName = file.getName();
			map = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
			fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		}
		return map;
	}



	/**
	 * Mutates and returns one itself, with two's elements appended in order; a null two throws
	 * NullPointerException.
	 */
	public static ArrayList<String> combineArrayList(ArrayList<String> one, ArrayList<String> two)
	{
		for (String str : two)
			one.add(str);
		return one;
	}

	/**
	 * K truncates by integer division and M rounds to two decimals. For example, 1023 gives
	 * "1023B", 1536 gives "1K" and 3145728 gives "3.00M". Sizes of 1 GiB and up stay in M, such as
	 * "2048.00M", and negative sizes take the B branch.
	 */
	public static Object convertfilesize(long filesize)
	{

		String result;

		if ((filesize < 1024))
		{
			result = filesize + "B";
		}
		else if (filesize >= 1024 && filesize < 1024 * 1024)
		{
			result = filesize / 1024 + "K";
		}
		else
		{
			DecimalFormat format = new DecimalFormat("0.00");

			result = format.format(filesize / (1024.0 * 1024)) + "M";
		}

		return result;
	}

}
