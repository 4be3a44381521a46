/*
 * Exercises export tasks end to end. HTTP calls cover create, server check, list, delete, activate
 * and execute, and the worker bean's executeCommand and reset methods are called directly. An
 * in-memory FTP server, with one account rooted at /home, starts on a free port before each test
 * and stops after it, and url() points commands at its /out directory. Rows are seeded by SQL:
 * projects with case code AJ-id, tasks whose JSON command holds the FTP target, and ready records
 * that hold a project's last seen process state.
 */
package com.melnelor.pdt.planning;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.melnelor.pdt.planning.entity.instance.ExportTaskCommand;
import com.melnelor.pdt.planning.service.ExportTaskServiceImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;

class ExportTaskJobsTest extends PlanningTestBase {

    private static final String V = "/pdt/planning/v1/";
    @Autowired
    private ExportTaskServiceImpl worker;
    /**
     * The fake file system is kept as a field so that tests can list and read uploaded zips after
     * the worker runs.
     */
    private FakeFtpServer ftp;
    private final UnixFakeFileSystem fs = new UnixFakeFileSystem();

    @BeforeEach
    void startFtp() {
        fs.add(new DirectoryEntry("/home"));
        ftp = new FakeFtpServer();
        // Port 0 lets the system choose a free port; url() reads the bound port back once the
        // server has started.
        ftp.setServerControlPort(0);
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount("u", "pw", "/home"));
        ftp.start();
        user(1, "zhangsan", "张三");
    }

    @AfterEach
    void stopFtp() {
        ftp.stop();
    }

    private String url() {
        return "ftp://127.0.0.1:" + ftp.getServerControlPort() + "/out";
    }

    private void project(int id, String state) {
        sql("INSERT INTO PCC_PROJECT(ID, CASECODE, PROCESSSTATE) VALUES (" + id + ", 'AJ-" + id + "', '" + state + "')");
    }

    private void task(int id, int projectId, String state, String user, int minutesAgo, String pwd) {
        // %2$d repeats the project id in the title and the command, and %6$d sets the stop time
        // equal to the start time. Both lie minutesAgo minutes before now, which is the age the
        // reset test relies on.
        sql(String.format("INSERT INTO PDT_EXPORTTASK(ID, PROJECTID, TITLE, COMMAND, STATE, STARTTIME, STOPTIME, USERNAME)"
                + " VALUES (%d, %d, '导出案卷：[AJ-%2$d]', '{\"projectId\":%2$d,\"type\":\"ftp\",\"url\":\"%s\",\"user\":\"u\",\"pwd\":\"%s\"}',"
                + " '%s', DATEADD(MINUTE, -%d, SYSDATE), DATEADD(MINUTE, -%6$d, SYSDATE), '%s')",
                id, projectId, url(), pwd, state, minutesAgo, user));
    }

    private void ready(int projectId, String processState) {
        // The ready record's id equals its project id. Title and command are "t"+id and "c"+id, so
        // the execute test can see which record was copied into a task.
        sql("INSERT INTO PDT_EXPORTTASKREADY(ID, PROJECTID, TITLE, COMMAND, PROCESSSTATE) VALUES (" + projectId + ", "
                + projectId + ", 't" + projectId + "', 'c" + projectId + "', '" + processState + "')");
    }

    private List<String> states() {
        return jdbc.queryForList("SELECT STATE FROM PDT_EXPORTTASK ORDER BY ID", String.class);
    }

    private void create(String ids) throws Exception {
        // ids is comma-separated; every create call is expected to answer true, whether tasks are
        // new or reused.
        mvc.perform(post(V + "export/create").param("ids", ids).param("type", "ftp").param("url", url())
                .param("user", "u").param("pwd", "pw").header("loginName", "zhangsan")).andExpect(jsonPath("$.data").value(true));
    }

    private ResultActions call(String method, String path, String... params) throws Exception {
        // Parameters come as alternating name and value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException at params[i + 1].
        var request = ("GET".equals(method) ? get(V + path) : post(V + path)).header("loginName", "zhangsan");
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    @Test
    void createMakesOneWaitingTaskPerProjectAndReusesOpenOnes() throws Exception {
        project(1, "办理中");
        project(2, "办理中");
        create("1");
        // Project 1 already has a waiting task, so it is reused, and only project 2 gets a new
        // row, which leaves 2 rows.
        create("1,2");
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM PDT_EXPORTTASK ORDER BY PROJECTID");
        assertEquals(2, rows.size());
        assertEquals("导出案卷：[AJ-2]", rows.get(1).get("TITLE"));
        assertEquals("等待开始", rows.get(1).get("STATE"));
        assertEquals("张三", rows.get(1).get("USERNAME"));
        ExportTaskCommand command = ExportTaskCommand.parse((String) rows.get(1).get("COMMAND"));
        assertEquals(List.of(2, "ftp", url(), "u", "pw"),
                List.of(command.getProjectId(), command.getType(), command.getUrl(), command.getUser(), command.getPwd()));
        sql("UPDATE PDT_EXPORTTASK SET STATE = CASE PROJECTID WHEN 1 THEN '正在处理' ELSE '已经完成' END");
        // Project 1's task is still processing and is reused. Project 2's task has finished, so a
        // third, waiting task is added for it.
        create("1,2");
        assertEquals(List.of("正在处理", "已经完成", "等待开始"), states());
        project(3, "办理中");
        call("POST", "export/create", "ids", "3", "type", "ftp", "url", url()).andExpect(jsonPath("$.data").value(true));
        ExportTaskCommand anonymous = ExportTaskCommand.parse(jdbc.queryForObject("SELECT COMMAND FROM PDT_EXPORTTASK WHERE PROJECTID = 3", String.class));
        // Without user and pwd, the stored command holds null credentials.
        assertEquals(Arrays.asList(null, null), Arrays.asList(anonymous.getUser(), anonymous.getPwd()));
    }

    @Test
    void checkAnswersByServerTypeAndLogin() throws Exception {
        // Index 1 holds the type value and index 7 the password value; the later steps overwrite
        // those slots.
        String[] ok = {"type", "ftp", "url", url(), "user", "u", "pwd", "pw"};
        call("POST", "export/sever/check", ok).andExpect(jsonPath("$.data").value("连接成功！"));
        // The check endpoint accepts only POST, so GET gets 405.
        call("GET", "export/sever/check", ok).andExpect(status().isMethodNotAllowed());
        ok[7] = "bad";
        call("POST", "export/sever/check", ok).andExpect(jsonPath("$.message").value("连接失败！"));
        ok[1] = "sftp";
        call("POST", "export/sever/check", ok).andExpect(jsonPath("$.message").value("不支持的服务器类型！"));
    }

    @Test
    void listGivesOwnTasksNewestFirstFilteredAndPaged() throws Exception {
        task(101, 1, "已经完成", "张三", 30, "pw");
        task(102, 2, "处理失败", "张三", 20, "pw");
        task(103, 3, "已经完成", "张三", 10, "pw");
        task(104, 4, "已经完成", "李四", 5, "pw");
        // Task 104 belongs to another user and is filtered out. The rest come newest start first,
        // and total counts all matches, not just one page.
        call("GET", "export/list").andExpect(jsonPath("$.data.rows[*].id", contains(103, 102, 101)))
                .andExpect(jsonPath("$.data.total").value(3));
        // Page indexes start at 1: with a page size of 1 the two finished tasks split as 103 then
        // 101, and total stays 2.
        call("GET", "export/list", "state", "已经完成", "pageSize", "1", "pageIndex", "2")
                .andExpect(jsonPath("$.data.rows[*].id", contains(101))).andExpect(jsonPath("$.data.total").value(2));
        // The title filter matches a substring of the title.
        call("GET", "export/list", "title", "AJ-2").andExpect(jsonPath("$.data.rows[*].id", contains(102)));
    }

    @Test
    void deleteSkipsProcessingTasks() throws Exception {
        task(101, 1, "已经完成", "张三", 1, "pw");
        task(102, 2, "正在处理", "张三", 1, "pw");
        task(103, 3, "处理失败", "张三", 1, "pw");
        // The answer is true even though task 102 is kept, because processing tasks are skipped
        // silently.
        call("POST", "export/101,102,103/delete").andExpect(jsonPath("$.data").value(true));
        assertEquals(List.of(102), jdbc.queryForList("SELECT ID FROM PDT_EXPORTTASK", Integer.class));
    }

    @Test
    void activeOnlyFromFailure() throws Exception {
        task(101, 1, "处理失败", "张三", 1, "pw");
        task(102, 2, "正在处理", "张三", 1, "pw");
        // Only a failed task returns to waiting. A processing task answers false and keeps its
        // state.
        call("POST", "export/101/active").andExpect(jsonPath("$.data").value(true));
        call("POST", "export/102/active").andExpect(jsonPath("$.data").value(false));
        assertEquals(List.of("等待开始", "正在处理"), states());
    }

    @Test
    void executeQueuesChangedProjectsWithoutOpenTask() throws Exception {
        project(1, "已审批");
        project(2, "办理中");
        project(3, "已审批");
        // Every ready record says "办理中". Projects 1 and 3 have moved on since then, but project 3
        // still has an open task, so only project 1 is expected to be queued. Its title and
        // command are copied from its ready record, under the signed-in user.
        ready(1, "办理中");
        ready(2, "办理中");
        ready(3, "办理中");
        task(100, 3, "正在处理", "张三", 1, "pw");
        call("POST", "export/execute").andExpect(jsonPath("$.data").value(true));
        assertEquals(List.of(Map.of("PROJECTID", 1, "TITLE", "t1", "COMMAND", "c1", "STATE", "等待开始", "USERNAME", "张三")),
                jdbc.queryForList("SELECT PROJECTID, TITLE, COMMAND, STATE, USERNAME FROM PDT_EXPORTTASK WHERE ID <> 100"));
    }

    @Test
    void workerUploadsTheMaterialsZipAndKeepsAReadyRecord() throws Exception {
        project(1, "办理中");
        // One category holds a directory with a child directory, and each directory holds one
        // file. The zip entry path joins category, directory chain and file name, and the
        // extension is added only when the name lacks it, so "图.dwg" does not become "图.dwg.dwg".
        sql("INSERT INTO PCC_MATERIALCATEGORYINST(ID, PROJECTID, CATEGORYINSTNAME) VALUES (1, 1, '申请材料')",
                "INSERT INTO PCC_MATERIALDIRECTORYINST(ID, CATEGORYINSTID, PARENTID, DIRECTORYNAME) VALUES (1, 1, NULL, '证明'), (2, 1, 1, '附件')",
                "INSERT INTO PCC_MATERIALFILE(ID, DIRECTORYID, FILENAME, EXTENSION, CONTENT) VALUES (1, 1, '申请表', 'txt', X'4869'), (2, 2, '图.dwg', 'dwg', X'0102')");
        task(101, 1, "等待开始", "张三", 1, "pw");
        // Runs the worker once, synchronously, and it picks up waiting task 101.
        worker.executeCommand();
        assertEquals(Map.of("STATE", "已经完成", "MESSAGE", "导出成功"), jdbc.queryForMap("SELECT STATE, MESSAGE FROM PDT_EXPORTTASK"));
        // A successful export leaves a ready record holding the project's current process state,
        // which execute later compares with the live state.
        assertEquals("办理中", jdbc.queryForObject("SELECT PROCESSSTATE FROM PDT_EXPORTTASKREADY WHERE PROJECTID = 1", String.class));
        List<String> names = fs.listNames("/home/out");
        assertEquals(1, names.size());
        // The uploaded name holds a timestamp, then the case code, then the task id.
        assertTrue(names.get(0).matches("\\d{4}-\\d\\d-\\d\\d_\\d{6}_AJ-1_1\\.zip"), names.get(0));
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(((FileEntry) fs.getEntry("/home/out/" + names.get(0))).createInputStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        assertEquals(2, entries.size());
        // The file bytes seeded in the table must come back unchanged from the zip entry.
        assertArrayEquals("Hi".getBytes(), entries.get("申请材料/证明/申请表.txt"));
        assertArrayEquals(new byte[]{1, 2}, entries.get("申请材料/证明/附件/图.dwg"));
    }

    @Test
    void workerDropsReadyRecordOfClosedProjectAndFailsWithReason() {
        // The project is closed ("结案"), so the worker is expected to drop its ready record.
        project(2, "结案");
        ready(2, "办理中");
        task(101, 2, "等待开始", "张三", 1, "pw");
        worker.executeCommand();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM PDT_EXPORTTASKREADY", Integer.class));
        // The wrong password makes the FTP login fail. The task is marked failed, with a message
        // holding the FTP 530 reply.
        task(102, 2, "等待开始", "张三", 1, "bad");
        worker.executeCommand();
        Map<String, Object> failed = jdbc.queryForMap("SELECT STATE, MESSAGE FROM PDT_EXPORTTASK WHERE ID = 102");
        assertEquals("处理失败", failed.get("STATE"));
        assertTrue(((String) failed.get("MESSAGE")).startsWith("导出失败：FTP登录失败：530"), (String) failed.get("MESSAGE"));
    }

    @Test
    void resetsRequeueOnlyStaleProcessingAndFailedTasks() {
        task(101, 1, "正在处理", "张三", 40, "pw");
        task(102, 2, "正在处理", "张三", 1, "pw");
        // Tasks started 40 minutes ago are old enough to reset and those from 1 minute ago are
        // not, so only the old processing task and the old failed task go back to waiting.
        task(103, 3, "处理失败", "张三", 40, "pw");
        task(104, 4, "处理失败", "张三", 1, "pw");
        worker.resetProcessingTask();
        worker.resetFailureTask();
        assertEquals(List.of("等待开始", "正在处理", "等待开始", "处理失败"), states());
    }
}
