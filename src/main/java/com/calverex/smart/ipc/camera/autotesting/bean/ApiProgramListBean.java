package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * Answer of the test platform's program list API.
 */
public class ApiProgramListBean {
    public List<Program> datas;

    public static class Program {
        public long identifier;
        public String name;
        public int repeatCount;
        public int caseCount;
        public int repeatLinkCount;
    }
}
