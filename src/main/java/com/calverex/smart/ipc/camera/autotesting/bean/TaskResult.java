/*
 * Holds the outcome of one task run within a test case and task link: the indices, the repeat and
 * success counts, a success flag, an error code, start and end timestamps and a map of extras. The
 * instance initializer gives every result an empty error code and a shared creation time. As a
 * result, the derived duration reads 0 until the end time is moved. The setters accept any values,
 * with one exception: the error-code setter refuses to clear an existing code.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import android.text.TextUtils;

import java.util.Map;

public class TaskResult {
    private String taskLinkName;
    private String caseName;
    private String programId;
    private int taskLinkIndex;
    private int caseIndex;
    private int repeatCount;
    private int sucCount;
    private Task task;
    private boolean isSuccess;
    private String errorCode;
    private long spendTime;
    private long startTime;
    private long endTime;
    private Map<String,Object> exts;

    {
        // This runs before any constructor. The error code starts as "" rather than null. Both
        // timestamps come from a single clock reading, so they are exactly equal at creation.
        this.errorCode = "";
        this.startTime  =  this.endTime = System.currentTimeMillis();
    }

    public String getTaskLinkName() {
        return taskLinkName;
    }

    public void setTaskLinkName(String taskLinkName) {
        this.taskLinkName = taskLinkName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public int getCaseIndex() {
        return caseIndex;
    }

    public void setCaseIndex(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public int getTaskLinkIndex() {
        return taskLinkIndex;
    }

    public void setTaskLinkIndex(int taskLinkIndex) {
        this.taskLinkIndex = taskLinkIndex;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getSucCount() {
        return sucCount;
    }

    public void setSucCount(int sucCount) {
        this.sucCount = sucCount;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getSpendTime() {
        // The duration is derived from the timestamps, not read from the stored field. For
        // example, start 1000 and end 1250 gives 250. If the end is set earlier than the start,
        // the result is negative.
        return endTime-startTime;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        // A null or empty argument is ignored, so the previous code stays, whether that is the
        // initial "" or an earlier non-empty code.
        if (!TextUtils.isEmpty(errorCode)){
            this.errorCode = errorCode;
        }

    }

    public Map<String, Object> getExts() {
        return exts;
    }

    public void setExts(Map<String, Object> exts) {
        this.exts = exts;
    }

    @Override
    public String toString() {
        // The error code appears only when isSuccess is false. The two "\n" break the text into
        // three lines: outcome, timings, then task and extras.
        return "isSuccess=" + isSuccess +
                (isSuccess ? "" : ", errorCode='" + errorCode + '\'') +
                "\nspendTime=" + spendTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                "\ntask=" + task +
                ", exts=" + exts;
    }
}
