/*
 * Sorts the followed-bar list in place by each entry's pinyin name. It reuses SortPY.comparePY, so
 * the case-insensitive, null-last ordering stays identical to the contact sort.
 */
package com.quatetix.utils;

import com.quatetix.info.weiba.WB_liebiao_Info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 微吧关注列表按名字拼音（getPyName）排序，不区分大小写；没有拼音的排在最后。
 */
public class SortPY_WBGuanZhu {

	public static void sort(ArrayList<WB_liebiao_Info> infos) {
		// A null list is ignored rather than throwing.
		if (infos == null) {
			return;
		}
		Collections.sort(infos, new Comparator<WB_liebiao_Info>() {
			@Override
			public int compare(WB_liebiao_Info i1, WB_liebiao_Info i2) {
				// Any change to the ordering rule belongs in comparePY, so both sorters keep
				// agreeing.
				return SortPY.comparePY(i1.getPyName(), i2.getPyName());
			}
		});
	}
}
