/*
 * Downloads rights-object (RO) files for content items from the remote service and saves each one
 * in the local RO directory. The single-item downloadRo skips the network when the item's RO file
 * already exists; otherwise it wraps the item in a list and calls the list version. The list
 * version builds the request body with getSoapContent, posts it, and reads the XML reply with a
 * pull parser, writing each roFile text to a file named from the current content entry. The static
 * errorCount is shared across calls and is reset at the start of every list download.
 */
package com.quatetix.FileUtils.local;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下载Ro文件
 * <p/>
 * 1.提取一个ContentInfo
 * 2.检测目录下有无RO文件，有则返回0
 * 3.无则下载并将返回的RO文件存入ro目录下
 */
public class BD_RoUtils {
    private static final String LogTag = "BD_RoUtils";
    private static final String url
            = XHRD_CONSTANT.XHRD_BOSSURL
            + "product/DownloadSVR!qryRo.action";
    private static final String reqCode
            = "xhrd03000003";
    /**
     * Counts entries in the current reply whose respCode is not "200"; it decides between the
     * results 0 and -1.
     */
    private static int errorCount = 0;

    /**
     * Returns 0 at once when the RO file is already on disk; otherwise it passes on the list
     * download's result of 0, -1 or -2.
     */
    public static int downloadRo(ContentInfo amContentInfo) {
        int retValue = 0;
        String ro = FileDirectory.getRoPath() + FileDirectory.getRoName(amContentInfo);
        //1 检测目录下有无RO文件，有则返回0
        File file = new File(ro);
        if (!file.exists()) {
            //2 下载对应的RO
            ArrayList<ContentInfo> arrayList = new ArrayList<ContentInfo>();
            arrayList.add(amContentInfo);
            retValue = downloadRo(arrayList);
        }
        return retValue;
    }

    /**
     * 下载RO文件，直接将xml解析并存入ro目录下
     *
     * @param amContentInfo
     * @return -2表示网络原因下载失败
     */
    public static int downloadRo(ArrayList<ContentInfo> amContentInfo) {
        int refValue = -1;
        int eventType = -1;
        String name = null;
        ContentInfo contentInfo = null;
        // Reset so that failures from an earlier call do not change this call's result.
        errorCount = 0;
        try {
            //生产post的上下文
            String soapContent = getSoapContent(amContentInfo);
            InputStream httpPost = HttpUtil.getInputStreamFromHttpPost(url, soapContent);
            if (httpPost != null) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(httpPost, "UTF-8");
                eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName gives null for non-tag events, but name is only dereferenced in the
                    // START_TAG and END_TAG cases.
                    name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // A top-level rspCode other than "00000000" ends parsing and returns
                            // -1, so no later roFile entries are written.
                            if ("rspCode".equals(name)) {
                                String text = parser.nextText();
                                LOG.LOG(4, LogTag, "the repcode is " + text);
                                LOG.DEBUG(LogTag, "url:" + url + "\nthe repcode is " + text);
                                if (!text.equals("00000000")) {
                                    refValue = -1;
                                    return refValue;
                                }
                            } else if (!name.equals("roRspInfo") && !name.equals("contents")) {
                                if (name.equals("content")) {
                                    contentInfo = new ContentInfo();
                                }
                                if (name.equals("contentId")) {
                                    contentInfo.setProductGuid(parser.nextText());
                                }
                                // A failed item is only logged and counted, and parsing continues
                                // so that the other items still get their files.
                                if (name.equals("respCode")) {
                                    String text = parser.nextText();
                                    if (!text.equals("200")) {
                                        LOG.LOG(4, LogTag, text + " 下载ro " + contentInfo.getProductGuid() + " 文件失败");
                                        LOG.DEBUG(LogTag, "url:" + url + "\n" + text + " 下载ro " + contentInfo.getProductGuid() + " 文件失败");
                                        errorCount++;
                                    }
                                }
                                if (name.equals("roUrl")) {
                                    contentInfo.setRoUrl(parser.nextText());
                                }
                                if (name.equals("roFile")) {
                                    String text = parser.nextText();
                                    //读取xml中的RO文件 相关资料放入到info中
                                    String ro = FileDirectory.getRoPath() + FileDirectory.getRoName(contentInfo);
                                    File roFile = new File(ro);
                                    //RO文件不存在时才写入
                                    if (!roFile.exists()) {
                                        roFile.createNewFile();
                                        FileWriter fileWriter = new FileWriter(roFile);
                                        fileWriter.write(text);
                                        fileWriter.close();
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Drops the finished entry so that tags outside a content element
                            // cannot change it.
                            if (name.equals("content")) {
                                contentInfo = null;
                            }
                            //contents结束即解析完成
                            if (name.equals("contents")) {
                                if (errorCount == 0)
                                    refValue = 0;
                                else
                                    refValue = -1;
                                return refValue;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            refValue = -2;
            LOG.LOG(4, LogTag, "由于网络原因下载全部Ro失败");
            LOG.DEBUG(LogTag, "url:" + url + "\n由于网络原因下载全部Ro失败");
            return refValue;
        }
        // This check is reached when the loop ends without a contents end tag.
        if (errorCount == 0)
            refValue = 0;
        else
            refValue = -1;
        return refValue;
    }

    /**
     * 获取soapContent 安全负载上下文
     *
     * @param amContentInfo
     * @return 安全负载
     */
    private static String getSoapContent(ArrayList<ContentInfo> amContentInfo) {
        // Stays null when the list is null or empty, because the whole build is skipped.
        String soapContent = null;
        String[] contentArray = null;
        String riKey = "";
        String reqContentComplex = "";
        if (amContentInfo != null && amContentInfo.size() != 0) {
            //设置上下文的数值
            contentArray = new String[amContentInfo.size()];
            int i = 0;
            for (ContentInfo info : amContentInfo) {
                String[] nameContent = new String[]{"contentId",
                        "riKey"};
                String[] attributeContent = new String[2];
                //设置riKey
                if (info.getContentSource().equals("1")
                        || info.getContentSource().equals("2"))
                    riKey = "RI2";
                else if (info.getContentSource().equals("8")) {
                    riKey = "RI1";
                } else {
                    riKey = "";
                }
                //设置ContentId
                attributeContent[0] = info.getProductGuid();
                attributeContent[1] = riKey;
                // The names and values are paired by index, so nameContent and attributeContent
                // must keep the same order and length.
                contentArray[i] = PostXML.getReqContent("content", nameContent, attributeContent);
                i++;
            }
            //将contentArray及相关属性放入到相应的Tag中
            reqContentComplex = PostXML.getReqContentComplex("contents", null, null, contentArray);
            //将roQryInfo及相关属性放入到相应的Tag中
            String certificateId = ConfigInfo.getCertificateId();
            reqContentComplex = PostXML.getReqContentComplex("roQryInfo",
                    new String[]{"deviceId"},
                    new String[]{certificateId},
                    new String[]{reqContentComplex});
            //将reqContentComplex放入到相应的Body中
            soapContent = PostXML.getReqPost(reqContentComplex, reqCode);
            // The full request body, including the device id, is written to the logs.
            LOG.LOG(4, LogTag, "the soapContent is" + soapContent);
            LOG.DEBUG(LogTag, "url:" + url + "\nthe soapContent is" + soapContent);
        }
        return soapContent;
    }
}
