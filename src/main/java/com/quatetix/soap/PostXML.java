/*
 * Builds the XML text of outgoing requests. getReqContent and getReqContentComplex produce a body
 * fragment from parallel name and value arrays. getReqPost wraps such a fragment in the XML
 * declaration, an XHRDBOSS root and a reqHeader holding the request code, plus the account and
 * token read from ConfigInfo at call time. Callers build the body first and then pass it to
 * getReqPost. Only parameter values pass through escapeText; element names, tags, complex bodies
 * and header values are inserted unchanged.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;

public class PostXML
{
    public static final String XMLFormat = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\r\n";
    public static final String BossTag = "XHRDBOSS";
    public static final String PageInfoTag = "pageInfo";

    public static final String[] PageIfnoParamNames = { "startIndex", "endIndex" };

    /**
     * 生成某个请求的报文体xml
     * 
     * @param sTag
     *            接口中请求报文体的根节点
     * @param sParamNames
     *            每个请求参数的名称
     * @param sParamValues
     *            对应上面参数名称的参数值
     */
    public static String getReqContent(String sTag, String[] sParamNames, String[] sParamValues)
    {
        // Names and values are paired by index, so sParamValues must be at least as long as
        // sParamNames. If either array is null, no parameters are written. A null sTag leaves the
        // parameters unwrapped. Example: ("a", {"x"}, {"1<2"}) gives
        // "<a>\r\n<x>1&lt;2</x>\r\n</a>\r\n".
        String sReqContent = new String();
        StringBuffer sContent = new StringBuffer();
        int i = 0;

        if (sParamNames != null && sParamValues != null)
        {
            for (i = 0; i < sParamNames.length; i++)
            {
                sContent.append("<").append(sParamNames[i]).append(">").append(escapeText(sParamValues[i])).append("</")
                        .append(sParamNames[i]).append(">").append("\r\n");
            }
        }

        if (sTag != null)
        {
            // The three inserts at index 0 run in reverse order, so ">\r\n", then sTag, then "<"
            // yield the prefix "<sTag>\r\n" before the parameters, and the closing tag is appended
            // after them.
            sContent.insert(0, ">\r\n").insert(0, sTag).insert(0, "<").append("</").append(sTag).append(">\r\n");
        }

        sReqContent = sContent.toString();

        return sReqContent;
    }
    
    /**
     * Works like getReqContent, but appends each sComplexBody string after the parameters and
     * before the closing tag; those strings are taken as ready-made XML and are not escaped. With
     * a null sTag the result is unwrapped: names {"type"}, values {"T"} and body {"<b/>"} give
     * "<type>T</type>\r\n<b/>".
     */
    public static String getReqContentComplex(String sTag, String[] sParamNames, String[] sParamValues,String[] sComplexBody)
    {
        String sReqContent = new String();
        StringBuffer sContent = new StringBuffer();
        int i = 0;

        if (sParamNames != null && sParamValues != null)
        {
            for (i = 0; i < sParamNames.length; i++)
            {
                sContent.append("<").append(sParamNames[i]).append(">").append(escapeText(sParamValues[i])).append("</")
                        .append(sParamNames[i]).append(">").append("\r\n");
            }
        }
        
        if(sComplexBody != null){
        	for (i = 0; i < sComplexBody.length; i++)
            {
                sContent.append(sComplexBody[i]);
            }
        }

        if (sTag != null)
        {
            sContent.insert(0, ">\r\n").insert(0, sTag).insert(0, "<").append("</").append(sTag).append(">\r\n");
        }

        sReqContent = sContent.toString();

        return sReqContent;
    }

    /**
     * Replaces only &, < and >, which is enough for element text; quotes pass through unchanged. A
     * null value returns null, which StringBuffer.append then writes as the text "null".
     */
    private static String escapeText(String sValue)
    {
        if (sValue == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(sValue.length());
        for (int j = 0; j < sValue.length(); j++)
        {
            char c = sValue.charAt(j);
            switch (c)
            {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String getReqHeader(String sReqCode)
    {
        StringBuffer sReqHeader = new StringBuffer("<reqHeader>" + "\r\n");
        // The account and token are read from ConfigInfo on every call rather than being held in
        // this class.
        sReqHeader.append("<reqCode>").append(sReqCode).append("</reqCode>\r\n").append("<usrAcct>")
                .append(ConfigInfo.getWenhao()).append("</usrAcct>\r\n").append("<tokenId>")
                .append(ConfigInfo.getTokenId()).append("</tokenId>\r\n").append("</reqHeader>\r\n");
        return sReqHeader.toString();
    }
    
    public static String getReqPost(String sRequest,String sReqCode)
    {
        StringBuffer sReqPost = new StringBuffer();
        // Result layout: the declaration line, <XHRDBOSS>, the header, sRequest exactly as given,
        // then </XHRDBOSS>. Each part ends with CRLF except sRequest, which supplies its own line
        // endings.
        sReqPost.append(XMLFormat).append("<").append(BossTag).append(">\r\n")
                .append(getReqHeader(sReqCode)).append(sRequest).append("</").append(BossTag)
                .append(">\r\n");

        return sReqPost.toString();

    }
}
