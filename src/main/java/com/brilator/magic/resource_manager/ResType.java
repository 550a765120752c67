/*
 * Resource categories that ResTypeManager detects; NONE covers other type names and ids that
 * cannot be found.
 */
package com.brilator.magic.resource_manager;

public enum ResType {
    COLOR,
    COLOR_STATE_LIST,
    DRAWABLE,
    STRING,
    NONE
}
