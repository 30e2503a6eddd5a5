/*
 * Builds all content paths under the home dir; each path getter creates its directory on demand,
 * so callers never check that it exists. File names come from ContentInfo: the downloaded file
 * from the last segment of its coUrl, a second file from ProductGuid plus OriginFileType, the RO
 * file from ProductGuid plus ".ro", and the thumbnail from thumbUrl. deleteContent and deleteFiles
 * reuse exactly these derivations to remove a content's local files, while deleteFileDir removes a
 * whole tree.
 */
package com.quatetix.FileUtils;

import com.quatetix.Db.DBHelper;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件与目录工具：内容（CO）、权限（RO）、缩略图目录，由URL取文件名，写文件，删除文件和目录。
 * 内容相关目录都在 ConfigInfo.getHomeDir() 下。
 */
public class FileDirectory {
	private static final String LOGTAG = "FileDirectory";

	/** 下载的内容文件目录 */
	private static final String CO_DIR = "co/";
	/** 内容的权限文件（RO）目录 */
	private static final String RO_DIR = "ro/";
	/** 内容缩略图目录 */
	private static final String THUMB_DIR = "thumb/";
	/** RO文件扩展名 */
	private static final String RO_SUFFIX = ".ro";

	/**
	 * 目录不存在时创建
	 */
	private static String makeDir(String path) {
		// Returns the input unchanged so calls can be chained into a path; the mkdirs result is
		// not used.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getCOPath() {
		// getHomeDir() must end with a separator, because the subdirectory is appended by plain
		// concatenation.
		return makeDir(ConfigInfo.getHomeDir() + CO_DIR);
	}

	public static String getRoPath() {
		return makeDir(ConfigInfo.getHomeDir() + RO_DIR);
	}

	public static String getThumbPath() {
		return makeDir(ConfigInfo.getHomeDir() + THUMB_DIR);
	}

	/**
	 * RO文件名：ProductGuid + ".ro"
	 */
	public static String getRoName(ContentInfo info) {
		// A null ProductGuid gives "null.ro" through string concatenation; deleteContent checks
		// for null before calling this.
		return info.getProductGuid() + RO_SUFFIX;
	}

	/**
	 * URL路径的最后一段（去掉?和#之后的部分），例如 http://a/b/c.jpg?x=1 → c.jpg；
	 * url为null或最后一段为空时返回null
	 */
	public static String getFileNameByURL(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		// The query is cut first, then the fragment. For "a/b.pdf#p?q" the '?' cut leaves
		// "a/b.pdf#p" and the '#' cut leaves "a/b.pdf".
		int index = path.indexOf('?');
		if (index != -1) {
			path = path.substring(0, index);
		}
		index = path.indexOf('#');
		if (index != -1) {
			path = path.substring(0, index);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			return null;
		}
		return name;
	}

	/**
	 * 把输入流写到 dir + name（目录不存在时创建），流不在这里关闭
	 * @return 写好的文件，失败时返回null
	 */
	public static File write2SDFromInput(String dir, String name, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			makeDir(dir);
			// dir is joined directly with name, so it must end with a separator.
			file = new File(dir + name);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks; read returns -1 at end of stream, and the last chunk's len
			// may be shorter than the buffer.
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// The null return is the only failure signal callers receive.
			file = null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 文件大小，文件不存在时为0
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		// Directories report 0, as missing files do.
		if (file.exists() && file.isFile()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * 在目录下创建空文件（已存在则不动）
	 */
	public static File creatFileByFilename(String name, String dir) {
		File file = new File(makeDir(dir) + name);
		try {
			if (!file.exists()) {
				// The File is returned even when creation threw; only the stack trace records the
				// failure.
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 删除一个内容的本地文件：下载的内容文件、解密后的文件、RO文件、缩略图（不动数据库记录）
	 */
	public static void deleteContent(ContentInfo info) {
		if (info == null) {
			return;
		}
		// Every part is optional: a null URL or a null ProductGuid just skips that deletion.
		String coName = getFileNameByURL(info.getCoUrl());
		if (coName != null) {
			deleteFile(getCOPath() + coName);
		}
		if (info.getProductGuid() != null) {
			// Lives in the same directory as the download, named as ProductGuid followed directly
			// by OriginFileType with no separator added; a null type leaves just the guid.
			deleteFile(getCOPath() + info.getProductGuid()
					+ (info.getOriginFileType() == null ? "" : info.getOriginFileType()));
			deleteFile(getRoPath() + getRoName(info));
		}
		String thumbName = getFileNameByURL(info.getThumbUrl());
		if (thumbName != null) {
			deleteFile(getThumbPath() + thumbName);
		}
	}

	/**
	 * 删除当前用户某个目录（ProductPath 以 productName 开头）下所有内容的本地文件
	 */
	public static void deleteFiles(DBHelper db, String productName) {
		// Selects by the current V8Id and a LIKE prefix: productName "abc" matches ProductPath
		// "abc" and "abc/x", and also "abcd". Any % or _ in productName acts as a wildcard.
		ArrayList<ContentInfo> infos = db.getContentRecord(null, "V8Id = ? and ProductPath like ?",
				new String[] { MyWbInfo.getV8Id(), productName + "%" }, null, null, null);
		for (ContentInfo info : infos) {
			deleteContent(info);
		}
	}

	/**
	 * 删除目录（连同其中所有文件和子目录）
	 */
	public static void deleteFileDir(String dir) {
		if (dir == null) {
			return;
		}
		deleteRecursive(new File(dir));
	}

	/**
	 * Depth-first: children are removed before their directory, because File.delete does not
	 * remove a non-empty directory.
	 */
	private static void deleteRecursive(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error, so the loop is guarded.
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		// A failure is logged and the walk continues; a child that stays behind then makes its
		// parent's delete fail as well.
		if (!file.delete()) {
			LOG.LOG(4, LOGTAG, "delete fail : " + file.getPath());
		}
	}

	private static void deleteFile(String path) {
		File file = new File(path);
		// Directories are never removed here; deleteFileDir handles those.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
}
