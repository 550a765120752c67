package com.calverex.smart.ipc.camera.autotesting.view;

import java.util.List;

/**
 * A screen that lists what a presenter loads.
 */
public interface IAutoTestingListView<T> {
    void updateTestsData(List<T> data);

    void errMsg(String err);
}
