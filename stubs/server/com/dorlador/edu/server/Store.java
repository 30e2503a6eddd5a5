package com.dorlador.edu.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The stub server's data, in memory: records of string fields grouped by kind ("user", "token",
 * "banner", ...). The seed file holds one element per record, its name the kind and its
 * attributes (or child elements, for long or marked-up values) the fields. A seeded user's
 * "password" is plain text and is kept as "passwordMd5", the way the app sends it. Records change
 * as the app asks (registration adds a user, login binds a token to a user, ...).
 */
public final class Store {
	private final Map<String, List<Map<String, String>>> kinds = new LinkedHashMap<String, List<Map<String, String>>>();

	static Store load(Path seed) throws Exception {
		Store store = new Store();
		Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(seed.toFile())
				.getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Map<String, String> rec = new LinkedHashMap<String, String>();
			NamedNodeMap attrs = n.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				rec.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			}
			for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
				if (f.getNodeType() == Node.ELEMENT_NODE) {
					rec.put(f.getNodeName(), f.getTextContent().trim());
				}
			}
			if ("user".equals(n.getNodeName()) && rec.containsKey("password")) {
				rec.put("passwordMd5", md5(rec.remove("password")));
			}
			store.add(n.getNodeName(), rec);
		}
		return store;
	}

	/** A copy of the records of one kind, in seed/insertion order. */
	public synchronized List<Map<String, String>> list(String kind) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> rec : kinds.getOrDefault(kind, new ArrayList<Map<String, String>>())) {
			out.add(new LinkedHashMap<String, String>(rec));
		}
		return out;
	}

	/** A copy of the first record of a kind whose field equals value, or null. */
	public synchronized Map<String, String> find(String kind, String field, String value) {
		Map<String, String> rec = live(kind, field, value);
		return rec == null ? null : new LinkedHashMap<String, String>(rec);
	}

	synchronized void add(String kind, Map<String, String> rec) {
		kinds.computeIfAbsent(kind, k -> new ArrayList<Map<String, String>>()).add(new LinkedHashMap<String, String>(rec));
	}

	/** Sets fields on the record(s) of a kind whose field equals value; returns how many changed. */
	public synchronized int update(String kind, String field, String value, Map<String, String> changes) {
		int n = 0;
		for (Map<String, String> rec : kinds.getOrDefault(kind, new ArrayList<Map<String, String>>())) {
			if (value != null && value.equals(rec.get(field))) {
				rec.putAll(changes);
				n++;
			}
		}
		return n;
	}

	synchronized int remove(String kind, String field, String value) {
		List<Map<String, String>> recs = kinds.getOrDefault(kind, new ArrayList<Map<String, String>>());
		int before = recs.size();
		recs.removeIf(rec -> value != null && value.equals(rec.get(field)));
		return before - recs.size();
	}

	/** One more than the largest number in a field of a kind (at least first). */
	synchronized String nextId(String kind, String field, long first) {
		long next = first;
		for (Map<String, String> rec : kinds.getOrDefault(kind, new ArrayList<Map<String, String>>())) {
			try {
				next = Math.max(next, Long.parseLong(rec.get(field)) + 1);
			} catch (NumberFormatException e) {
				// not a number: ignored
			}
		}
		return String.valueOf(next);
	}

	/** A value of a seed {@code <setting name=".." value=".."/>}. */
	String setting(String name, String dflt) {
		Map<String, String> rec = find("setting", "name", name);
		return rec == null ? dflt : rec.get("value");
	}

	private Map<String, String> live(String kind, String field, String value) {
		for (Map<String, String> rec : kinds.getOrDefault(kind, new ArrayList<Map<String, String>>())) {
			if (value != null && value.equals(rec.get(field))) {
				return rec;
			}
		}
		return null;
	}

	/** Lower-case hex MD5 of the UTF-8 text, as ConfigInfo.getPassWordMd5 makes it. */
	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
