package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.Map;

/**
 * One step of a task link: type is the command value of ConfigCmdType, params its arguments (e.g.
 * "definition" for the clarity), time the wait before (prepare) and after (await) it, in ms.
 */
public class Task {
    private String type;
    private Map<String, Object> params;
    private Time time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "type=" + type + ", params=" + params;
    }
}
