/*
 * One-method contract; implementers swap their resources each time toggle() is called.
 */
package com.brilator.magic.protocol;

/**
 * @Description: 在夜间和非夜间显示不同的资源圖片的抽象
 */
public interface Toggleable {
    void toggle();
}
