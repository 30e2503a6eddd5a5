/*
 * Requests a page of product entries with optional filters and reads the stored XML reply into
 * CoursewareInfo objects. getInstance stores a shared file name. sentProductDetailSoap copies that
 * name, builds the body with getStrSoap on a new thread and runs ParseXmlFather against the
 * product list URL. When the result is "00000000" it parses the file with getProductList and
 * reports the list to the listener. getTypeName separately reads the first name element of the
 * same file. At most one of searchWord, relatedProductId and customFlag reaches the server, chosen
 * in getStrSoap.
 */
package com.quatetix.manager;

import android.text.TextUtils;
import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProductDetailsManager {

    // 保存文件夹路径
    private static final String path = ConfigInfo.getAppFilePath() + "productdetails/";

    // 保存的文件名
    private static String name = "productdetails.xml";


    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static ProductDetailsManager manager = null;

    // 请求码
    private String ReqCode = "xhrd08000031";

    //网络请求地址
    private String url = XHRD_CONSTANT.XHRD_BOSSURL + "product/productSvr!queryProductList.action";

    /**
     * Passed to ParseXmlFather with every request.
     */
    private String tag = "productdetails";

    private ProductDetailsManager() {}

    // 单例模式用来调用
    public static ProductDetailsManager getInstance(String xmlname) {

        // Replaces the default productdetails.xml name for all later reads, including the static
        // getTypeName.
        name = xmlname;

        if (null == manager) {

            manager = new ProductDetailsManager();

        }

        return manager;
    }

    // 获得 TypeName 中的类型名称
    public static String getTypeName() {

        // Uses whatever name the last getInstance call set, so it may read a different file than
        // the last request used.
        File file = new File(path + name);

        if (file.exists()) {

            // 获取一个Xml解析器
            XmlPullParser parser = Xml.newPullParser();

            try {

                parser.setInput(new FileInputStream(file), "UTF-8");
                // 获取当前的事件类型
                int eventtype = parser.getEventType();

                // 结束解析
                while (eventtype != XmlPullParser.END_DOCUMENT) {

                    String tagname = parser.getName();

                    switch (eventtype) {
                        case XmlPullParser.START_TAG:
                            if ("name".equals(tagname)) {
                                // Returns the text of the first name start tag anywhere in the
                                // document, however deeply it is nested.
                                return parser.nextText();
                            }


                            break;

                    }

                    // Moves past text and end events; only START_TAG events are examined.
                    eventtype = parser.next();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the file is missing, when no name tag appears before the end of the
        // document, or after an exception.
        return null;
    }

    // 获得 productInfo中的数据
    public List<CoursewareInfo> getProductList() {
        return getProductList(name);
    }

    /**
     * A productInfo start tag creates an item, the listed child tags fill its fields from their
     * text, and the productInfo end tag appends it. A missing file gives an empty list. An
     * exception returns what was collected up to that point.
     */
    private List<CoursewareInfo> getProductList(String fileName) {

        List<CoursewareInfo> products = new ArrayList<CoursewareInfo>();

        File file = new File(path + fileName);

        if (file.exists()) {

            // 获取一个Xml解析器
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(new FileInputStream(file), "UTF-8");

                // 获取当前解析到的事件类型
                int eventtype = parser.getEventType();

                CoursewareInfo item = null;
                // 结束解析
                while (eventtype != XmlPullParser.END_DOCUMENT) {

                    // 获取当前的节点名称
                    String tagName = parser.getName();

                    switch (eventtype) {

                        case XmlPullParser.START_TAG:

                            if ("productInfo".equals(tagName)) {

                                // Field values can't carry over between entries, because the item
                                // is recreated at every productInfo start and cleared after it is
                                // added.
                                item = new CoursewareInfo();
                            } else if ("productId".equals(tagName)) {
                                item.setProductId(parser.nextText());
                            } else if ("productName".equals(tagName)) {
                                item.setProductName(parser.nextText());
                            } else if ("productTypeId".equals(tagName)) {
                                item.setProductTypeId(parser.nextText());
                            } else if ("onshervesDate".equals(tagName)) {
                                item.setOnshervesDate(parser.nextText());
                            } else if ("price".equals(tagName)) {
                                item.setPrice(parser.nextText());
                            } else if ("v8Name".equals(tagName)) {
                                item.setV8Name(parser.nextText());
                            } else if ("downLoadNumber".equals(tagName)) {
                                item.setDownLoadNumber(parser.nextText());
                            } else if ("termSmallIco".equals(tagName)) {
                                item.setTermSmallIco(parser.nextText());
                            } else if ("fileSize".equals(tagName)) {
                                item.setFileSize(parser.nextText());
                            } else if ("customFlag".equals(tagName)) {
                                item.setCustomFlag(parser.nextText());

                            }

                            break;

                        case XmlPullParser.END_TAG:

                            // Child end tags are already consumed by nextText, so this case only
                            // acts on the closing productInfo tag, keeping entries in document
                            // order.
                            if ("productInfo".equals(tagName)) {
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
    public String getStrSoap(int startIndex, int endIndex, String orderType, String searchWord, String relatedProductId, String customFlag) {

        // These shared pieces are reused by every candidate body below, so each body carries its
        // own copy of orderType and pageInfo.
        String orderTypeContent = PostXML.getReqContent(null, new String[]{"orderType"}, new String[]{orderType});

        String pageInfoContent = PostXML.getReqContent("pageInfo", new String[]{"startIndex", "endIndex"}, new String[]{startIndex + "", endIndex + ""});


        // Each non-empty filter builds a full body that repeats orderType and pageInfo, because
        // only one body is sent.
        // With no filter the body is orderType and pageInfo alone.
        String searchWordVal = PostXML.getReqContentComplex(null, null, null, new String[]{orderTypeContent, pageInfoContent});
        // TextUtils.isEmpty treats both null and "" as absent, so an empty search word leaves the
        // plain body in place.
        if (!TextUtils.isEmpty(searchWord)) {

            String searchWordContent = PostXML.getReqContent(null, new String[]{"searchWord"}, new String[]{searchWord});
            searchWordVal = PostXML.getReqContentComplex(null, null, null, new String[]{orderTypeContent, pageInfoContent, searchWordContent});
        }


        // 没有关联产品时沿用搜索词的请求内容
        String productIdVal = searchWordVal;
        // A related product id replaces the search-word body instead of adding to it: searchWord
        // "a" with relatedProductId "7" sends only relatedProductId.
        if (!TextUtils.isEmpty(relatedProductId)) {
            String productIdContent = PostXML.getReqContent(null, new String[]{"relatedProductId"}, new String[]{relatedProductId});
            productIdVal = PostXML.getReqContentComplex(null, null, null, new String[]{orderTypeContent, pageInfoContent, productIdContent});
        }

        // Stays null unless customFlag is non-empty; the null check below uses that to pick the
        // body.
        String customFlagVal = null;
        if (!TextUtils.isEmpty(customFlag)) {
            String customFlagContent = PostXML.getReqContent(null, new String[]{"customFlag"}, new String[]{customFlag});
            customFlagVal = PostXML.getReqContentComplex(null, null, null, new String[]{orderTypeContent, pageInfoContent, customFlagContent});
        }

        // customFlag wins over both other filters. For example, searchWord "a" with customFlag "1"
        // sends only customFlag.
        if(customFlagVal!=null){

            // Wraps the chosen body with the request code into the final request string.
            customFlagVal = PostXML.getReqPost(customFlagVal, ReqCode);

            return customFlagVal;

        }else{

            // Falls back to the related-product body, which itself falls back to the search-word
            // body or the plain body.
            customFlagVal = PostXML.getReqPost(productIdVal, ReqCode);

            return customFlagVal;
        }

    }



    public void sentProductDetailSoap(final int start, final int end, final String orderType, final String searchword, final String relatedProductId, final String customFlag, final ProductDetailsListener listener) {

        // Copied before the thread starts, so this request passes and reads one file name even if
        // getInstance later changes it.
        final String fileName = name;

        new Thread(new Runnable() {
            @Override
            public void run() {


                String sendStrSoap = getStrSoap(start, end, orderType, searchword, relatedProductId, customFlag);

                ParseXmlFather parseXmlFather = new ParseXmlFather(url, sendStrSoap, path, fileName, tag);

                String result = parseXmlFather.parse();

                // Anything but "00000000", including null, goes to onErrer.
                if ("00000000".equals(result)) {
                    List<CoursewareInfo> proList = getProductList(fileName);

                    // Runs on the background thread; the list may be empty if the file is missing
                    // or holds no productInfo.
                    listener.onSuccess(proList);
                } else {
                    listener.onErrer();
                }
            }
        }).start();
    }


    /**
     * Callback for sentProductDetailSoap; onSuccess receives the list read back from the file.
     */
    public interface ProductDetailsListener {
        public void onSuccess(List<CoursewareInfo> proList);

        public void onErrer();

    }


}
