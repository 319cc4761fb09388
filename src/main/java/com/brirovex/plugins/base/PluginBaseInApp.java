/*
 * Base for plugins hooked into application startup; both hooks do nothing unless overridden.
 */
package com.brirovex.plugins.base;

import android.app.Application;
import android.content.Context;

public abstract class PluginBaseInApp extends PluginBase {
    private static String TAG = "PluginBaseInApp";

    public void onAppCreate(Application app){

    }

    public void onAppAttachBaseContext(Context ctx){

    }
}
