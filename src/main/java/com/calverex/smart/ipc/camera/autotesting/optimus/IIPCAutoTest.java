package com.calverex.smart.ipc.camera.autotesting.optimus;

/**
 * The service type under which the camera auto-test module is registered.
 */
public interface IIPCAutoTest {
}
