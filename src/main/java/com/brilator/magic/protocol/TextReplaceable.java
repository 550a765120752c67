/*
 * Contract for objects that replace their displayed text when asked.
 */
package com.brilator.magic.protocol;

public interface TextReplaceable {
    void replace();
}
