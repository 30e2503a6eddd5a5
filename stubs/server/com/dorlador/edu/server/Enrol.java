package com.dorlador.edu.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The CA enrolment under caUrl, as config/RegisterCA sends it:
 * GET ca?id=IMEI..|MAC..&info=packaged certRequest ('+' sent as '*', '/' as '-'). The packaging is
 * the SWCrypto stand-in's (plain Base64), undone and redone here. The reply is
 * root{certInfo, retCode, usrAcct, usrBalance, personalTermId, userId, usrType}; certInfo packages
 * {@code <certEnvelope><derStr/><pfxStr/></certEnvelope>}, the device certificate and key
 * (placeholders holding no key material, one per device). retCode "200" on success, else
 * 403 (id or info missing), 407 (info not packaged data), 402 (no certRequest for that id).
 * A device enrolling again gets its earlier record (kind "terminal").
 */
final class Enrol {
	private Enrol() {
	}

	static void register() {
		StubServer.ROUTES.put("ca", Enrol::serve);
	}

	private static StubServer.Reply serve(StubServer.Http http) {
		String id = http.query.get("id");
		String info = http.query.get("info");
		if (id == null || id.isEmpty() || info == null || info.isEmpty()) {
			return reply("403", null);
		}
		String request;
		try {
			request = new String(Base64.getDecoder().decode(info.replace('*', '+').replace('-', '/')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return reply("407", null);
		}
		Element cert;
		try {
			cert = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return reply("402", null);
		}
		String imei = StartActions.text(cert, "IMEI");
		String mac = StartActions.text(cert, "MAC");
		if (!"certRequest".equals(cert.getTagName()) || !(id.equals(imei) || id.equals(mac))) {
			return reply("402", null);
		}
		Store store = StubServer.store;
		Map<String, String> terminal = store.find("terminal", "terminalId", id);
		if (terminal == null) {
			String n = store.nextId("terminal", "personalTermId", 30001);
			terminal = new LinkedHashMap<String, String>();
			terminal.put("terminalId", id);
			for (String f : new String[] { "terminalSpecID", "resolution", "factoryCode", "apkCode", "apkType", "apkVersion" }) {
				terminal.put(f, StartActions.text(cert, f));
			}
			terminal.put("personalTermId", n);
			terminal.put("userId", n);
			terminal.put("usrAcct", "XHT" + n);
			terminal.put("usrBalance", "0.00");
			terminal.put("usrType", "0");
			store.add("terminal", terminal);
		}
		return reply("200", terminal);
	}

	private static StubServer.Reply reply(String retCode, Map<String, String> t) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<certResponse>\r\n");
		sb.append(Boss.el("retCode", retCode));
		if (t != null) {
			String envelope = "<certEnvelope>" + Boss.el("derStr", b64("device certificate of " + t.get("terminalId")
					+ " issued by the stand-in CA, no key material"))
					+ Boss.el("pfxStr", b64("device key of " + t.get("terminalId") + ", no key material")) + "</certEnvelope>";
			sb.append(Boss.el("certInfo", b64(envelope)));
			sb.append(Boss.rec(null, t, "usrAcct", "usrBalance", "personalTermId", "userId", "usrType"));
		}
		return StubServer.Reply.xml(sb.append("</certResponse>\r\n").toString());
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
