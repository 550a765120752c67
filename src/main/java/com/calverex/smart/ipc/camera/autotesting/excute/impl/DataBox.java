/*
 * A single process-wide holder whose accessors all take the instance lock. Programs are stored by
 * programId, the loop count starts at 1, and the result list is kept exactly as it is passed in.
 */
package com.calverex.smart.ipc.camera.autotesting.excute.impl;

import com.calverex.smart.ipc.camera.autotesting.bean.TaskResult;
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands data between the auto-test screens: loaded programs by id, the chosen loop count and the
 * results of the last run.
 */
public final class DataBox {
    private static final DataBox INSTANCE = new DataBox();

    private final Map<String, TestProgram> programs = new HashMap<>();
    /**
     * The runner treats any value below 1 as 1.
     */
    private int loopNum = 1;
    private List<TaskResult> log;

    private DataBox() {
    }

    public static DataBox getInstance() {
        return INSTANCE;
    }

    public synchronized void put(TestProgram program) {
        // A program with an id already stored replaces the earlier one; HashMap also accepts a
        // null id as a key.
        programs.put(program.getProgramId(), program);
    }

    public synchronized TestProgram getProgram(String programId) {
        return programs.get(programId);
    }

    public synchronized int getLoopNum() {
        return loopNum;
    }

    public synchronized void saveLoopNum(int num) {
        loopNum = num;
    }

    public synchronized List<TaskResult> getLog() {
        return log;
    }

    public synchronized void saveLog(List<TaskResult> results) {
        log = results;
    }
}
