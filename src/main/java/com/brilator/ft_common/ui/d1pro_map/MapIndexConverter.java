package com.brilator.ft_common.ui.d1pro_map;

/**
 * Converts a map cell as shown (the map bitmap is built turned, see JMapD1Pro.drawMapWallAndAreaColor) back to
 * its index in the device's map data.
 */
public class MapIndexConverter {

    /**
     * The data index of shown cell (x, y) on a mapWidth by mapHeight map, or -1 outside the map.
     */
    public static int getOriginIndex(int x, int y, int mapWidth, int mapHeight) {
        if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) {
            return -1;
        }
        return (mapWidth - 1 - x) * mapHeight + (mapHeight - 1 - y);
    }
}
