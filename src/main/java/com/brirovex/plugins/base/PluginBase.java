/*
 * Plugin root type: each subclass reports an SDK ID, such as the two constants here.
 */
package com.brirovex.plugins.base;

public abstract class PluginBase {
    private static String TAG = "PluginBase";
	
	public final static String SDKID_NoPay="0";
    public final static String SDKID_GooglePay="1";
	 
    public abstract String getSdkID();

}
