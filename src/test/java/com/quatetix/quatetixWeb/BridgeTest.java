/*
 * Calls the page bridge the way a page does, through Phone.run("js ..."), on a logged-in phone
 * that has opened a course page. answer cuts each printed reply out of the screen text and
 * compares it with what ConfigInfo, the certificate file or the shelf database hold. The first
 * test covers device identity, the auth code, the member-account binding and the navigation calls.
 * The second shows that a page download creates one shelf record and starts the download service
 * only on the first request. Both tests rely on StartTest.loggedIn having enrolled the device, so
 * that a token and a certificate exist.
 */
package com.quatetix.quatetixWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.Db.DBHelper;
import com.quatetix.config.ConfigInfo;
import com.quatetix.jslib.Base64;
import com.quatetix.view.login.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/** The JavaScript bridge (window.quatetix), called as a page calls it, after the device enrolled at the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {
	@Test
	public void aPageAsksTheDeviceAndAccountThroughTheBridge() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		phone.run("tap 分数的加法（微课）");
		assertEquals(ConfigInfo.getTokenId(), answer(phone, "getTokenId"));
		assertEquals(ConfigInfo.getApkCode(), answer(phone, "getApkCode"));
		assertEquals(ConfigInfo.getTerminalID(), answer(phone, "getTerminalId"));
		assertEquals(ConfigInfo.getTerminalSpecID(), answer(phone, "getTerminalSpec"));
		// the certificate the enrolment stored identifies the device
		byte[] cert = Files.readAllBytes(Paths.get(ConfigInfo.getCertBasePath() + "DeviceCert"));
		// The expected id is the MD5 of the stored certificate as lower-case hex: BigInteger with
		// signum 1 keeps the digest positive, and %032x pads back any leading zeros the number
		// drops.
		String certId = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
		// getCertInfo answers the Base64 of "CERTID1=" followed by that 32-digit id.
		assertEquals(new String(Base64.encode(("CERTID1=" + certId).getBytes())), answer(phone, "getCertInfo"));
		assertEquals("{'code' : 1,'errDesc' : ''}", answer(phone, "setAuthCode A1B2C3"));
		assertEquals("A1B2C3", answer(phone, "getAuthCode"));

		// the member account is kept, refused in a wrong form, and cleared
		String account = enc("memberAcct=XH10001&memberPwd=123456");
		assertEquals("{'code':1,'errDesc':'success'}", answer(phone, "setBandingInfo " + account));
		assertEquals(account, answer(phone, "getBandingInfo"));
		// A string without the memberAcct=...&memberPwd=... form gets code -3, and the earlier
		// binding stays in place, as the next line checks.
		assertEquals("{'code':-3,'errDesc':'wrong user account.'}", answer(phone, "setBandingInfo " + enc("XH10002")));
		assertEquals("XH10001", ConfigInfo.getUserInfo()[0]);
		assertEquals("{'code':1,'errDesc':'success'}", answer(phone, "unBindingNotify " + account));
		// After unbinding, the stored account keeps both key names with empty values.
		assertEquals(enc("memberAcct=&memberPwd="), answer(phone, "getBandingInfo"));

		String studio = phone.run("js viewWeiba {\"v8Id\":\"20003\",\"v8Name\":\"赵老师\",\"v8UserType\":\"U\"}");
		assertTrue(studio, studio.contains("BrowserActivity\n  TA的\n  page: http://127.0.0.1:18080/space/v8Info!queryV8Info.action?dpi="));
		assertTrue(studio, studio.contains("&v8Id=20003\n  | 工作室\n  | 赵老师"));
		phone.run("back");
		String auth = "http://127.0.0.1:18080/uc/NewsList!getNews.action?dpi=320&tokenId=" + ConfigInfo.getTokenId();
		assertTrue(phone.run("js otherAuth " + auth).contains("  分数的加法\n  page: " + auth + "\n  | 新闻\n"));
		assertTrue(phone.run("js invokeLoginPage").contains("activity: com.quatetix.view.login.LoginActivity"));
	}

	@Test
	public void aPageDownloadPutsTheItemOnTheShelfOnce() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		DBHelper shelf = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// Removing P1001 first lets the test start from an empty shelf, whatever earlier tests
		// stored.
		shelf.deleteContentRecord("P1001");
		phone.run("tap 分数的加法（微课）");
		String first = phone.run("link 下载");
		assertTrue(first, first.contains("  = {'code':1,'errDesc':''}\n  (service started: com.quatetix.service.DownloadService2)\n"));
		assertEquals("分数的加法", shelf.getContentRecordByGuid("P1001").get(0).getProductName());
		assertEquals("XH10001", ConfigInfo.getMemberAccount());
		// the same item again: still one record, no second download
		String again = phone.run("link 下载");
		// The second request gets the same success reply, but no service-start line, and the
		// record count stays at 1.
		assertTrue(again, again.contains("  = {'code':1,'errDesc':''}\n") && !again.contains("service started"));
		assertEquals(1, shelf.getContentRecordByGuid("P1001").size());
		// the page's download-info call opens the shelf that holds it
		String info = phone.run("js viewDownInfo") + phone.run("wait 300");
		assertTrue(info, info.contains("activity: com.quatetix.view.study.BookShelfActivity") && info.contains("分数的加法"));
	}

	static String answer(Phone phone, String call) throws Exception {
		String out = phone.run("js " + call);
		// The value starts right after the five-character marker "\n  = " and ends at the next
		// newline. Without the marker, indexOf gives -1 and at becomes 4, so every call passed
		// here must print a reply.
		int at = out.indexOf("\n  = ") + 5;
		return out.substring(at, out.indexOf('\n', at));
	}

	static String enc(String s) {
		// Uses the JDK's own Base64 encoder, separate from the app's jslib Base64.
		return java.util.Base64.getEncoder().encodeToString(s.getBytes());
	}
}
