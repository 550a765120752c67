package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * Answer of the test platform's program detail API: the program with its cases.
 */
public class ApiProgramDetailBean {
    public long identifier;
    public String name;
    public int repeatCount;
    public int repeatLinkCount;
    public List<ApiCaseDetailBean> cases;
}
