/*
 * Holds the billing plugin list shared by the activity and application managers, and loads it
 * once. LoadPlugins walks the IDs from getAllPluginIDs and asks the subclass's createPluginBy for
 * each object. It appends that object unless a plugin with the same ID already exists or creation
 * returned null. getPluginBy then finds a plugin by comparing getSdkID with the requested ID.
 */
package com.brirovex.plugins.mgr;

import android.util.Log;

import com.brirovex.plugins.base.PluginBase;

import java.util.Vector;

/**
 * 计费管理器基类
 */
public abstract class PluginMgrBase {
    private static String TAG = "PluginMgrBase";
    //计费插件列表
    private Vector<PluginBase> mPluginList = new Vector<PluginBase>();
    //插件是否加载了
    private boolean mIsLoaded = false;

    /**
     * Returns the live list, not a copy, so callers see and can change the loaded plugins.
     */
    public Vector<PluginBase> getPlugins() { return this.mPluginList; }
    public boolean isLoaded() { return this.mIsLoaded; }
    public void setIsLoaded(boolean value) { this.mIsLoaded = value; }

    //加载所有计费插件
    public void LoadPlugins() {
        if (isLoaded()) return ;
        // Set before loading, so a second call, even one made while loading, returns at once.
        setIsLoaded(true);
        //获取所有sdk id
        Vector<String> sdkIDs = getAllPluginIDs();
        for(int i = 0; i < sdkIDs.size(); i++) {
            String sdkID = sdkIDs.elementAt(i);
            addPayPlugin(sdkID);
        }
    }
    //获取所有sdk id
    public Vector<String> getAllPluginIDs() {
        // Built fresh on each call; the order here is the order in which plugins are loaded and
        // receive lifecycle calls.
        Vector<String> sdkIDs = new Vector<String>();
        sdkIDs.add(PluginBase.SDKID_NoPay);//默认充值
        sdkIDs.add(PluginBase.SDKID_GooglePay);//谷歌充值
        Log.w(TAG, "加载所有计费插件="+sdkIDs.size());
        return sdkIDs;
    }
    //根据ID创建计费插件
    public abstract PluginBase createPluginBy(String sdkID);

    //获取到对应的计费插件
    public PluginBase getPluginBy(String sdkID) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBase base = bases.elementAt(i);
            // The first match wins; a null sdkID finds nothing, since String.equals(null) is
            // false.
            if (base != null && base.getSdkID().equals(sdkID)) return base;
        }
        return null;
    }

    //增加一个计费插件
    private void addPayPlugin(String sdkID) {
        if (getPluginBy(sdkID) != null) {
            Log.w(TAG, "跳过重复计费SDK ID="+sdkID);
            return;
        }
        Vector<PluginBase> bases = getPlugins();
        PluginBase base = createPluginBy(sdkID);
        if (base != null) {
            Log.w(TAG, "增加计费SDK ID="+sdkID);
            bases.add(base);
        } else {
            Log.w(TAG, "未找到合适计费SDK ID="+sdkID);
        }
    }
}
