package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * Answer of the test platform's case detail API.
 */
public class ApiCaseDetailBean {
    public long identifier;
    public String name;
    public String description;
    public List<TaskLink> taskLinks;
}
