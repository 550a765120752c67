/*
 * Holds the programs parsed from a local program list; each program carries its own case entries
 * and repeat counts.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * The local program list (assets project_list_*.json).
 */
public class AssetsProjectBean {
    public List<Project> projList;

    public static class Project {
        public String id;
        public String name;
        public int repeatCount;
        public int repeatLinkCount;
        public List<AssetsCaseBean.Case> caseList;
    }
}
