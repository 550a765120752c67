package com.brilator.ft_common.ui.map_view;

/**
 * Callback fired when a saved polygon has been dragged to a new place.
 */
public interface OnPolygonMoved {
    void onPolygonMoved();
}
