/*
 * Converts program and case beans, from local asset lists and from the platform's detail answers,
 * into TestProgram and TestCase. Mapping a program maps each of its cases and then sets caseCount
 * from the mapped list. Numeric platform identifiers become decimal strings, so both sources end
 * up with string ids.
 */
package com.calverex.smart.ipc.camera.autotesting.bean.mapper

import com.calverex.smart.ipc.camera.autotesting.bean.ApiCaseDetailBean
import com.calverex.smart.ipc.camera.autotesting.bean.ApiProgramDetailBean
import com.calverex.smart.ipc.camera.autotesting.bean.AssetsCaseBean
import com.calverex.smart.ipc.camera.autotesting.bean.AssetsProjectBean
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram

/**
 * Turns the platform's and the assets' program and case beans into TestProgram and TestCase.
 */
object BeanMapper {

    fun map(bean: AssetsProjectBean.Project): TestProgram = TestProgram().apply {
        programId = bean.id
        name = bean.name
        repeatCount = bean.repeatCount
        repeatLinkCount = bean.repeatLinkCount
        // A missing case list becomes an empty one, so caseCount is 0 rather than a crash.
        testCases = bean.caseList.orEmpty().map { map(it) }
        // Must come after testCases: apply runs its statements in order, so the count sees the
        // mapped list.
        caseCount = testCases.size
    }

    fun map(bean: AssetsCaseBean.Case): TestCase = TestCase().apply {
        caseId = bean.id
        name = bean.name
        description = bean.description
        taskLinks = bean.taskLinks
    }

    /** Null stays null. */
    fun map(bean: ApiProgramDetailBean?): TestProgram? = bean?.let {
        TestProgram().apply {
            programId = it.identifier.toString()
            name = it.name
            repeatCount = it.repeatCount
            repeatLinkCount = it.repeatLinkCount
            // mapNotNull drops null case entries; for example, three cases with one null give
            // caseCount 2.
            testCases = it.cases.orEmpty().mapNotNull { case -> map(case) }
            caseCount = testCases.size
        }
    }

    /** Null stays null. */
    fun map(bean: ApiCaseDetailBean?): TestCase? = bean?.let {
        TestCase().apply {
            caseId = it.identifier.toString()
            name = it.name
            description = it.description
            taskLinks = it.taskLinks
        }
    }
}
