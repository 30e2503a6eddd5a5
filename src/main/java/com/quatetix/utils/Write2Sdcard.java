/*
 * Stores string settings in a properties file named xhrdconfig in the ConfigInfo home directory,
 * reloading that file on every read and write.
 */
package com.quatetix.utils;

import com.quatetix.config.ConfigInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Write2Sdcard {

    private String filePath;
    private String fileName = "xhrdconfig";
    private Properties properties;

    public Write2Sdcard() {
        properties = new Properties();
        filePath = ConfigInfo.getHomeDirFromModel();
    }

    /**
     * Gives "" when the file is missing and null when the key is absent.
     */
    public String read(String key) {
        String values = "";
        File file = new File(filePath + fileName);
        try {
            if (file.exists()) {
                properties.load(new FileInputStream(file));
                values = properties.getProperty(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Creates the file if needed, merges in the key, then rewrites the whole file.
     */
    public void write(String key, String value) {
        File file = new File(filePath + fileName);
        
        try {
        	if(!file.exists()){
        		file.createNewFile();
        	}
			
			properties.load(new FileInputStream(file));
			properties.setProperty(key, value);
			properties.store(new FileOutputStream(file), null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
