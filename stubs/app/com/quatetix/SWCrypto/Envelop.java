package com.quatetix.SWCrypto;

/**
 * Stand-in for the vendor crypto library's signing envelope (see SWCrypto.signTerminalRequest):
 * the certificate id, the result bytes and the error code (0 = success).
 */
public class Envelop {

	private byte[] certID;
	private byte[] result;
	private long code;

	Envelop(byte[] certID, byte[] result, long code) {
		this.certID = certID;
		this.result = result;
		this.code = code;
	}

	public byte[] getCertID() {
		return certID;
	}

	public byte[] getResult() {
		return result;
	}

	public long getCode() {
		return code;
	}
}
