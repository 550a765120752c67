package com.calverex.smart.ipc.camera.autotesting.bean;

/**
 * A test case of a program, kept as JSON by AutoTestCaseManagement.
 */
public class TestCase {
    private String caseId;
    private String name;
    private String description;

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
}
