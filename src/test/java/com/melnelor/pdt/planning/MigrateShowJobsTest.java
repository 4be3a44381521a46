/*
 * Checks the migrate show endpoint. It turns a project's business into that business's configured
 * report path and returns the path added to report.show.url, with the project id as pid. The file
 * ending decides whether the path is sent as rpx or raq, and a business with no report fails with
 * a message naming it.
 */
package com.melnelor.pdt.planning;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.ResultActions;

class MigrateShowJobsTest extends PlanningTestBase {

    @Value("${report.show.url}")
    private String reportUrl;

    @BeforeEach
    void rows() {
        // Seeds three projects with businesses 1, 2 and 3, each used by one test.
        sql("INSERT INTO PCC_PROJECT(ID, BUSINESSID, BUSINESSNAME) VALUES (10, 1, '规划许可'), (11, 2, '用地审批'), (12, 3, '竣工验收')");
    }

    private ResultActions show(int projectId) throws Exception {
        return mvc.perform(get("/pdt/planning/v1/migrate/show").param("projectId", String.valueOf(projectId)));
    }

    @Test
    void showAnswersTheReportAddressOfTheBusiness() throws Exception {
        show(10).andExpect(jsonPath("$.data").value(reportUrl + "?rpx=migrate/business1.rpx&pid=10"));
    }

    @Test
    void raqPathIsPassedAsRaq() throws Exception {
        // A path ending in .raq is passed as the raq parameter instead of rpx.
        show(11).andExpect(jsonPath("$.data").value(reportUrl + "?raq=migrate/business2.raq&pid=11"));
    }

    @Test
    void unconfiguredBusinessFailsNamingIt() throws Exception {
        // Business 3 has no report configured, so the call fails and the message gives the
        // business name.
        show(12).andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value("业务[竣工验收]未配置浏览报表!"));
    }
}
