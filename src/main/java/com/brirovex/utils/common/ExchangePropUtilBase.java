/*
 * Logs the given parameter as an Android warning under a fixed tag.
 */
package com.brirovex.utils.common;

import android.util.Log;

public class ExchangePropUtilBase {
	private static String TAG = "ExchangePropUtilBase";
	
	public void RunVerifyExchangeCode( String param){
		Log.w(TAG, "兑换中base="+param);
	}
}
