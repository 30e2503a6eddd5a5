/*
 * Decodes a file into a new file by XOR with a key made from the password wrapped in a fixed
 * prefix and suffix. It streams the file in 4096-byte chunks and only transforms the first
 * m_nCipherLen bytes (2 MiB); the rest is copied unchanged.
 */
package com.quatetix.DLAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DLAgent
{
	
	private static int m_nPackageSize = 4096;
	private static int m_nCipherLen = 1024 * 1024 * 2;

	/**
	 * Returned when any argument is null; a completed run returns 0, and I/O failures surface as
	 * exceptions.
	 */
	public final static int SWR_INVALID_PARAMS = -268435455;

	
	public static int decryptFile(String sPassword, String sInputFile, String sOutputFile)
			throws Exception
	{
		int retCode = 0;
		InputStream input;// 输入流   
        OutputStream output;// 输出流   
        
		if (null == sPassword || null == sInputFile || null == sOutputFile)
		{
			retCode = SWR_INVALID_PARAMS;
			return retCode;
		}

		String sKey = "KEY_PREFIX_PLACEHOLDER" + sPassword + "KEY_SUFFIX_PLACEHOLDER";

		byte[] key = sKey.getBytes();
		int nKeyLen = key.length;
		System.out.println("DLAgent.decryptFile nKeyLen " + nKeyLen);
		
        byte[] bt = new byte[m_nPackageSize];   
        int nLen = 0;   
        int nTotalLen = 0;   
        int i;
        // only the first m_nCipherLen bytes of the file are XOR-encrypted
        boolean bNeedDecrypt = true;
        input = new FileInputStream(sInputFile);   
        output = new FileOutputStream(sOutputFile);   
        
        while ((nLen = input.read(bt)) != -1)   
        {   
            if (bNeedDecrypt)
            {
				for (i = 0; i < nLen; i++)
				{
					// Once the absolute offset reaches 2 MiB, decoding stops for good. With full
					// 4096-byte reads, the 513th read starts at offset 2097152, so it is copied
					// raw.
					if (i + nTotalLen >= m_nCipherLen)
					{
						bNeedDecrypt = false;
						break;
					}
					// Indexing the key by absolute offset keeps the key stream continuous across
					// chunks. For example, with a 40-byte key, offset 4100 uses key[20].
					bt[i] = (byte) (bt[i] ^ key[(i + nTotalLen) % nKeyLen]);
				}
            }	
            // Counts every byte read, decoded or not, so later offsets stay correct.
            nTotalLen += nLen;  
            output.write(bt, 0, nLen);             
        }
        output.flush();   
        input.close();   
        output.close(); 
		return retCode;
	}
}
