package com.melnelor.pdt.planning;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class SmokeTest extends PlanningTestBase {

    @Test
    void envParamAnswersTheStoredValues() throws Exception {
        user(1, "zhangsan", "张三");
        sql("INSERT INTO DCC_ENVVARIABLE(ID, NAME, \"VALUE\") VALUES (1, 'A', 'alpha')");
        mvc.perform(get("/pdt/planning/v1/cad/param/env").param("envParamList", "A", "B").header("loginName", "zhangsan"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.A").value("alpha"));
    }
}
