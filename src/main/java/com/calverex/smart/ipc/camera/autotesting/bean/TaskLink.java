package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * A named chain of tasks of a test case; a repeat count above zero makes it recyclable.
 */
public class TaskLink {
    private String name;
    private int repeatCount;
    private List<Task> tasks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
