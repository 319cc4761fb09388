package com.brirovex.utils.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 包工具
 */
public class PackageUtils {
	private static PackageUtils sInstance = new PackageUtils();

	public static PackageUtils getInstance(){
		return sInstance;
	}

	/**
	 * The packages installed on the device, as the context's PackageManager lists them.
	 */
	public List<PackageInfo> getInstalledPackages(Context context){
		return context.getPackageManager().getInstalledPackages(0);
	}
}
