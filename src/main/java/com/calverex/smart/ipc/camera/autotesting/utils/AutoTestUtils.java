package com.calverex.smart.ipc.camera.autotesting.utils;

import com.calverex.smart.ipc.camera.autotesting.bean.Task;

import java.util.List;

public final class AutoTestUtils {
    private AutoTestUtils() {
    }

    /**
     * The task types of a link in order, e.g. "connect -> startPreview"; empty for no tasks.
     */
    public static String buildTaskLinksTxt(List<Task> tasks) {
        StringBuilder sb = new StringBuilder();
        if (tasks != null) {
            for (Task task : tasks) {
                if (sb.length() > 0) {
                    sb.append(" -> ");
                }
                sb.append(task.getType());
            }
        }
        return sb.toString();
    }
}
