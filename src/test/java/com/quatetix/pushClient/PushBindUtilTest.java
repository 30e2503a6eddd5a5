/*
 * Robolectric tests against StubServer acting as push server. After logging in through
 * PullMessageServiceTest's helper, the store holds a pushBind row with this device's serial; a
 * notification sends and cancels with code "0". Switching user removes the row, and a later send
 * gets 1006. The second test checks error codes, and that a non-200 HTTP reply throws.
 */
package com.quatetix.pushClient;

import static com.quatetix.service.PullMessageServiceTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braletec.push.PushClient;
import com.braletec.push.interbean.rsp.SendNotificationRspBean;
import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The push binding of the user to this phone, and the push client's requests to the push server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushBindUtilTest {

	@Test
	public void theUserIsBoundToThisPhoneAfterLoginAndUnboundAtLogout() throws Exception {
		Phone phone = loggedIn("xuqing@example.com");
		Map<String, String> bind = StubServer.store.find("pushBind", "username", "XH11402");
		assertEquals(PushClientConfigInfo.getDeviceSn(), bind.get("deviceSn"));
		PushClient client = PushBindUtil.getPushClientInstance();
		SendNotificationRspBean sent = client.sendNotificationWithSpecificUser("1", "XH11402", "1", "明天交作业", true, null,
				new String[] { "A" }, null);
		assertEquals("0", sent.getRspHeader().getRspCode());
		// The cancel uses the msgId taken from the send's reply.
		assertEquals("0", client.cancelNotification(sent.getData().getMsgId()).getRspHeader().getRspCode());

		// The tap on 10013, then switchuser, then confirming the dialog return to LoginActivity,
		// and the unbinding happens on this path.
		phone.run("tap 10013");
		phone.run("tap switchuser");
		assertTrue(phone.run("dialog 确定").contains("LoginActivity"));
		assertNull(StubServer.store.find("pushBind", "username", "XH11402"));
		assertEquals("1006", client.sendNotificationWithSpecificUser("2", "XH11402", "1", "明天交作业", true, null,
				new String[] { "A" }, null).getRspHeader().getRspCode());
	}

	@Test
	public void theServerReadsTheEnvelopeAndAnswersWithCodes() throws Exception {
		// The server is started without any phone or login.
		StubServer.start();
		PushClient client = PushBindUtil.getPushClientInstance();
		assertEquals("1003", client.cancelNotification(987654L).getRspHeader().getRspCode());
		// The same host and port are used but with a third argument other than the app's client,
		// which gets 1004.
		PushClient otherApp = new PushClient(PushClientConfigInfo.getPushHost(), PushClientConfigInfo.getPushPort(), "654321");
		assertEquals("1004", otherApp.userBindDevice("XH11401", "imei864500000003636").getRspHeader().getRspCode());
		try {
			// A path the stub does not serve answers 404, which excute turns into an exception
			// with that status in its message.
			client.excute("/api/v1/user/none", "{}");
			fail("a reply other than 200 is an error");
		} catch (Exception e) {
			assertEquals("请求失败：404", e.getMessage());
		}
	}

}
