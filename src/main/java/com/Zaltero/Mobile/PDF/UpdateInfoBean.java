/*
 * Holds the values read from the update description XML and answers whether a given reader version
 * can be, or must be, upgraded. The parser fills it through the setters, the public pushInfoList
 * field and addUpdateVersionBean. The query methods then compare the caller's version with the
 * stored ones through compareVersion. The must-update threshold is the larger of
 * xmlMinReaderVersion and readerNewestMustUpdateVersion. The two lookup methods find the
 * UpdateVersionBean whose vid equals the newest or the must-update version string exactly.
 */
package com.Zaltero.Mobile.PDF;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级对应的xml文件里面的内容
 */
public class UpdateInfoBean {
    private String   xmlVersion; //xml文件自己的版本号
    private String   readerNewestVersion;         // 最新的reader版本号
    private String   xmlMinReaderVersion;         // 必须要升级到的version
    private String   readerNewestMustUpdateVersion;  // 最新的必须升级的reader版本号
    public  PushInfoList pushInfoList = new PushInfoList();
    private List<UpdateVersionBean>  versionInfoList = new ArrayList<UpdateVersionBean>();

    public UpdateInfoBean(){
    }

    /**
     * Null beans are dropped, so this path never adds null to the list. Duplicates are kept in
     * arrival order, and the lookups return the first match.
     */
    public void addUpdateVersionBean(UpdateVersionBean updateVersionBean){
        if(updateVersionBean != null){
            versionInfoList.add(updateVersionBean);
        }
    }

    // if currentVersion < 最新版本, currentReader可以升级
    public boolean currentReaderCanUpdate(String currentVersion){
        // Returns false when either version is unknown. Example: current "1.9" against newest
        // "1.10" compares 9 < 10, so an update is offered; "2.0" against "2" compares equal, so
        // the result is false.
        if (currentVersion == null || readerNewestVersion == null){
            return false;
        }

        if (compareVersion(currentVersion, readerNewestVersion) < 0){
            return true;
        }
        return false;
    }

    // if currentVersion < 必须升级的版本号, 说明现在的版本已经过时，必须升级
    public boolean currentReaderMustUpdate(String currentVersion){
        if (currentVersion == null){
            return  false;
        }

        // The threshold is null when neither must-update field was set, and then no upgrade is
        // forced.
        String theNewestMustUpdateVersion = getTheNewestMustUpdateVersion();
        if (theNewestMustUpdateVersion != null && compareVersion(currentVersion, theNewestMustUpdateVersion) < 0){
            return true;
        }
        else{
            return false;
        }
    }

    // 按点分开的各段比较版本号，数字段按数值（1.10 比 1.9 新），缺的段当作 0，其余按字符串
    private static int compareVersion(String a, String b){
        // Example: "1.10" against "1.9" splits into [1,10] and [1,9]; part 0 ties and part 1 gives
        // 10 > 9, so the result is positive. Parts of up to 18 digits fit in a long; longer or
        // non-digit parts, such as "0b" against "0a", fall back to String.compareTo. Callers use
        // only the sign of the result.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++){
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0){
                return c;
            }
        }
        return 0;
    }

    // 得到最新版本的版本对应的UpdateVersionBean
    public UpdateVersionBean getNewestVersionInfo(){
        if (versionInfoList == null){
            return null;
        }

        int cSize = versionInfoList.size();
        if (readerNewestVersion == null){
            return null;
        }

        // Matching uses String.equals on vid rather than compareVersion, so "2.0" does not find a
        // bean whose vid is "2.0.0".
        for (int i = 0; i < cSize; i++){
            UpdateVersionBean updateVersionBean = versionInfoList.get(i);
            if (updateVersionBean != null && readerNewestVersion.equals(updateVersionBean.vid)){
                return updateVersionBean;
            }
        }
        return null;
    }

    // 得到最新的必须要升级的版本号（两个版本号中较大的一个）
    public String getTheNewestMustUpdateVersion(){
        String theNewestMustUpdateVersionResult;
        if (xmlMinReaderVersion == null){
            theNewestMustUpdateVersionResult = readerNewestMustUpdateVersion;
        }
        else
        {
            if (readerNewestMustUpdateVersion == null){
                theNewestMustUpdateVersionResult = xmlMinReaderVersion;
            }
            else
            {
                // A tie picks readerNewestMustUpdateVersion. Example: xmlMinReaderVersion "3.2"
                // and readerNewestMustUpdateVersion "3.10" compare 2 < 10, so "3.10" is returned.
                if (compareVersion(xmlMinReaderVersion, readerNewestMustUpdateVersion) <= 0){
                    theNewestMustUpdateVersionResult = readerNewestMustUpdateVersion;
                }else{
                    theNewestMustUpdateVersionResult = xmlMinReaderVersion;
                }
            }
        }

        return  theNewestMustUpdateVersionResult;
    }

    // 得到必须要升级的那个版本的UpdateVersionBean
    public UpdateVersionBean getTheNewestMustUpdateVersionInfo(){
        if (versionInfoList == null){
            return null;
        }

        int cSize =  versionInfoList.size();
        // Uses the same exact-string lookup as getNewestVersionInfo, but against the must-update
        // threshold. Returns null when there is no threshold or no bean with that vid.
        String theNewestMustUpdateVersion = getTheNewestMustUpdateVersion();
        if (theNewestMustUpdateVersion == null){
            return null;
        }

        for (int i = 0; i < cSize; i++){
            UpdateVersionBean updateVersionBean = versionInfoList.get(i);
            if (updateVersionBean != null && theNewestMustUpdateVersion.equals(updateVersionBean.vid)){
                return updateVersionBean;
            }
        }
        return null;
    }

    public void setXmlVersion(String xmlVersion){
        this.xmlVersion = xmlVersion;
    }

    public void setReaderNewestVersion(String readerNewestVersion){
        this.readerNewestVersion = readerNewestVersion;
    }

    public void setXmlMinReaderVersion(String xmlMinReaderVersion){
        this.xmlMinReaderVersion = xmlMinReaderVersion;
    }

    public void setReaderNewestMustUpdateVersion(String readerNewestMustUpdateVersion){
        this.readerNewestMustUpdateVersion = readerNewestMustUpdateVersion;
    }
}
