/*
 * Holds the cases parsed from a local case list, each with a string id and its own task links.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * The local case list (assets case_list_*.json).
 */
public class AssetsCaseBean {
    public List<Case> caseList;

    public static class Case {
        public String id;
        public String name;
        public String description;
        public List<TaskLink> taskLinks;
    }
}
