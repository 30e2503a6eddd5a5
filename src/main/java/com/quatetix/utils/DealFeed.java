/*
 * Turns bracketed goods names and @mentions in a TextView's text into clickable links, using the
 * goods and mention lists held by a FeedContentInfoNew. Smiley spans are applied first. Then one
 * Linkify pass per non-empty list adds links. In each pass, a MatchFilter keeps only matches equal
 * to a listed name whose id is not "-1", and a TransformFilter swaps the matched text for a comma
 * plus a URL built by URLUtil.getFomartURL from that entry's fields.
 */
package com.quatetix.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.quatetix.config.MyWbInfo;
import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将微吧内容中的《商品名称》和@好友名称处理成链接
 * 
 */
public class DealFeed {
	/**
	 * tv and fcin must be non-null; the TextView's current text is both the input and the thing
	 * replaced.
	 */
	public static void extractMention2Link(final TextView tv, FeedContentInfoNew fcin, Context con) {
		final ArrayList<AtV8Infos> atV8Infos = fcin.getAtV8Infos();
		final ArrayList<GoodsInfo> goodsInfos = fcin.getOutGoodsInfos();
		tv.setAutoLinkMask(0);//这里必须设置为0，0表示用户自定义匹配到的字段的链接，否则设置其他的，将替换成android自带的匹配模式识别出的字段
		SpannableString ss = new SpannableString(tv.getText());
		WB_Face_Parse parse = new WB_Face_Parse(con);
		// Smiley spans go in first, since each Linkify pass works on whatever text the TextView
		// holds when it runs.
		tv.setText(parse.addSmileySpans(ss));
		// 用linkify解析商品
		if(goodsInfos != null && goodsInfos.size() != 0){
			// The lazy group makes each bracket pair its own match: in "《A》 and 《B》" the
			// candidates are "《A》" and "《B》", not one span across both.
			Linkify.addLinks(tv,Pattern.compile("《(.*?)》"),
					String.format("%s/?%s=", Defs.TRENDS_SCHEMA, Defs.PARAM_UID),
					new Linkify.MatchFilter() {
						@Override
						public boolean acceptMatch(CharSequence s, int start,
								int end) {
							if (s != null) {
								String curEntityText = new String(s
										.toString().substring(start, end));
								Iterator<GoodsInfo> itGoods = goodsInfos
										.iterator();
								while (itGoods.hasNext()) {
									GoodsInfo ginfo = itGoods
											.next();
									String goodsName = "《"
											+ ginfo.getGoodsName()
											+ "》";
									// An entry with the right name but id "-1" does not end the
									// search; later entries with the same name are still checked.
									if (curEntityText.equals(goodsName)
											&& !ginfo.getGoodsId().equals(
													"-1")) {
										// 商品名中含有书名号或商品标记时不生成链接
										String name = ginfo
												.getGoodsName();
										if (name.indexOf("《") != -1
												|| name.indexOf("》") != -1
												|| name.indexOf("[GD,") != -1)
											return false;
										else {
											return true;
										}
									}
								}
							}
							// Reached for a null sequence or when no entry matches, so the
							// bracketed text stays plain.
							return false;
						}
					},
					new Linkify.TransformFilter() {
						@Override
						public String transformUrl(Matcher m, String url) {
							// Linkify hands the matched text in as url, so it is compared against
							// each bracketed name again.
							if (url != null) {
								Iterator<GoodsInfo> itGoods = goodsInfos
										.iterator();
								// If no entry matches, the matched text is returned unchanged.
								String sStr = url;
								while (itGoods.hasNext()) {
									GoodsInfo ginfo = itGoods.next();
									if (url.equals("《"
											+ ginfo.getGoodsName() + "》")) {
										HashMap<String, String> paraList = new HashMap<String, String>();
										paraList.put("productId",
												ginfo.getGoodsId());
										paraList.put("consistType",
												ginfo.getGoodsType());
										HashMap<String, String> extraParaList = new HashMap<String, String>();
										extraParaList.put(
												"productName",
												ginfo.getGoodsName());
										extraParaList.put(
												"productId",
												ginfo.getGoodsId());
										// Cleared first, so a failing URL build leaves only the
										// prefix instead of the goods name.
										sStr = "";
										try {
											sStr = ","
													+ URLUtil
															.getFomartURL(
																	7,
																	paraList,
																	extraParaList);
										} catch (Exception e) {
											e.printStackTrace();
										}
										System.out.println(sStr);
										// Stops at the first entry with this name, so later
										// duplicates never supply ids.
										break;
									}
								}
								return sStr;
							} else {
								return url;
							}
						}
					});
		}
		if (atV8Infos!= null&&atV8Infos.size() != 0) {
			// An @ followed by CJK ideographs U+4E00 to U+9FA5, word characters, underscores or
			// hyphens: "@abc_1 hi" yields "@abc_1".
			Linkify.addLinks(tv,
					Pattern.compile("@[\u4e00-\u9fa5\\w_-]+"),
					String.format("%s/?%s=", Defs.TRENDS_SCHEMA, Defs.PARAM_UID),
					new Linkify.MatchFilter() {
						public boolean acceptMatch(CharSequence s, int start,
								int end) {
							if (s != null) {
								String curEntityText = new String(s
										.toString().substring(start, end));
								Iterator<AtV8Infos> itV8s = atV8Infos
										.iterator();
								while (itV8s.hasNext()) {
									AtV8Infos oV8s = itV8s.next();
									if (curEntityText.equals("@"
											+ oV8s.getV8Name())
											&& (!oV8s.getV8Id().equals("-1"))) {
										return true;
									}
								}
								return false;
							}
							return false;
						}
					}, new Linkify.TransformFilter() {
						public String transformUrl(Matcher m, String url) {
							if (url != null) {
								String sStr = url;
								Iterator<AtV8Infos> itV8s = atV8Infos
										.iterator();
								while (itV8s.hasNext()) {
									AtV8Infos oV8s = itV8s.next();
									// Only the name is compared here, not the "-1" id, so the
									// first entry with that name supplies the ids.
									if (url.equals("@" + oV8s.getV8Name())) {
										HashMap<String, String> paraList = new HashMap<String, String>();
										paraList.put("v8Id",
												oV8s.getV8Id());
										HashMap<String, String> extraParaList = new HashMap<String, String>();
										extraParaList.put("v8Id",
												oV8s.getV8Id());
										extraParaList.put("v8UserType",
												oV8s.getV8Type());
										extraParaList.put("v8Name",
												oV8s.getV8Name());
										sStr = "";
										try {
											// 自己的链接指向个人信息，其他人指向其微吧首页
											if ((oV8s.getV8Id())
													.equals(MyWbInfo
															.getV8Id())) {
												// Code 1 when the id equals MyWbInfo.getV8Id(), code
												// 12 for every other id.
												sStr = ","
														+ URLUtil
																.getFomartURL(
																		1,
																		paraList,
																		extraParaList);
											} else {
												sStr = ","
														+ URLUtil
																.getFomartURL(
																		12,
																		paraList,
																		extraParaList);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										System.out.println(sStr);
										break;
									}
								}
								return sStr;
							} else {
								return url;
							}
						}
					});
		}
	}
	
}
