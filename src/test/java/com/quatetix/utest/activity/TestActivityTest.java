/*
 * Starts TestActivity directly by intent once the start screen's images are passed, and checks
 * that its first button ends in BrowserActivity showing a product purchase page. The page address
 * in the dump shows how the address the activity built went through the URL filter.
 */
package com.quatetix.utest.activity;

import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** TestActivity, started by intent, opens the address it builds in the browser screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {
	@Test
	public void itsButtonOpensTheBuiltAddressInTheBrowser() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		// Two swipes pass the start screen's images so the app is ready for the intent.
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("intent com.quatetix.utest.activity.TestActivity");
		String page = phone.run("tap button1");
		// the portal address (title 26) it builds: the URL filter loads its page under the title bar
		assertTrue(page, page.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n  去买\n  page: http://127.0.0.1:18080/product/ProductCategory!productToBuy.action?")
				&& page.contains("&v8Id=ddddddd\n"));
	}
}
