/*
 * Converts between groups of three bytes and groups of four smaller values built from their bits.
 * decode splits each three-byte group into four, encode packs each four-value group back into
 * three bytes, and both work byte by byte with shifts.
 */
package com.quatetix.jslib;

public class Base64 {
	
	public static byte[] decode( byte[] src)
    {
		//可以理解就是msg 按照原来的3个byte，这里用4个byte表示。
		int len = src.length;
		// Output length is the input length rounded up to whole three-byte groups, times four; for
		// 5 input bytes, (5/3 + 1) * 4 = 8.
		int ret_len = (len % 3 == 0) ? (len / 3) * 4 : (len / 3 + 1) *4;
		byte[] ret = new byte[ret_len];
		
		//后面补零后面处理
		for(int ilen = 0; ilen < ret_len; ilen ++)
		{
			if(ilen < len)
				ret[ilen] = src[ilen];
			else
				ret[ilen] = 0x00;
		}
		
		for(int ilen = 0; ilen < ret_len/4; ilen++)
		{
			ret[ilen *4] = (byte)(src[ilen * 3] >> 2);
			if((ilen * 3 + 1) <= len - 1)
				ret[ilen * 4 +1] = (byte)( ( (byte)( (byte)(src[ilen * 3] << 6) >> 2) ) + (byte)(src[ilen * 3 + 1] >> 4) );
			else
			{
				ret[ilen * 4 +1] = (byte)( (byte)(src[ilen * 3] << 6) >> 2);
				break;
			}
			if((ilen * 3 + 2) <= len - 1)
				ret[ilen *4 + 2] = (byte)( ( (byte)( (byte)(src[ilen * 3 + 1] << 4) >> 2 ) ) + (byte)(src[ilen * 3 + 2] >> 6) );
			else
			{
				ret[ilen *4 + 2] = (byte)( (byte)(src[ilen * 3 + 1] << 4) >> 2 );
				break;
			}
			if((ilen * 3 + 2) <= len - 1)
				ret[ilen * 4 +3] = (byte)( ( (byte)( (byte)(src[ilen * 3 + 2] << 2) >> 2 ) ) );
			else
				break;
			
		}
		return ret;
    }
	

	public static byte[] encode( byte[] src)
    {
		// Only whole groups of four count, so a 10-byte input gives 2 groups and a 6-byte result.
		int src_len = src.length / 4;
		int ret_len = 3 * src_len - 0;
		
		byte[] ret = new byte[ret_len];
		
		for(int ilen = 0; ilen < src_len; ilen++ )
		{
			//每4个数字重组成3个数，不足4个的剩余部分舍弃。
			ret[3 * ilen + 2] = (byte)(src[4 * ilen + 3] + (byte)(src[4 * ilen + 2] << 6));
			ret[3 * ilen + 1] = (byte)((src[4*ilen+2] >> 2) + (src[4*ilen+1] << 4));
			ret[3 * ilen] = (byte)((src[4*ilen+1] >> 4) + (src[4 * ilen] << 2));
		}
		return ret;
    }
	
}
