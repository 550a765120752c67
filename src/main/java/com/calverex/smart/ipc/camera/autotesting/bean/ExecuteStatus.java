package com.calverex.smart.ipc.camera.autotesting.bean;

/**
 * Where a test case of a run stands.
 */
public enum ExecuteStatus {
    WAIT, BEGIN, SUCCEED, FAILED
}
