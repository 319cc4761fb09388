/*
 * Listener type installed by the no-pay plugin; it adds nothing to PluginListenerBase.
 */
package com.brirovex.plugins.nopay;

import com.brirovex.plugins.base.PluginListenerBase;

public class PluginNoPayListener extends PluginListenerBase {

    public PluginNoPayListener() {
        super();
    }

}
