/*
 * Holds a list's lid, its title and its push info entries, and can remove every entry of a given
 * type.
 */
package com.Zaltero.Mobile.PDF;

import java.util.ArrayList;
import java.util.List;

public class PushInfoList {
	public String lid;
	public String title;
	public List<PushInfoBean> pushInfoList;
	{
		pushInfoList = new ArrayList<PushInfoBean>();
	}

	public void removeAssgnTypeInfoBeans(String aTypeStr) {
		if (aTypeStr == null || pushInfoList == null) {
			return;
		}
		int i = 0;
		// The index is not advanced after a removal, so the element that shifts into slot i is
		// checked too.
		while (i < pushInfoList.size()) {
			if (aTypeStr.equals(pushInfoList.get(i).type)) {
				pushInfoList.remove(i);
				continue;
			}
			i++;
		}
	}
}
