package com.calverex.smart.ipc.camera.autotesting.bean;

/**
 * A test case row of a run: its name and status.
 */
public class ExecuteCaseBean {
    private final String name;
    private ExecuteStatus status;

    public ExecuteCaseBean(String name, ExecuteStatus status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public ExecuteStatus getStatus() {
        return status;
    }

    public void setStatus(ExecuteStatus status) {
        this.status = status;
    }
}
