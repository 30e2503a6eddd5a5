package com.dorlador.edu.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Plain GETs of the stand-in backend, whatever host the app names (the proxy settings bring them
 * here): the course category list (CourseActivity), the reader's update XML
 * (NetLoaderHelper/UpdateXmlParseHelper), pictures (a plain generated PNG for any picture path,
 * including the /small/ and /middle/ forms HttpUtil.pinTu makes) and files kept under
 * stubs/server/files/ (content downloads: the rest of a file from a Range offset when resumed; packed
 * for a terminal when the link names terminalId).
 */
final class PlainFiles {
	private static final Path FILES = Paths.get("stubs/server/files");
	/** A resumed download asks for the rest of a file: "bytes=from-" or "bytes=from-to". */
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-\\d*");

	private PlainFiles() {
	}

	static StubServer.Reply serve(StubServer.Http req) throws IOException {
		String path = req.path;
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		if (path.equals("sns_resource/category-config.xml")) {
			return StubServer.Reply.xml(categoryList());
		}
		if (name.equals("fa_money_update.xml") || name.equals("fa_money_update_zh.xml")) {
			return StubServer.Reply.xml(readerUpdate());
		}
		Path file = FILES.resolve(path).normalize();
		if (file.startsWith(FILES) && Files.isRegularFile(file)) {
			byte[] bytes = Files.readAllBytes(file);
			if (req.query.containsKey("terminalId")) {
				bytes = StudyActions.packFor(req.query.get("terminalId"), bytes);
			}
			Matcher range = RANGE.matcher(String.valueOf(req.range));
			if (range.matches()) {
				int from = (int) Math.min(bytes.length, Long.parseLong(range.group(1)));
				return new StubServer.Reply(206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length));
			}
			return new StubServer.Reply(200, "application/octet-stream", bytes);
		}
		if (name.matches(".*\\.(png|jpg|jpeg|gif|bmp)")) {
			return new StubServer.Reply(200, "image/png", png(path));
		}
		return StubServer.Reply.notFound();
	}

	/** categoryList/categoryItem{categoryId, categoryName, categoryImgUrl} from the seeded categories. */
	private static String categoryList() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<categoryList>\r\n");
		for (Map<String, String> c : StubServer.store.list("category")) {
			sb.append(Boss.rec("categoryItem", c, "categoryId", "categoryName", "categoryImgUrl"));
		}
		return sb.append("</categoryList>\r\n").toString();
	}

	/** A PushInfo (type, priority, url; title, describe, detail) for each seeded readerNotice. */
	private static String readerNotices() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> n : StubServer.store.list("readerNotice")) {
			sb.append("<PushInfo type=\"").append(Boss.esc(n.get("type"))).append("\" priority=\"").append(Boss.esc(n.get("priority")))
					.append("\" url=\"").append(Boss.esc(n.get("url"))).append("\">\r\n").append(Boss.rec(null, n, "title", "describe", "detail"))
					.append("</PushInfo>\r\n");
		}
		return sb.toString();
	}

	/** UpdateInfo with the seeded reader versions and notices; its leaves come before the containers. */
	private static String readerUpdate() {
		Map<String, String> r = StubServer.store.list("readerUpdate").get(0);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<UpdateInfo>\r\n"
				+ Boss.rec(null, r, "xmlVersion", "xmlMinReaderVersion", "readerNewestMustUpdateVersion", "readerNewestVersion")
				+ "<pushInfoList title=\"" + Boss.esc(r.get("pushTitle")) + "\" lid=\"" + Boss.esc(r.get("pushLid")) + "\">\r\n" + readerNotices() + "</pushInfoList>\r\n"
				+ "<VersionInfo vid=\"" + Boss.esc(r.get("readerNewestVersion")) + "\">\r\n"
				+ Boss.rec(null, r, "path", "updateDescripte", "moreDetail") + "</VersionInfo>\r\n</UpdateInfo>\r\n";
	}

	/** A plain 96x72 RGB PNG whose colour comes from the path. */
	static byte[] png(String path) throws IOException {
		int w = 96, h = 72, rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w);
		i.writeInt(h);
		i.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
