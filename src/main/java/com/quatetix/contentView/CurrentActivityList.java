/*
 * Keeps one lazily created, shared ArrayList of Activity objects, reached through getInstance and
 * created on the first call.
 */
package com.quatetix.contentView;

import android.app.Activity;

import com.quatetix.log.LOG;

import java.util.ArrayList;

/**
 * 保存当前Activity的列表(单例)
 */
public class CurrentActivityList extends ArrayList<Activity> {
	public static volatile CurrentActivityList instance = null;
	public static synchronized CurrentActivityList getInstance() {
		if (null == instance) {
			synchronized (CurrentActivityList.class) {
				if (null == instance) {
					// Logs only once, when the list is first created.
					LOG.LOG(4, "CurrentActivityList", "CurrentActivityList is null");
					instance = new CurrentActivityList();
				}
			}
		} 

		return instance;
	}
}
