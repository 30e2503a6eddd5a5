/*
 * Colours every 《...》 span and @mention in a TextView's text blue, plus an optional caller-given
 * range, without making anything clickable. After colouring, smiley spans are added and the text
 * is set back. The two entry points differ only in the extra argument passed to addSmileySpans.
 */
package com.quatetix.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quatetix.info.AtV8Infos;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将微吧内容中的《商品名称》和@好友名称高亮显示（不生成链接）
 * 
 */
public class DealFeedNoLink {
	/**
	 * srcs and srce mark an extra range to colour and must lie inside the text, or setSpan throws.
	 */
	public static void extractMention2Link(final TextView tv,
			final ArrayList<AtV8Infos> atV8Infos, Context con, int srcs, int srce) {

		tv.setAutoLinkMask(0);// 这里必须设置为0，0表示用户自定义匹配到的字段的链接，否则设置其他的，将替换成android自带的匹配模式识别出的字段
		SpannableString ss =new SpannableString(tv.getText());//设置高亮关键词
		// Either alternative can match; each match gets its own blue span, whichever alternative
		// it came from.
		Pattern pattern = Pattern.compile("(《(.*?)》)|(@[一-龥\\w_-]+)");// 设置匹配规则
		Matcher m = pattern.matcher(ss);// 确定匹配位置
		boolean result = m.find();
		while (result) {
			int start = m.start();//匹配的开始位置
			int end = m.end();//匹配的结束位置
			int colorBlue = Color.BLUE;
			ForegroundColorSpan span_blue = new ForegroundColorSpan(colorBlue);
			ss.setSpan(span_blue, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮颜色
			result = m.find();
		}
		// The range is used only when srcs is at least 0 and srce is not before it; srcs equal to
		// srce gives an empty span.
		if (srcs > -1 && srce >= 0 && srce >= srcs){
			ForegroundColorSpan span_blue = new ForegroundColorSpan(Color.BLUE);
			ss.setSpan(span_blue, srcs, srce, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮颜色
		}
		WB_Face_Parse parse = new WB_Face_Parse(con);
		// Colour spans are set before smiley parsing, on the same SpannableString.
		tv.setText(parse.addSmileySpans(ss));
	}
	
	
	public static void extractMention2LinkFeedList(final TextView tv,
			final ArrayList<AtV8Infos> atV8Infos, Context con, final int srcs,final int srce) {

		tv.setAutoLinkMask(0);// 这里必须设置为0，0表示用户自定义匹配到的字段的链接，否则设置其他的，将替换成android自带的匹配模式识别出的字段
		SpannableString ss = new SpannableString(tv.getText());
		Pattern pattern = Pattern.compile("(《(.*?)》)|(@[一-龥\\w_-]+)");// 设置匹配规则
		Matcher m = pattern.matcher(ss);// 确定匹配位置
		boolean result = m.find();
		while (result) {
			int start = m.start();
			int end = m.end();
			int colorBlue = Color.BLUE;
			ForegroundColorSpan span_blue = new ForegroundColorSpan(colorBlue);
			ss.setSpan(span_blue, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮颜色
			result = m.find();
		}
		if (srcs > -1 && srce >= 0 && srce >= srcs){
			ForegroundColorSpan span_blue = new ForegroundColorSpan(Color.BLUE);
			ss.setSpan(span_blue, srcs, srce, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮颜色
		}
		WB_Face_Parse parse = new WB_Face_Parse(con);
		// The only difference from extractMention2Link is the extra 50 passed to addSmileySpans.
		tv.setText(parse.addSmileySpans(ss,50));
	}
}
