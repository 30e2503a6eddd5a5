package com.quatetix.utils;

public class Defs {
	/**
     * Schema used when constructing mention uris.
     */
    public static final String MENTIONS_SCHEMA = "devdiv://sina_profile";

    /**
     * Schema used when linkifying feed content.
     */
    public static final String TRENDS_SCHEMA = "devdiv://sina_profile1";
    
    public static final String PARAM_UID = "uid";
}
