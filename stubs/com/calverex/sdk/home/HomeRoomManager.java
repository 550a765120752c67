// Stand-in for the IoT home SDK's HomeRoomManager: the rooms known to the app, by room id.
package com.calverex.sdk.home;

import com.calverex.smart.home.sdk.bean.RoomBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeRoomManager {
    private static final HomeRoomManager INSTANCE = new HomeRoomManager();
    private final Map<Long, RoomBean> rooms = new LinkedHashMap<>();

    public static HomeRoomManager getRoomManager() {
        return INSTANCE;
    }

    public synchronized void updateRooms(List<RoomBean> list) {
        if (list == null) return;
        for (RoomBean room : list) rooms.put(room.roomId, room);
    }
}
