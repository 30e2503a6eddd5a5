/*
 * Checks that ParseXmlFather posts a request and returns the reply's code, first writing the reply
 * to the name with _tmp appended and keeping it under the given name only when the code is OK.
 * Each test uses a fresh temporary folder and a running stub server.
 */
package com.quatetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.server.StubServer;
import com.quatetix.FileUtils.login.SplashUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.config.XHRD_CONSTANT;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** How ParseXmlFather reports the reply code and where it keeps the reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParseXmlFatherTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	String dir;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Ends in a slash so that dir plus a file name gives the path, as the assertions build it.
		dir = folder.getRoot().getPath() + "/";
	}

	@Test
	public void aReplyIsKeptUnderItsNameOnlyWhenTheServerSaysOk() throws Exception {
		// The splash request succeeds with the OK code, and the kept reply holds the picture
		// address field.
		assertEquals("00000000", new ParseXmlFather(SplashUtil.getHttpUrl(), SplashUtil.getSoapContent(), dir, "r.xml", "t").parse());
		File kept = new File(dir + "r.xml");
		String good = new String(Files.readAllBytes(kept.toPath()), "UTF-8");
		assertTrue(good, good.contains("picURL"));

		// Without a token the login is refused: the reply stays in r.xml_tmp, r.xml keeps the last good one.
		String login = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!userLogin.action";
		String post = PostXML.getReqPost("<loginName>13800000001</loginName>", "xhrd04000033");
		ParseXmlFather refused = new ParseXmlFather(login, post, dir, "r.xml", "t");
		assertEquals("10100003", refused.parse());
		assertTrue(new String(Files.readAllBytes(new File(dir + "r.xml_tmp").toPath()), "UTF-8").contains("10100003"));
		assertEquals(good, new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		// getTmpFilePath still names the kept file, not the _tmp one.
		assertEquals(dir + "r.xml", refused.getTmpFilePath());
	}

	@Test
	public void anUnreachableServerGivesNoCode() {
		// Nothing listens on port 1, so the post fails, parse returns null and no file is written
		// under the name.
		assertNull(new ParseXmlFather("http://127.0.0.1:1/x.action", SplashUtil.getSoapContent(), dir, "n.xml", "t").parse());
		assertFalse(new File(dir + "n.xml").exists());
	}
}
