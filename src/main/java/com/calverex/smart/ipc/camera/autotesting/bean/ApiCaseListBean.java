package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * Answer of the test platform's case list API.
 */
public class ApiCaseListBean {
    public List<Case> datas;

    public static class Case {
        public long identifier;
        public String name;
        public String description;
    }
}
