package com.brilator.ft_common.ui.d1pro_map;

/**
 * What the D1 Pro map view is given to ask its screen for map data.
 */
public interface D1MapRequestHandler {
}
