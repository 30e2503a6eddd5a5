/*
 * Requests a page of category content and parses the stored reply into ProDetailsInfo objects.
 * sentProductDetailSoap builds the body with getStrSoap on a new thread. It sends the body through
 * ParseXmlFather to the same category content URL, with the same request code, that
 * Famous_V8Manager2 uses. On "00000000" it reads the fixed file study_prodetails.xml with
 * getProductList and passes the result to the listener. Unlike the managers that take a name in
 * getInstance, the path and file name here are constants, so every request shares one file.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.study.ProDetailsInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Study_ProDetailsManager {

    // 保存文件夹路径
    private static final String path = ConfigInfo.getAppFilePath() + "study_prodetails/";

    // 保存的文件名
    private static final String name = "study_prodetails.xml";


    /**
     * Single instance, created on the first getInstance call.
     */
    private static Study_ProDetailsManager manager = null;

    // 请求码
    private String ReqCode="xhrd08000031";
    // 二级数据的网络请求地址
    private String url = XHRD_CONSTANT.XHRD_BOSSURL + "square/CategoryContentSvr!queryCategoryContent.action";

    /**
     * Passed to ParseXmlFather with each request.
     */
    private String tag="study_prodetails";

    private Study_ProDetailsManager() {}

    // 单例模式用来调用
    public static Study_ProDetailsManager getInstance() {

        if (null == manager) {

            manager = new Study_ProDetailsManager();

        }

        return manager;
    }


    // 获得 ComplexProduct中的数据
    public List<ProDetailsInfo> getProductList() {

        // Empty when the file is missing; the items read before an exception are still returned.
        List<ProDetailsInfo> products = new ArrayList<ProDetailsInfo>();

        File file = new File(path + name);

        if (file.exists()) {

            // 获取一个Xml解析器
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(new FileInputStream(file), "UTF-8");

                // 获取当前解析到的事件类型
                int eventtype = parser.getEventType();

                ProDetailsInfo item = null;
                // 结束解析
                while (eventtype != XmlPullParser.END_DOCUMENT) {

                    // 获取当前的节点名称
                    String tagName = parser.getName();

                    switch (eventtype) {

                        case XmlPullParser.START_TAG:

                            // A complexProduct start tag starts a new item; the child tags listed
                            // below set its fields from their text, and any other tag is ignored.
                            if ("complexProduct".equals(tagName)) {

                                item = new ProDetailsInfo();
                            } else if ("productId".equals(tagName)) {
                                item.setProductId(parser.nextText());
                            } else if ("consistType".equals(tagName)) {
                                item.setConsistType(parser.nextText());
                            } else if ("prodTypeId".equals(tagName)) {
                                item.setProdTypeId(parser.nextText());
                            } else if ("productName".equals(tagName)) {
                                item.setProductName(parser.nextText());
                            } else if ("termSmallIco".equals(tagName)) {
                                item.setTermSmallIco(parser.nextText());
                            } else if ("saleNumber".equals(tagName)) {
                                item.setSaleNumber(parser.nextText());
                            } else if ("onshervesDate".equals(tagName)) {
                                item.setOnshervesDate(parser.nextText());
                            } else if ("productPrice".equals(tagName)) {
                                // The productPrice tag feeds setPrice, so the XML name and the
                                // setter name differ here.
                                item.setPrice(parser.nextText());
                            } else if ("v8Name".equals(tagName)) {
                                item.setV8Name(parser.nextText());
                            }
                            else if ("fileSize".equals(tagName)) {
                                item.setFileSize(parser.nextText());
                            }
                            else if ("customFlag".equals(tagName)) {
                                item.setCustomFlag(parser.nextText());

                            }

                            break;

                        case XmlPullParser.END_TAG:

                            // Only a complexProduct end tag adds the item, which keeps document
                            // order; child end tags were already consumed by nextText.
                            if ("complexProduct".equals(tagName)) {
                                products.add(item);
                                item = null;
                            }
                            break;

                    }
                    // 获取下一个节点的事件类型
                    eventtype = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return products;

    }




    // 获取提交给服务器的数据
    public String getStrSoap(int startIndex, int endIndex,String orderType,
                             String type,String termCateId) {

        // Each single value is built as its own fragment, while pageInfo passes its name as the
        // first argument.
        String orderTypeContent = PostXML.getReqContent(null, new String[]{"orderType"}, new String[]{orderType});

        String typeContent = PostXML.getReqContent(null, new String[]{"type"}, new String[]{type});


        // The indexes become strings, so start 10 and end 19 are sent as "10" and "19".
        String pageInfoContent = PostXML.getReqContent("pageInfo", new String[]{"startIndex", "endIndex"}, new String[]{startIndex + "", endIndex + ""});

        String termCateIdContent = PostXML.getReqContent(null, new String[]{"termCateId"}, new String[]{termCateId});

        // Nested under categoryContentQB in the order termCateId, type, pageInfo, orderType, which
        // differs from the order in Famous_V8Manager2.
        String ContentInfo = PostXML.getReqContentComplex("categoryContentQB", null, null,
                new String[]{termCateIdContent, typeContent,  pageInfoContent,orderTypeContent});

        String SoapInfo = PostXML.getReqPost(ContentInfo, ReqCode);

        return SoapInfo;
    }





    public void sentProductDetailSoap(final int start, final int end, final String orderType, final String type, final String
            termCateId, final Study_ProDetailsListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String sendStrSoap = getStrSoap(start, end, orderType, type,termCateId);

                // Fixed path and name, so the read-back below always uses study_prodetails.xml.
                ParseXmlFather parseXmlFather = new ParseXmlFather(url, sendStrSoap, path, name,tag);

                String result = parseXmlFather.parse();

                // Only the exact "00000000" counts as success; other values, including null, lead
                // to onErrer.
                if ("00000000".equals(result))
                {
                    List<ProDetailsInfo> proList = getProductList();

                    // Runs on the background thread with the list read back from the file.
                    listener.onSuccess(proList);
                } else {
                    listener.onErrer();
                }
            }
        }).start();
    }




    /**
     * Callback for sentProductDetailSoap; one of its methods is called once the result is known.
     */
    public interface Study_ProDetailsListener {
        public void onSuccess(List<ProDetailsInfo> proList);

        public void onErrer();

    }
}
