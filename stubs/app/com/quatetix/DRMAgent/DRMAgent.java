package com.quatetix.DRMAgent;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the vendor's DRM agent (native, not available). Only the members the app calls:
 * the device certificate id sent as deviceId with rights-object requests and error reports. It
 * holds no keys and makes no content key. DRM_VerifyPIN succeeds when the certificate and key
 * files exist (the PIN is not checked), else throws; DRM_GetCertID is the lower-case hex MD5 of
 * the certificate file (the same id as SWCrypto.getCertInfo for that file), and throws before a
 * successful DRM_VerifyPIN.
 */
public class DRMAgent {

	private File certFile;
	private File keyFile;
	private boolean verified = false;

	public DRMAgent(String certFile, String keyFile) {
		this.certFile = new File(certFile);
		this.keyFile = new File(keyFile);
	}

	public void DRM_VerifyPIN(byte[] pin) throws Exception {
		if (!certFile.isFile() || !keyFile.isFile()) {
			throw new Exception("device certificate or key not found: " + certFile + ", " + keyFile);
		}
		verified = true;
	}

	public String DRM_GetCertID() throws Exception {
		if (!verified) {
			throw new Exception("PIN not verified");
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream in = new FileInputStream(certFile);
		try {
			byte[] buffer = new byte[4096];
			int r;
			while ((r = in.read(buffer)) != -1) {
				md.update(buffer, 0, r);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
