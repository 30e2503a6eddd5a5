/*
 * Fetches over HTTP the page a Robolectric WebView was last asked to load, and reduces its HTML
 * with regular expressions to visible text lines and link addresses. describe, answers and href
 * all go through fetch, which gives null for anything that is not an http address answering 200
 * with text/html. text removes head, script and style blocks and turns block ends into line
 * breaks. bridgeCall turns a javascript: link to the quatetix bridge into a "method argument"
 * command. Nothing is cached, so every call fetches the page again.
 */
package com.dorlador.edu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's web engine, as far as the Phone needs one: under Robolectric a WebView loads
 * nothing, so the page the app asked a web view to load is fetched here to show its text and to
 * find the address behind a link the user taps.
 */
final class PhonePage {
	/**
	 * Group 1 is a double-quoted href and group 2 the anchor's inner HTML; the lazy match keeps
	 * anchors apart. Single-quoted or unquoted hrefs are not found.
	 */
	private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");
	/**
	 * Group 1 is the method and group 2 the optional single-quoted argument;
	 * "javascript:quatetix.setAuthCode('A1B2C3');" gives setAuthCode and A1B2C3.
	 */
	private static final Pattern BRIDGE = Pattern.compile("(?s)javascript:(?:window\\.)?quatetix\\.(\\w+)\\((?:'(.*)')?\\);?");

	private PhonePage() {
	}

	/** The address the web view was asked to load, then the page's visible text (or the app's own text when it failed), a line each. */
	static String describe(ShadowWebView web) {
		String url = web.getLastLoadedUrl();
		if (url == null) return "";
		StringBuilder sb = new StringBuilder("  page: ").append(url).append('\n');
		String html = fetch(url);
		// When the fetch fails, the HTML given to loadDataWithBaseURL is used instead, if there
		// was any.
		if (html == null && web.getLastLoadDataWithBaseURL() != null) html = web.getLastLoadDataWithBaseURL().data;
		if (html == null) return sb.toString();
		for (String line : text(html).split("\n")) {
			// Blank lines are dropped, and each kept line is trimmed and prefixed with "  | ".
			if (!line.isBlank()) sb.append("  | ").append(line.trim()).append('\n');
		}
		return sb.toString();
	}

	/** True when the address answers with a page. */
	static boolean answers(String url) {
		return fetch(url) != null;
	}

	/** The address of the page's link with this text (whole text first, then a part), or null. */
	static String href(String url, String text) {
		String html = url == null ? null : fetch(url);
		if (html == null) return null;
		// An exact match is tried on every link before any partial match, so for links "下载全部" then
		// "下载", asking for "下载" returns the second link.
		for (boolean whole : new boolean[] { true, false }) {
			Matcher m = LINK.matcher(html);
			while (m.find()) {
				String t = text(m.group(2)).trim();
				if (whole ? t.equals(text) : t.contains(text)) return unescape(m.group(1));
			}
		}
		return null;
	}

	/** For a javascript: link calling the bridge, "method argument" as the js command takes it; else null. */
	static String bridgeCall(String href) {
		Matcher m = BRIDGE.matcher(href);
		if (!m.matches()) return null;
		// Escaped \' inside the argument becomes a plain quote.
		return m.group(2) == null ? m.group(1) : m.group(1) + " " + m.group(2).replace("\\'", "'");
	}

	private static String text(String html) {
		// The order matters: head, script and style go first so their contents are not left as
		// text, and block closers become newlines before the last step removes every remaining
		// tag.
		String s = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("(?i)<br\\s*/?>|</(p|div|li|h\\d|tr|a|button)>", "\n")
				.replaceAll("<[^>]*>", "");
		return unescape(s);
	}

	private static String unescape(String s) {
		// &amp; is decoded last, so "&amp;lt;" ends as "&lt;" rather than "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** The page as text, or null when it is not an http page or does not answer with one. */
	private static String fetch(String url) {
		// The prefix test also lets https addresses through.
		if (!url.startsWith("http")) return null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			// String.valueOf turns a missing content type into "null", which fails the check
			// instead of throwing.
			if (c.getResponseCode() != 200 || !String.valueOf(c.getContentType()).startsWith("text/html")) return null;
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				in.transferTo(buf);
				// The body is decoded as UTF-8 whatever charset the reply names; any exception
				// above gives null.
				return buf.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
