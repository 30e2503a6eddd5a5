/*
 * Sorts a contact list in place by each contact's pinyin string, ignoring case and putting null
 * pinyin last. comparePY holds the ordering rule and is package-visible so the other pinyin
 * sorters reuse the same rule.
 */
package com.quatetix.utils;

import com.quatetix.phone.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 联系人按拼音（getsPYName）排序，不区分大小写；没有拼音的排在最后。
 */
public class SortPY {

	public static void sort(ArrayList<Contact> contacts) {
		// A null list is ignored rather than throwing, and the list is sorted in place.
		if (contacts == null) {
			return;
		}
		Collections.sort(contacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact c1, Contact c2) {
				return comparePY(c1.getsPYName(), c2.getsPYName());
			}
		});
	}

	/**
	 * 比较两个拼音串，null排在最后
	 */
	static int comparePY(String py1, String py2) {
		// Example ordering of "b", null, "A": nulls compare greater than any string, so the result
		// is "A", "b", null. Two nulls are equal, so they keep their order under the stable sort.
		if (py1 == null) {
			return py2 == null ? 0 : 1;
		}
		if (py2 == null) {
			return -1;
		}
		return py1.compareToIgnoreCase(py2);
	}
}
