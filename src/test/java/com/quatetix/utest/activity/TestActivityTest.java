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
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("intent com.quatetix.utest.activity.TestActivity");
		String page = phone.run("tap button1");
		assertTrue(page, page.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity") && page.contains("title=26&url=")
				&& page.contains("productToBuy.action") && page.contains("v8Id%3Dddddddd"));
	}
}
