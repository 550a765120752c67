/*
 * Single-result callback; OSSManager passes it a String, a GetObjectResult or null, so receivers
 * must check the type.
 */
package com.brilator.neakasa.data.model.oss;

public interface OSSCallBack {
    void result(Object result);
}
