/*
 * Parses the update description XML into an UpdateInfoBean with a SAX parser. The path overload
 * opens the file and passes the stream to the stream overload. That overload configures the
 * factory, runs ManagerUpdateXMLHandler over the whole document and returns the bean the handler
 * built. The handler tracks which container is open (UpdateInfo, PushInfo or VersionInfo), the
 * bean being filled, and the name and gathered text of the innermost open element. Text becomes a
 * field value only under the matching container state, and finished PushInfo and VersionInfo beans
 * are appended to the result when their end tags arrive.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

 /**
 * 这是后台升级功能中 描述后台升级的xml文件的解析助手
 */

public class UpdateXmlParseHelper {
    /**
     * A null stream returns null before any parser is made. The stream is read to the end but not
     * closed here, and parser or IO errors propagate to the caller.
     */
    public static UpdateInfoBean parseUpdateBeanFromXML(Context context, InputStream inStream,  int xmlVersion) throws ParserConfigurationException, SAXException, IOException{

        if (inStream == null )
        {
            return  null;
        }

        SAXParserFactory  saxParserFactory = SAXParserFactory.newInstance();
        // If the factory rejects either feature, the exception is swallowed and parsing goes ahead
        // with the factory's own defaults.
        try {
            // 不解析外部实体
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // 解析器不支持这些特性
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性
        }
        SAXParser         saxParser = saxParserFactory.newSAXParser();
        // A new handler is made on each call, so each parse starts from an empty UpdateInfoBean.
        ManagerUpdateXMLHandler xmlHandler = new ManagerUpdateXMLHandler(context, xmlVersion);
        saxParser.parse(inStream, xmlHandler);
        UpdateInfoBean updateInfoBean = xmlHandler.getUpdateInfoBean();
        return updateInfoBean;
    }

    public static UpdateInfoBean parseUpdateBeanFromXML(Context context, String xmlAbsolutePath) throws ParserConfigurationException, SAXException, IOException{
        // The file is closed once the stream overload has returned a result.
        FileInputStream inputStream = new FileInputStream(xmlAbsolutePath);
        UpdateInfoBean updateInfoBean = parseUpdateBeanFromXML(context, inputStream, 0);
        if (inputStream != null){
            inputStream.close();
        }

        return updateInfoBean;
    }

    /**
     * SAX callback handler that builds one UpdateInfoBean. Nothing resets that bean, so each
     * instance gathers the results of every document it is given.
     */
    public static class ManagerUpdateXMLHandler extends DefaultHandler{
        private UpdateInfoBean    updateInfoBean;
        private PushInfoBean mCurrentPushInfoBean;
        private UpdateVersionBean mCurrentVersionBean;


        /**
         * These values mark the innermost recognised container; -1 means none is open, and text is
         * then ignored.
         */
        private final int  State_UpdateInfo    = 0;
        private final int  State_pushInfoList  = 1;
        private final int  State_PushInfo      = 2;
        private final int  State_VersionInfo   = 3;
        private int        currentState;

        private final String UpdateInfo_LocalName = "UpdateInfo";
        private  final String UpdateInfo_xmlVersion = "xmlVersion";
        private  final String UpdateInfo_xmlMinReaderVersion = "xmlMinReaderVersion";
        private  final String UpdateInfo_readerNewestMustUpdateVersion = "readerNewestMustUpdateVersion";
        private  final String UpdateInfo_readerNewestVersion = "readerNewestVersion";


        private final String PushInfoList_LocalName = "pushInfoList";
        private final String PushInfoList_Attr_title = "title";
        private final String PushInfoList_Attr_lid = "lid";


        private final String PushInfo_LocalName = "PushInfo";
        private  final String PushInfo_Attr_type = "type";
        private final String PushInfo_Attr_priority = "priority";
        private final String PushInfo_Attr_url = "url";
        private final String PushInfo_title = "title";
        private final String PushInfo_describe = "describe";
        private final String PushInfo_detail = "detail";

        private final String VersionInfo_LocalName = "VersionInfo";
        private final String VersionInfo_Attr_vid = "vid";
        private final String VersionInfo_path  = "path";
        private final String VersionInfo_updateDescripte = "updateDescripte";
        private final String VersionInfo_moreDetail = "moreDetail";


        /**
         * Holds the name of the innermost open element, or null after any end tag; characters()
         * records text only while this is set.
         */
        private String InterestElementAttributeName = null;
        /**
         * Collects the current element's text across characters() calls and is emptied on each
         * start tag.
         */
        private final StringBuilder textBuffer = new StringBuilder();

        public ManagerUpdateXMLHandler(Context context, int currentXMLFileVersion){
            currentState = -1;
            updateInfoBean = new UpdateInfoBean();
        }

