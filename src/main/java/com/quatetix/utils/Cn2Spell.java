/*
 * Converts Chinese text to pinyin with pinyin4j, either as full syllables or as first letters.
 * Both public methods build one lowercase, toneless format per call. Each char then passes through
 * toPinyin, and the char itself is kept when no reading is found.
 */
package com.quatetix.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调；多音字取第一个读音；非汉字原样保留）。
 */
public class Cn2Spell {

	private static HanyuPinyinOutputFormat getFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so "绿" becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	/**
	 * 取一个字的拼音，不是汉字时返回null
	 */
	private static String toPinyin(char c, HanyuPinyinOutputFormat format) {
		// ASCII chars skip the lookup. Other non-Chinese chars fall through because pinyin4j
		// returns null for them.
		if (c < 0x80) {
			return null;
		}
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 汉字转换为拼音的首字母，例如"张三" → "zs"
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		HanyuPinyinOutputFormat format = getFormat();
		for (char c : chines.toCharArray()) {
			String pinyin = toPinyin(c, format);
			// Only the first letter of each reading is kept, and other chars stay as they are:
			// "张三A1" gives "zsA1".
			sb.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return sb.toString();
	}

	/**
	 * 汉字转换为全拼，例如"张三" → "zhangsan"
	 */
	public static String converterToSpell(String chines) {
		if (chines == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		HanyuPinyinOutputFormat format = getFormat();
		for (char c : chines.toCharArray()) {
			String pinyin = toPinyin(c, format);
			if (pinyin != null) {
				// Syllables are joined without separators, so "西安" gives "xian", the same as "先".
				sb.append(pinyin);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
