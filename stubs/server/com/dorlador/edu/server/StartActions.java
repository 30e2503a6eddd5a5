package com.dorlador.edu.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The BOSS XML actions the app's start uses: token, splash pictures, version check, login,
 * logout, account check, registration, and the rights-object (licence) action, which always
 * refuses.
 * Reply tags are those the app's parsers read (TokenIdUtil, Update, WB_LoginUtil,
 * ShoujiZhuceUtil, ParseXmlFatherNoFile callers, BD_RoUtils).
 */
final class StartActions {
	static final String LOGINNAME_ERROR = "10700115";
	static final String PASSWORD_ERROR = "10700103";
	static final String NAME_TAKEN = "10700109";
	static final String CODE_WRONG = "30100013";
	static final String CODE_LOST = "30100014";
	static final String CODE_EXPIRED = "30100015";

	/** The user fields a login or registration reply carries (WB_LoginUtil, ShoujiZhuceUtil). */
	private static final String[] USER_FIELDS = { "loginName", "loginType", "userId", "v8Id", "v8Name", "userAcct", "v8Ico" };

	private StartActions() {
	}

	static void register() {
		Boss.openAction("terminal/TerminalSVR!getToken.action", StartActions::getToken);
		Boss.openAction("terminal/TerminalSVR!getSplashPic.action", StartActions::getSplashPic);
		Boss.action("terminal/TerminalSVR!qryVersionInfo.action", StartActions::qryVersionInfo);
		Boss.action("uc/operateCenterAction!userLogin.action", StartActions::userLogin);
		Boss.action("uc/operateCenterAction!checkAccount.action", StartActions::checkAccount);
		Boss.action("uc/operateCenterAction!perRegInfoAction.action", StartActions::perRegInfo);
		Boss.action("uc/operateCenterAction!userLogout.action", StartActions::userLogout);
		Boss.action("product/DownloadSVR!qryRo.action", StartActions::qryRo);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** xhrd01000001: a new token for the device; the device's earlier token stops working. */
	private static String getToken(Boss.Req req) {
		String deviceSn = req.get("deviceSn");
		store().remove("token", "deviceSn", deviceSn);
		Map<String, String> token = new LinkedHashMap<String, String>();
		token.put("tokenId", UUID.randomUUID().toString().replace("-", ""));
		token.put("deviceSn", deviceSn);
		token.put("userId", "");
		store().add("token", token);
		return Boss.ok(Boss.el("tokenId", token.get("tokenId")));
	}

	/** xhrd01000002: the splash pictures (SplashUtil reads every picURL). Needs no token. */
	private static String getSplashPic(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<splashList>\r\n");
		for (Map<String, String> s : store().list("splash")) {
			sb.append(Boss.rec("splashItem", s, "picURL"));
		}
		return Boss.ok(sb.append("</splashList>\r\n").toString());
	}

	/**
	 * xhrd02000002: for each asked component (softFacCode, apkVersion) whose seeded version is
	 * newer, a versionInfo as Update reads it.
	 */
	private static String qryVersionInfo(Boss.Req req) {
		StringBuilder infos = new StringBuilder();
		for (Element asked : req.all("versionQryInfo")) {
			String fac = text(asked, "softFacCode");
			long have = number(text(asked, "apkVersion"));
			for (Map<String, String> c : store().list("component")) {
				if (c.get("softFacCode").equals(fac) && number(c.get("componentversion")) > have) {
					infos.append("<versionInfo>\r\n")
							.append(Boss.rec(null, c, "componentID", "componentName", "componentversion", "desc", "relaseDate"))
							.append("<packageFile>\r\n").append(Boss.rec(null, c, "fileName", "ftpFileURL", "md5"))
							.append("</packageFile>\r\n</versionInfo>\r\n");
				}
			}
		}
		return Boss.ok("<versionInfos>\r\n" + infos + "</versionInfos>\r\n");
	}

	/** xhrd04000033: name and MD5 password against the store; binds the token to the user. */
	private static String userLogin(Boss.Req req) {
		Map<String, String> user = store().find("user", "loginName", req.get("loginName"));
		if (user == null) {
			return Boss.fail(LOGINNAME_ERROR);
		}
		if (!user.get("passwordMd5").equalsIgnoreCase(String.valueOf(req.get("password")))) {
			return Boss.fail(PASSWORD_ERROR);
		}
		bindSession(req, user);
		return Boss.ok(userInfo(user, false));
	}

	/** xhrd04000035: the token's session is no longer logged in. */
	private static String userLogout(Boss.Req req) {
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("userId", "");
		store().update("token", "tokenId", req.session.get("tokenId"), change);
		return Boss.ok("");
	}

	/** xhrd04000018: 10700109 when the loginName or v8Name is taken. */
	private static String checkAccount(Boss.Req req) {
		String loginName = req.get("loginName");
		String v8Name = req.get("v8Name");
		boolean taken = (loginName != null && store().find("user", "loginName", loginName) != null)
				|| (v8Name != null && store().find("user", "v8Name", v8Name) != null);
		return taken ? Boss.fail(NAME_TAKEN) : Boss.ok("");
	}

	/**
	 * xhrd04000034: stores a new user from the userInfo fields. A phone registration
	 * (registerType 1) needs the code the interface sent to that number (INTER00033).
	 */
	private static String perRegInfo(Boss.Req req) {
		String loginName = req.get("loginName");
		String platformUser = AccountActions.platformSignIn(req);
		if (platformUser != null) {
			return platformUser;
		}
		if (loginName == null || loginName.isEmpty() || store().find("user", "loginName", loginName) != null) {
			return Boss.fail(NAME_TAKEN);
		}
		if ("1".equals(req.get("registerType"))) {
			String problem = JsonApi.checkCode(loginName, req.get("nomalAuthCode"));
			if (problem != null) {
				return Boss.fail(problem);
			}
			store().remove("authCode", "content", loginName);
		}
		Map<String, String> user = new LinkedHashMap<String, String>();
		for (Element e : req.all("userInfo")) {
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					user.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
		}
		user.put("passwordMd5", user.remove("password"));
		user.put("userId", store().nextId("user", "userId", 10001));
		user.put("v8Id", store().nextId("user", "v8Id", 20001));
		if (user.get("v8Name") == null || user.get("v8Name").isEmpty()) {
			user.put("v8Name", loginName);
		}
		if (user.get("userAcct") == null || user.get("userAcct").isEmpty()) {
			user.put("userAcct", "XH" + user.get("userId"));
		}
		if (user.get("v8Ico") == null || user.get("v8Ico").isEmpty()) {
			user.put("v8Ico", StubServer.BASE + "pic/ico/" + user.get("v8Id") + ".png");
		}
		if (user.get("loginType") == null || user.get("loginType").isEmpty()) {
			user.put("loginType", "U");
		}
		store().add("user", user);
		bindSession(req, user);
		return Boss.ok(userInfo(user, true));
	}

	/** xhrd03000003: the licence server refuses every right object it is asked for. */
	private static String qryRo(Boss.Req req) {
		StringBuilder contents = new StringBuilder();
		for (Element c : req.all("content")) {
			contents.append("<content>\r\n").append(Boss.el("contentId", text(c, "contentId")))
					.append(Boss.el("respCode", "403")).append("</content>\r\n");
		}
		return Boss.ok("<roRspInfo>\r\n<contents>\r\n" + contents + "</contents>\r\n</roRspInfo>\r\n");
	}

	static void bindSession(Boss.Req req, Map<String, String> user) {
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("userId", user.get("userId"));
		store().update("token", "tokenId", req.session.get("tokenId"), change);
	}

	static String userInfo(Map<String, String> user, boolean firstLogin) {
		StringBuilder sb = new StringBuilder(Boss.rec(null, user, USER_FIELDS));
		if (firstLogin) {
			sb.append(Boss.el("flagFirstLogin", "true"));
		}
		sb.append("<accountBindList>\r\n");
		if (user.get("otherplatformId") != null) {
			sb.append("<accountBind>\r\n").append(Boss.el("otherplatformId", user.get("otherplatformId")))
					.append(Boss.el("otherplatformUid", user.get("otherplatformUid")))
					.append(Boss.el("accessToken", user.get("accessToken")))
					.append(Boss.el("effectiveTime", user.get("effectiveTime")))
					.append(Boss.el("otherplatformLogin", user.get("petName")))
					.append(Boss.el("shareSet", user.get("shareSet"))).append("</accountBind>\r\n");
		}
		for (Map<String, String> bind : store().list("accountBind")) {
			if (bind.get("userId").equals(user.get("userId"))) {
				sb.append(Boss.rec("accountBind", bind, "otherplatformId", "otherplatformUid", "accessToken", "effectiveTime",
						"otherplatformLogin", "shareSet"));
			}
		}
		sb.append("</accountBindList>\r\n");
		return "<userInfo>\r\n" + sb + "</userInfo>\r\n";
	}

	static String text(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);
		return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
	}

	static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
