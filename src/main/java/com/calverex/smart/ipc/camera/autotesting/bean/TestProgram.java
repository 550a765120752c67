/*
 * A mutable test program: id, name, repeat counts and its case list. BeanMapper fills it and sets
 * caseCount from the mapped list. The runner reads the cases and the id, and DataBox stores
 * programs by programId.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A test program: its cases and how often the program and its links repeat. Names act as keys in
 * AutoTestcaseProgramsManagement.
 */
public class TestProgram {
    private String programId;
    private String name;
    private int repeatCount;
    /**
     * The setters do not keep this in step with testCases; it matches only when set after the
     * list, as BeanMapper does.
     */
    private int caseCount;
    private int repeatLinkCount;
    /**
     * Starts empty rather than null, but setTestCases can replace it with any list, including
     * null.
     */
    private List<TestCase> testCases = new ArrayList<>();

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    public int getRepeatLinkCount() {
        return repeatLinkCount;
    }

    public void setRepeatLinkCount(int repeatLinkCount) {
        this.repeatLinkCount = repeatLinkCount;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }
}
