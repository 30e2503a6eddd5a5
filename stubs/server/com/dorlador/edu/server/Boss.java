package com.dorlador.edu.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The BOSS XML protocol of the stand-in backend: requests as soap/PostXML builds them
 * ({@code XHRDBOSS/reqHeader/reqCode,usrAcct,tokenId} + body), replies
 * {@code <XHRDBOSS><rspHeader><rspCode>..</rspCode></rspHeader>body</XHRDBOSS>}.
 * Every action but the open ones needs a token the server issued (else 10100003).
 */
final class Boss {
	static final String OK = "00000000";
	static final String TOKEN_INVALID = "10100003";

	/** One XML action: reads the request, returns the whole reply document. */
	interface Action {
		String handle(Req req) throws Exception;
	}

	private Boss() {
	}

	/** Registers the actions of every area. */
	static void register() {
		StartActions.register();
		RelationActions.register();
		SquareActions.register();
		AccountActions.register();
		FeedActions.register();
		WebActions.register();
		MessageActions.register();
		StudyActions.register();
		RecommendActions.register();
		MoreActions.register();
	}

	static void action(String path, Action action) {
		StubServer.ACTIONS.put(path, action);
	}

	static void openAction(String path, Action action) {
		action(path, action);
		StubServer.OPEN_ACTIONS.add(path);
	}

	static StubServer.Reply serve(String path, StubServer.Http http) throws Exception {
		Req req;
		try {
			req = new Req(http.body);
		} catch (Exception e) {
			return new StubServer.Reply(400, "text/plain", "not an XHRDBOSS request: " + e);
		}
		if (!StubServer.OPEN_ACTIONS.contains(path) && req.session == null) {
			return StubServer.Reply.xml(fail(TOKEN_INVALID));
		}
		return StubServer.Reply.xml(StubServer.ACTIONS.get(path).handle(req));
	}

	/** A parsed request: its header, body and the session of its token (null if unknown). */
	static final class Req {
		final Element root;
		final Map<String, String> session;

		Req(String xml) throws Exception {
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			root = doc.getDocumentElement();
			unescapeNested(root);
			String token = header("tokenId");
			session = token == null || token.isEmpty() ? null : StubServer.store.find("token", "tokenId", token);
		}

		String header(String name) {
			Element h = first(root, "reqHeader");
			Element e = h == null ? null : first(h, name);
			return e == null ? null : e.getTextContent().trim();
		}

		/** Text of the first body element with this name, at any depth (as the app's parsers read). */
		String get(String name) {
			List<Element> all = all(name);
			return all.isEmpty() ? null : all.get(0).getTextContent().trim();
		}

		/** Body elements with this name, at any depth, in document order. */
		List<Element> all(String name) {
			List<Element> out = new ArrayList<Element>();
			NodeList nl = root.getElementsByTagName(name);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				if (!"reqHeader".equals(((Element) e.getParentNode()).getTagName())) {
					out.add(e);
				}
			}
			return out;
		}

		/** The user id of the session (bound at login or registration), or null. */
		String userId() {
			String id = session == null ? null : session.get("userId");
			return id == null || id.isEmpty() ? null : id;
		}

		/**
		 * A value that is escaped XML (an app passing built XML through getReqContent, e.g.
		 * VersionUpdateUtil) is read as the elements it spells.
		 */
		private static void unescapeNested(Element e) {
			boolean hasChildElements = false;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					hasChildElements = true;
					unescapeNested((Element) n);
				}
			}
			String text = e.getTextContent().trim();
			if (!hasChildElements && text.startsWith("<") && text.endsWith(">")) {
				Element wrap;
				try {
					wrap = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
							.parse(new ByteArrayInputStream(("<w>" + text + "</w>").getBytes(StandardCharsets.UTF_8)))
							.getDocumentElement();
				} catch (Exception notXml) {
					return;
				}
				e.setTextContent("");
				for (Node n = wrap.getFirstChild(); n != null; n = n.getNextSibling()) {
					e.appendChild(e.getOwnerDocument().importNode(n, true));
				}
			}
		}

		private static Element first(Element parent, String name) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
					return (Element) n;
				}
			}
			return null;
		}
	}

	/** A reply document with this code and body. */
	static String reply(String rspCode, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<XHRDBOSS>\r\n<rspHeader>\r\n" + el("rspCode", rspCode)
				+ "</rspHeader>\r\n" + body + "</XHRDBOSS>\r\n";
	}

	static String ok(String body) {
		return reply(OK, body);
	}

	static String fail(String rspCode) {
		return reply(rspCode, "");
	}

	/** {@code <name>value</name>} with the value escaped; null as empty. */
	static String el(String name, Object value) {
		return "<" + name + ">" + esc(value == null ? "" : value.toString()) + "</" + name + ">\r\n";
	}

	/** The named fields of a record, each as an element, wrapped in tag (no wrapper if null). */
	static String rec(String tag, Map<String, String> rec, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			sb.append(el(f, rec.get(f)));
		}
		return tag == null ? sb.toString() : "<" + tag + ">\r\n" + sb + "</" + tag + ">\r\n";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
