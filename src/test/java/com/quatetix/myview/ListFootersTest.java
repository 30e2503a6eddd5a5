/*
 * Drives the "more" footers of three list views directly, without any activity. Each test builds
 * the view on the Robolectric application and counts load requests through the listener. It finds
 * the footer through a view id inside it and clicks it. Every assertion depends on the state the
 * previous call left behind: a tap while loading is ignored, the completion call re-arms the
 * footer, and the no-more or disabled states stop further loads.
 */
package com.quatetix.myview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.view.component.mylistview.ListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The states of the two list views' "more" footers: what they show and when a tap loads more. */
@RunWith(RobolectricTestRunner.class)
public class ListFootersTest {
	@Test
	public void myListViewLoadsOnceATapUntilCompleteAndNotWhenNothingIsLeft() {
		MyListView list = new MyListView(RuntimeEnvironment.getApplication());
		// A one-element array because a lambda may only capture effectively final locals; the
		// array reference stays final while its slot counts the calls.
		int[] loads = new int[1];
		list.setOnFooterListener(() -> loads[0]++);
		TextView text = list.findViewById(R.id.footer_text);
		// Clicks go to the text view's parent, the footer's clickable container, not to the text
		// itself.
		View footer = (View) text.getParent();
		assertEquals("点击可以查看更多...", text.getText().toString());

		// Two taps before any completion give one load: the first switches the footer into its
		// updating state, in which the second tap does nothing.
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		assertEquals("更新中...", text.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.footer_progress).getVisibility());

		// onFooterComplete ends the updating state, so the next tap raises the count from 1 to 2.
		list.onFooterComplete();
		footer.performClick();
		assertEquals(2, loads[0]);

		// After setNoInfosFoot the footer shows the no-more text, and a tap leaves the count at 2.
		list.setNoInfosFoot();
		footer.performClick();
		assertEquals(2, loads[0]);
		assertEquals("没有更多信息了", text.getText().toString());

		// The boolean works as a visibility switch: false hides the footer with GONE, and true
		// shows it again without re-adding anything.
		list.removeFooter(false);
		assertEquals(View.GONE, footer.getVisibility());
		list.removeFooter(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void theCollectListShowsItsFooterAndLoadsOnceATapUntilComplete() {
		MyCollectListView list = new MyCollectListView(RuntimeEnvironment.getApplication());
		int[] loads = new int[1];
		list.setOnFooterListener(() -> loads[0]++);
		TextView text = list.findViewById(R.id.footer_text);
		View footer = (View) text.getParent();
		assertEquals(1, list.getFooterViewsCount());

		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		assertEquals("更新中...", text.getText().toString());
		list.onFooterComplete();
		footer.performClick();
		assertEquals(2, loads[0]);
	}

	@Test
	public void theComponentListViewLoadsOnceUntilStoppedAndHidesWhenDisabled() {
		com.quatetix.view.component.mylistview.MyListView list = new com.quatetix.view.component.mylistview.MyListView(RuntimeEnvironment.getApplication());
		int[] loads = new int[1];
		list.setXListViewListener(new com.quatetix.view.component.mylistview.MyListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setAdapter(new android.widget.ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
		list.setPullLoadEnable(true);
		TextView hint = list.findViewById(R.id.xlistview_footer_hint_textview);
		// The hint sits three levels below the ListViewFooter, so this getParent chain and cast
		// depend on that exact nesting in the footer layout.
		ListViewFooter footer = (ListViewFooter) hint.getParent().getParent().getParent();

		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(View.INVISIBLE, hint.getVisibility());

		list.stopLoadMore();
		assertEquals("查看更多", hint.getText().toString());
		// completeFooter changes only the hint text; the footer still takes the next tap, which
		// raises the count from 1 to 2.
		list.completeFooter();
		assertEquals("暂无更多数据", hint.getText().toString());
		footer.performClick();
		assertEquals(2, loads[0]);

		// Turning pull-load off collapses the footer content to height 0, and a tap then no longer
		// loads.
		list.setPullLoadEnable(false);
		assertEquals(0, list.findViewById(R.id.xlistview_footer_content).getLayoutParams().height);
		footer.performClick();
		assertEquals(2, loads[0]);
	}
}
