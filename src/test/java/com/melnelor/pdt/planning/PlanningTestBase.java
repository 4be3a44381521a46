/*
 * Gives each test class a MockMvc to call the controllers and a JdbcTemplate to seed and check
 * rows; clearTables runs before every test, so the rows a test adds through sql or user are the
 * only data it sees.
 */
package com.melnelor.pdt.planning;

import com.melnelor.Application;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试基类：整个程序按Spring装配启动（内存库、随机端口），每个测试前清空所有表，平台数据由测试自行插入。
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:planning;MODE=Oracle;DB_CLOSE_DELAY=-1",
        "export.task.execute.interval=86400000", "export.task.reset.interval=86400000",
        "filestore.path=target/test-filestore"})
@AutoConfigureMockMvc
public abstract class PlanningTestBase {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void clearTables() {
        // H2 refuses to truncate a table that another table's foreign key points at, so the checks
        // stay off while the tables are emptied, whatever order they come in.
        jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
        // The table list is read from the catalogue, so a table added to the schema is cleared
        // with no change here.
        for (String table : jdbc.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'", String.class)) {
            jdbc.execute("TRUNCATE TABLE " + table);
        }
        jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
    }

    /** 执行若干条SQL（插入平台数据等） */
    protected void sql(String... statements) {
        // Statements run one by one in the given order; a failing one throws, and the ones after
        // it are not run.
        for (String statement : statements) {
            jdbc.update(statement);
        }
    }

    /** 已登录用户：DCC_USER 中的一行 */
    protected void user(int id, String loginName, String userName) {
        jdbc.update("INSERT INTO DCC_USER(ID, LOGINNAME, USERNAME) VALUES (?, ?, ?)", id, loginName, userName);
    }
}