        public UpdateInfoBean getUpdateInfoBean() {
            return updateInfoBean;
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
            // Names are compared with qName, case-sensitively. Example: <VersionInfo vid="2.1">
            // sets the VersionInfo state and starts a bean whose vid is "2.1".
            if (UpdateInfo_LocalName.equals(qName)){
                currentState = State_UpdateInfo;
            }
            else if (PushInfoList_LocalName.equals(qName)){
                // The title and lid attributes go straight onto the result's single pushInfoList,
                // so a second pushInfoList element overwrites them.
                currentState = State_pushInfoList;
                updateInfoBean.pushInfoList.title = atts.getValue(PushInfoList_Attr_title);
                updateInfoBean.pushInfoList.lid = atts.getValue(PushInfoList_Attr_lid);
            }
            else if (PushInfo_LocalName.equals(qName)){
                currentState = State_PushInfo;
                // Each PushInfo starts a new bean, which is stored only when its end tag arrives.
                mCurrentPushInfoBean = new PushInfoBean();
                mCurrentPushInfoBean.type = atts.getValue(PushInfo_Attr_type);
                mCurrentPushInfoBean.priority = atts.getValue(PushInfo_Attr_priority);
                String urlValue = atts.getValue(PushInfo_Attr_url);
                // url is only ever set to false here, for any value that contains "false";
                // otherwise the bean keeps its own initial value.
                if (urlValue != null && urlValue.contains("false")){
                    mCurrentPushInfoBean.url = false;
                }
            }
            else if (VersionInfo_LocalName.equals(qName)){
                currentState = State_VersionInfo;
                mCurrentVersionBean = new UpdateVersionBean();
                mCurrentVersionBean.vid = atts.getValue(VersionInfo_Attr_vid);
            }

            // Set for every start tag, including containers. Text is therefore matched against the
            // most recently opened element. The factory is not namespace aware, so the element's
            // name comes in qName and localName is empty.
            InterestElementAttributeName = qName;
            textBuffer.setLength(0);
        }

        public void   characters(char[] ch, int start, int length) throws SAXException{
            // Text split over several characters() calls is joined until the element ends.
            if ( InterestElementAttributeName != null ){
                // Each call stores the whole text gathered so far, so the last call leaves the
                // complete value. Example: the chunks "1." then "2" inside <readerNewestVersion>
                // first set "1." and then "1.2".
                textBuffer.append(ch, start, length);
                ch = textBuffer.toString().toCharArray();
                start = 0;
                length = ch.length;
                switch (currentState){
                // The four version fields are read only while the state is UpdateInfo. Opening a
                // nested container changes the state, and closing one sets it to -1, so such
                // elements placed after a pushInfoList, PushInfo or VersionInfo inside UpdateInfo
                // are not read.
                case State_UpdateInfo:
                    if (UpdateInfo_xmlVersion.equals(InterestElementAttributeName)){
                        updateInfoBean.setXmlVersion(new String(ch, start, length));
                    }
                    else if (UpdateInfo_xmlMinReaderVersion.equals(InterestElementAttributeName)){
                        updateInfoBean.setXmlMinReaderVersion(new String(ch, start, length));
                    }
                    else if (UpdateInfo_readerNewestMustUpdateVersion.equals(InterestElementAttributeName)){
                        updateInfoBean.setReaderNewestMustUpdateVersion(new String(ch, start, length));
                    }
                    else if (UpdateInfo_readerNewestVersion.equals(InterestElementAttributeName)){
                        updateInfoBean.setReaderNewestVersion(new String(ch, start, length));
                    }
                    break;

                // Whitespace directly inside <PushInfo> is ignored because the recorded name is
                // then "PushInfo", which matches none of the three child names.
                case State_PushInfo:
                    if (mCurrentPushInfoBean != null){
                        if (PushInfo_title.equals(InterestElementAttributeName)){
                            mCurrentPushInfoBean.title = new String(ch, start, length);
                        }
                        else if (PushInfo_describe.equals(InterestElementAttributeName)){
                            mCurrentPushInfoBean.describe = new String(ch, start, length);
                        }
                        else if (PushInfo_detail.equals(InterestElementAttributeName)){
                            mCurrentPushInfoBean.detail = new String(ch, start, length);
                        }
                    }
                    break;

                // A VersionInfo child's text is kept only while a VersionInfo bean is open; vid
                // comes from the attribute instead.
                case State_VersionInfo:
                    if (mCurrentVersionBean != null){
                        if (VersionInfo_path.equals(InterestElementAttributeName)){
                            mCurrentVersionBean.path = new String(ch, start, length);
                        }
                            else if (VersionInfo_updateDescripte.equals(InterestElementAttributeName)){
                            mCurrentVersionBean.updateDescripte = new String(ch, start, length);
                        }
                        else if (VersionInfo_moreDetail.equals(InterestElementAttributeName)){
                            mCurrentVersionBean.moreDetail = new String(ch, start, length);
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }


        public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
            // Clearing the name keeps text after any closing tag, such as whitespace between
            // siblings, from being added to the previous element's value.
            InterestElementAttributeName = null;
            if (UpdateInfo_LocalName.equals(qName)){
                currentState = -1;
            }
            else if (PushInfoList_LocalName.equals(qName)){
                currentState = -1;
            }
            else if (PushInfo_LocalName.equals(qName)){
                // Leaving any container sets the state to -1 rather than back to the enclosing
                // container.
                currentState = -1;
                if (mCurrentPushInfoBean != null){
                    // The finished bean is appended to the result's push list in document order.
                    // The reference is then cleared so that stray text cannot reach it.
                    updateInfoBean.pushInfoList.pushInfoList.add(mCurrentPushInfoBean);
                }
                mCurrentPushInfoBean = null;
            }
            else if (VersionInfo_LocalName.equals(qName)){
                currentState = -1;
                if (mCurrentVersionBean != null){
                    // VersionInfo beans are added through addUpdateVersionBean, and their vid is
                    // what the UpdateInfoBean lookups match.
                    updateInfoBean.addUpdateVersionBean(mCurrentVersionBean);
                }
                mCurrentVersionBean = null;
            }
        }
    }
}
