/*
 * Loads a properties file from the Android assets when each instance is built, and serves its
 * entries as strings or ints, logging each lookup. Subclasses pick the file name through the
 * constructor. A missing or unreadable file is only logged and leaves an empty table, so every
 * lookup then yields null or 0.
 */
package com.quatetix.utils.config;

import com.quatetix.config.MyApplication;
import com.quatetix.log.LOG;

import java.io.IOException;
import java.util.Properties;

public abstract class PropertyConfig {
	private static LOG logger = LOG.getLogger(PropertyConfig.class);
	private Properties properties = null;
	protected String configName;

	protected PropertyConfig(String c) {
		properties = new Properties();
		try {
			properties.load(MyApplication.getInstance().getAssets()
					.open(c));
		} catch (IOException e) {
			logger.warn("加载配置文件(" + c + ")出错", e);
		}
	}

	public String getConfigName() {
		return configName;
	}

	public int getInt(String key) {
		String value = getValue(key);
		// Falls back to 0 both for an absent key and for text such as "12a" that Integer.parseInt
		// rejects.
		int ret = 0;
		if (value != null) {
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				logger.debug("数字转化失败", e);
			}
		}
		logger.debug(key + "->" + ret);
		return ret;
	}

	public String getValue(String key) {
		String value = properties.getProperty(key);
		logger.debug(key + "->" + value);
		return value;
	}

	public void traceInfo(String key) {
		logger.info(key + "->" + properties.getProperty(key));
	}
}
