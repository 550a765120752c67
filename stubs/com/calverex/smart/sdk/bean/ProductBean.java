// Stand-in for the IoT home SDK's ProductBean: a product as the cloud sends it (only the id the SDK's caches key it by).
package com.calverex.smart.sdk.bean;

public class ProductBean {
    public String id;
}
