/*
 * A plain mutable holder for one test case: id, name, description and the task links it runs.
 * BeanMapper fills it from local and platform beans alike, and the id is a string in both cases.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.List;

/**
 * A test case of a program, kept as JSON by AutoTestCaseManagement: its task links run in order.
 */
public class TestCase {
    private String caseId;
    private String name;
    private String description;
    /**
     * May be null when the source bean had none; the runner treats null as no links.
     */
    private List<TaskLink> taskLinks;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TaskLink> getTaskLinks() {
        return taskLinks;
    }

    public void setTaskLinks(List<TaskLink> taskLinks) {
        this.taskLinks = taskLinks;
    }
}
