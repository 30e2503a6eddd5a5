package com.quatetix.SWCrypto;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.quatetix.config.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the vendor's terminal crypto library SWCrypto (native, not available). Only the
 * members the app calls (enrolment in config/RegisterCA, the web view's JavaScript bridge in
 * quatetixWeb/QuatetixWebView). It holds no keys and does no cryptography:
 * <ul>
 * <li>initTerminal succeeds when the key, certificate and root files it is given exist (the PIN is
 * not checked); until then, and after destoryOne, getHkey is -1 and the calls below fail with
 * ERR_NOT_INITED.</li>
 * <li>packageData / unpackageData are a plain reversible transform, not encryption:
 * packageData(data) = standard Base64 (RFC 4648 alphabet with '+' and '/', '=' padding, no line
 * breaks) of the bytes, as ASCII bytes; unpackageData(text) = Base64 decode of the text (characters
 * outside the alphabet are skipped). The certificate and PIN arguments are ignored. So enrolment
 * sends info = Base64(&lt;certRequest&gt;...&lt;/certRequest&gt;) with '+'→'*' and '/'→'-'
 * (RegisterCA's own URL swap), and the CA's certInfo must be Base64(&lt;any root&gt;&lt;derStr&gt;
 * Base64(cert)&lt;/derStr&gt;&lt;pfxStr&gt;Base64(key)&lt;/pfxStr&gt;&lt;/any root&gt;).</li>
 * <li>signTerminalRequest returns an Envelop with the certificate id, result = packageData(data)
 * and code 0.</li>
 * <li>getCertInfo is the certificate id: lower-case hex MD5 of the certificate file given to
 * initTerminal (DRMAgent.DRM_GetCertID gives the same id for the same file).</li>
 * <li>get/setAuthCode keep the auth code in memory; getTerminalAppVersion is the installed
 * versionName of the named package ("" when absent); getTerminalEnv is {"android", the Android
 * release, the directory of the key file}.</li>
 * </ul>
 * getErrno is 0 after a call that worked, else one of the ERR_ codes.
 */
public class SWCrypto {

	public static final long ERR_NOT_INITED = 1;
	public static final long ERR_FILE = 2;
	public static final long ERR_DATA = 3;

	private static SWCrypto instance;

	private long hkey = -1;
	private long errno = 0;
	private File keyFile;
	private File certFile;
	private byte[] authCode;

	public static synchronized SWCrypto getInstance() {
		if (instance == null) {
			instance = new SWCrypto();
		}
		return instance;
	}

	public synchronized boolean initTerminal(byte[] keyPath, byte[] certPath, byte[] rootPath,
			byte[] pin, int type) {
		File key = new File(new String(keyPath));
		File cert = new File(new String(certPath));
		File root = new File(new String(rootPath));
		if (!key.isFile() || !cert.isFile() || !root.isFile()) {
			hkey = -1;
			errno = ERR_FILE;
			return false;
		}
		keyFile = key;
		certFile = cert;
		hkey = 1;
		errno = 0;
		return true;
	}

	public long getHkey() {
		return hkey;
	}

	public long getErrno() {
		return errno;
	}

	public synchronized byte[] getAuthCode() {
		return authCode;
	}

	public synchronized int setAuthCode(byte[] cert, int type, byte[] code) {
		if (hkey == -1) {
			errno = ERR_NOT_INITED;
			return (int) errno;
		}
		authCode = code;
		errno = 0;
		return 0;
	}

	public synchronized byte[] packageData(byte[] cert, int certType, int userCertType, byte[] pin,
			byte[] data) {
		if (hkey == -1) {
			errno = ERR_NOT_INITED;
			return null;
		}
		if (data == null) {
			errno = ERR_DATA;
			return null;
		}
		errno = 0;
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public synchronized byte[] unpackageData(byte[] cert, int certType, int userCertType,
			byte[] pin, byte[] data) {
		if (hkey == -1) {
			errno = ERR_NOT_INITED;
			return null;
		}
		try {
			byte[] plain = Base64.decode(data, Base64.DEFAULT);
			errno = 0;
			return plain;
		} catch (Exception e) {
			errno = ERR_DATA;
			return null;
		}
	}

	public synchronized byte[] getCertInfo() {
		String certId = getCertId();
		return certId == null ? new byte[0] : certId.getBytes();
	}

	public byte[] getTerminalAppVersion(byte[] appName) {
		String version = "";
		try {
			version = MyApplication.getInstance().getPackageManager()
					.getPackageInfo(new String(appName), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		errno = 0;
		return (version == null ? "" : version).getBytes();
	}

	public synchronized byte[][] getTerminalEnv() {
		String path = keyFile == null ? "" : keyFile.getParent();
		errno = 0;
		return new byte[][] { "android".getBytes(), Build.VERSION.RELEASE.getBytes(),
				path.getBytes() };
	}

	public synchronized Envelop signTerminalRequest(byte[] cert, int certType, int userCertType,
			byte[] pin, byte[] data) {
		byte[] result = packageData(cert, certType, userCertType, pin, data);
		if (result == null) {
			return null;
		}
		String certId = getCertId();
		if (certId == null) {
			return null;
		}
		return new Envelop(certId.getBytes(), result, 0);
	}

	public synchronized boolean destoryOne() {
		hkey = -1;
		keyFile = null;
		certFile = null;
		errno = 0;
		return true;
	}

	/**
	 * 证书ID：证书文件的 MD5（小写十六进制）
	 */
	private String getCertId() {
		if (hkey == -1) {
			errno = ERR_NOT_INITED;
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(certFile);
			byte[] buffer = new byte[4096];
			int r;
			while ((r = in.read(buffer)) != -1) {
				md.update(buffer, 0, r);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			errno = 0;
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errno = ERR_FILE;
			return null;
		}
	}
}
