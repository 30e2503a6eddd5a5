/*
 * Requests a page of entries from the server and turns a locally stored XML file into a list of
 * Famous_v8 objects. A caller first sets the file name through getInstance and then calls
 * sentProductDetailSoap. That method builds the request body with getStrSoap on a new thread and
 * hands it to ParseXmlFather. When the result is "00000000" it reads the file back with
 * getProductList and passes the list to the listener. The singleton and the static file name are
 * shared by every caller, so each getInstance call changes which file the no-argument
 * getProductList reads.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广场----明星V8的二级数据
 *
 */
public class Famous_V8Manager2 {

    /**
     * Current XML file name under path; every getInstance call overwrites it for all holders of
     * the singleton.
     */
    private static String name;

    // 二级数据保存的文件夹路径
    private static final String path = ConfigInfo.getAppFilePath() + "famous_v8/";
    /**
     * Created lazily; getInstance builds it only while it is still null and returns the same
     * object afterwards.
     */
    private static Famous_V8Manager2 manager = null;

    /**
     * Request code handed to PostXML.getReqPost when the finished body is wrapped.
     */
    private String ReqCode="xhrd08000031";
    // 二级数据的网络请求地址
    private String url = XHRD_CONSTANT.XHRD_BOSSURL + "square/CategoryContentSvr!queryCategoryContent.action";

    /**
     * Passed to ParseXmlFather together with the URL, the body, the directory and the file name.
     */
    private String tag="famous_v8";

    private Famous_V8Manager2() {}

    /**
     * The name is set before the instance is returned. Requests already running on a background
     * thread keep the file name they started with.
     */
    public static Famous_V8Manager2 getInstance(String xmlname) {

        name=xmlname;

        if (null == manager) {
            manager = new Famous_V8Manager2();
        }

        return manager;
    }

    /**
     * Reads the file named by the most recent getInstance call, which need not be the file a
     * running request uses.
     */
    public List<Famous_v8> getProductList() {
        return getProductList(name);
    }

    /**
     * Walks the pull-parser events. A v8Info start tag begins a new item, each recognised child
     * tag fills one field from its text, and the v8Info end tag appends the item, so a file with
     * two v8Info blocks gives a list of two in document order. Unlisted tags are ignored. A
     * missing file gives an empty list, and an exception stops parsing but still returns the items
     * added before it.
     */
    private List<Famous_v8> getProductList(String fileName) {
        List<Famous_v8> productList = new ArrayList<Famous_v8>();

        File file = new File(path + fileName);

        if (file.exists()) {

            // 获取一个Xml解析器
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(new FileInputStream(file), "UTF-8");

                // 获取当前解析到的事件类型
                int eventtype = parser.getEventType();

                Famous_v8 fat_item = null;
                // 结束解析
                while (eventtype != XmlPullParser.END_DOCUMENT) {

                    // 获取当前的节点名称
                    String tagName = parser.getName();

                    switch (eventtype) {
                        case XmlPullParser.START_TAG:
                            if ("v8Info".equals(tagName)) {
                                fat_item = new Famous_v8();
                            } else if ("v8Id".equals(tagName)) {
                                // nextText leaves the parser on this child's end tag, so the
                                // next() at the bottom of the loop moves past it and the END_TAG
                                // case only ever matches v8Info.
                                fat_item.setV8Id(parser.nextText());
                            } else if ("v8Name".equals(tagName)) {
                                fat_item.setV8Name(parser.nextText());
                            } else if ("v8UserType".equals(tagName)) {
                                fat_item.setV8UserType(parser.nextText());
                            } else if ("v8Ico".equals(tagName)) {
                                fat_item.setV8Ico(parser.nextText());
                            } else if ("v8Sign".equals(tagName)) {
                                fat_item.setV8Sign(parser.nextText());
                            } else if ("fansCount".equals(tagName)) {
                                fat_item.setFansCount(parser.nextText());
                            } else if ("productCount".equals(tagName)) {
                                fat_item.setProductCount(parser.nextText());
                            } else if ("v8Relationship".equals(tagName)) {
                                fat_item.setV8Relationship(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("v8Info".equals(tagName)) {
                                // An item is added only at its closing tag, so a v8Info block that
                                // never closes is not included.
                                productList.add(fat_item);
                                fat_item = null;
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

        return productList;

    }




    // 获取提交给服务器的数据
    public String getStrSoap(int startIndex, int endIndex, String orderType,
                             String type, String termCateId) {

        // Each single value is built as its own fragment with null as the first argument, while
        // pageInfo passes its own name there.
        String typeContent = PostXML.getReqContent(null, new String[]{"type"}, new String[]{type});

        String orderTypeContent = PostXML.getReqContent(null, new String[]{"orderType"}, new String[]{orderType});

        // The indexes become strings by concatenation, so start 0 and end 19 are sent as "0" and
        // "19".
        String pageInfoContent = PostXML.getReqContent("pageInfo", new String[]{"startIndex", "endIndex"}, new String[]{startIndex + "", endIndex + ""});

        String termCateIdContent = PostXML.getReqContent(null, new String[]{"termCateId"}, new String[]{termCateId});

        // The fragments are nested under categoryContentQB in the order termCateId, orderType,
        // type, pageInfo.
        String ContentInfo = PostXML.getReqContentComplex("categoryContentQB", null, null,
                new String[]{termCateIdContent, orderTypeContent, typeContent, pageInfoContent});

        String SoapInfo = PostXML.getReqPost(ContentInfo, ReqCode);

        return SoapInfo;
    }





    public void sentProductDetailSoap(final int start, final int end, final String orderType, final String type, final String
            termCateId, final Famous_V8Listener2 listener) {
        // This copy is taken on the calling thread, and the thread below uses only this copy, both
        // for the ParseXmlFather call and for the read-back.
        final String fileName = name;
        new Thread(new Runnable() {

            @Override
            public void run() {

                String sendStrSoap = getStrSoap(start, end, orderType, type,termCateId);

                // Given the same path and the file name captured when the request started, which is read afterwards.
                ParseXmlFather parseXmlFather = new ParseXmlFather(url, sendStrSoap, path, fileName,tag);

                String result = parseXmlFather.parse();

                // Only the exact result "00000000" counts as success; any other value, including
                // null, goes to onErrer.
                if ("00000000".equals(result))
                {
                    List<Famous_v8> proList = getProductList(fileName);

                    // Both callbacks run on this background thread, not on the thread that started
                    // the request.
                    listener.onSuccess(proList);
                } else {
                    listener.onErrer();
                }
            }
        }).start();
    }




    /**
     * Callback for sentProductDetailSoap; one of its two methods is called once the request's
     * result is known.
     */
    public interface Famous_V8Listener2 {
        public void onSuccess(List<Famous_v8> proList);

        public void onErrer();
    }


}
