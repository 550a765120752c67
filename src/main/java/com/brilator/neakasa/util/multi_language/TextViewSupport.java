/*
 * Contract for objects that can re-apply their displayed text on demand.
 */
package com.brilator.neakasa.util.multi_language;

public interface TextViewSupport {
    void applyText();
}
