/*
 * Holds one purchase's details, filled by saveListener; strings start empty and price starts at
 * zero.
 */
package com.brirovex.plugins.base;

public class PluginListenerBase {
    // 调用该插件的对象
    public PluginBase sender = null;
    // 充值点
    public String payID = "";
    // 商店充值点ID
    public String backendID = "";
    // 订单号
    public String orderID = "";
    // 价格
    public int price = 0;
    // 物品描述
    public String productDesc = "";
    // 物品名称
    public String productName = "";
}
