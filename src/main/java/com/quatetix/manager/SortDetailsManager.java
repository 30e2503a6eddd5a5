/*
 * Requests one page of a category's entries and parses the stored reply into ProductInfo objects.
 * sentSortDetailsSoap builds the body with StrSoap on a new thread. It sends the body through
 * ParseXmlFather to the URL returned by ClassificationUtil.getHttpUrl, using a fixed directory and
 * file name. On result "00000000" it reads the file with getProductInfos and then calls the
 * listener. Because the file name is constant, every request uses the same file.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.study.ProductInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类别中g二级列表内容
 *
 */
public class SortDetailsManager {


    // xml文件保存路径
    private static final String fileDir = ConfigInfo.getAppFilePath() + "SortDetails/";
    // tag请求码
    private static final String ReqCode = "xhrd08000003";
    //xml文件文件名
    private static final String fileName = "SortDetails.xml";
    //TAG
    private static final String TAG = "SortDetails";

    //实例化对象
    private static SortDetailsManager manager = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SortDetailsManager() {}

    //单例
    public static SortDetailsManager getInstance() {

        // Created on the first call; later calls return the same object.
        if (null == manager) {
            manager = new SortDetailsManager();
        }
        return manager;
    }


    // 获取提交给服务器的数据
    public String StrSoap(int startIndex, int endIndex, String type, String cateId) {

        // The index ints become strings, so 0 and 9 are sent as "0" and "9".
        String pageInfoContent = PostXML.getReqContent("pageInfo", new String[]{"startIndex", "endIndex"}, new String[]{startIndex + "", endIndex + ""});

        // type and cateId go in as the name and value arrays of getReqContentComplex, with
        // pageInfo as its one nested fragment.
        String ContentInfo = PostXML.getReqContentComplex("categoryContentQB", new String[]{"type", "termCateId"}, new String[]{type, cateId}
                , new String[]{pageInfoContent});

        String SoapInfo = PostXML.getReqPost(ContentInfo, ReqCode);

        return SoapInfo;
    }


    //解析出集合数据
    public List<ProductInfo> getProductInfos() {

        // Empty when the file is absent; holds the records read so far if parsing throws.
        List<ProductInfo> fact_archives = new ArrayList<ProductInfo>();

        File file = new File(fileDir + fileName);
        if (file.exists()) {

            // 获取一个Xml解析器
            XmlPullParser parser = Xml.newPullParser();

            try {

                parser.setInput(new FileInputStream(file), "UTF-8");

                // 获取当前的事件类型
                int eventType = parser.getEventType();


                ProductInfo info = null;
                // 结束解析
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // 获取当前的节点名称
                    String tagName = parser.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // A termCategory start tag begins a record; name, termCateId and type
                            // fill its fullname, term_cate_id and type fields.
                            if ("termCategory".equals(tagName)) {
                                info = new ProductInfo();
                            } else if ("name".equals(tagName)) {
                                info.setFullname(parser.nextText());
                            } else if ("termCateId".equals(tagName)) {
                                info.setTerm_cate_id(parser.nextText());
                            } else if ("type".equals(tagName)) {
                                info.setType(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // A record is appended only at its closing tag, so the list follows
                            // document order.
                            if ("termCategory".equals(tagName)) {
                                fact_archives.add(info);
                                info = null;
                            }
                            break;
                    }
                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fact_archives;
    }


    public void sentSortDetailsSoap(final int mStart, final int mEnd, final String type, final String cateId, final SortDetailsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The URL is fetched inside the thread for each request rather than stored in a
                // field.
                String httpUrl = ClassificationUtil.getHttpUrl();
                String StrSoap = StrSoap(mStart, mEnd, type, cateId);
                ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl, StrSoap, fileDir, fileName, TAG);

                String result = parseXmlFather.parse();
                // Only "00000000" is success; anything else calls OnError, also on this background
                // thread.
                if ("00000000".equals(result)) {

                    List<ProductInfo> proList = getProductInfos();

                    listener.onSuccess(proList);

                } else {
                    // 获取数据失败
                    listener.OnError();
                }
            }
        }).start();
    }


    /**
     * Callback for sentSortDetailsSoap; note the error method is named OnError here.
     */
    public interface SortDetailsListener {
        public void onSuccess(List<ProductInfo> products);

        public void OnError();

    }

}
