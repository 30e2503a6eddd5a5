/*
 * Lazily creates one shared config read from v8.properties, using double-checked locking on a
 * volatile field; BASE_URL and CA_URL are key names to pass to getValue.
 */
package com.quatetix.utils.config;

public class V8ConfigFile extends PropertyConfig {

	public static final String BASE_URL = "baseUrl";
	public static final String CA_URL = "caUrl";
	private static final String FILE_NAME = "v8.properties";
	private static volatile V8ConfigFile instance = null;

	protected V8ConfigFile() {
		super(FILE_NAME);
	}

	public static V8ConfigFile getInstance() {
		if (instance == null) {
			synchronized (V8ConfigFile.class) {
				if (instance == null) {
					instance = new V8ConfigFile();
				}
			}
		}
		return instance;
	}
}
