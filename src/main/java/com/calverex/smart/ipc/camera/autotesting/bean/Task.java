package com.calverex.smart.ipc.camera.autotesting.bean;

/**
 * One step of a task link; type is the command value of ConfigCmdType.
 */
public class Task {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "type=" + type;
    }
}
