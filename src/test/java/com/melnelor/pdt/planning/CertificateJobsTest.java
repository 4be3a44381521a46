/*
 * Drives the certificate endpoints through MockMvc against seeded rows: two valid certificates,
 * 100 and 101, of project 10, and two known users. Each test calls an endpoint, then reads the
 * certificate table BZ_ZSXX, the certificate log, the receiver table and the project operation
 * table through JDBC to check the side effects. POST requests go through call, which signs in as
 * user 1 by header. Log rows and operation records are therefore expected to carry that user,
 * unless a known issuer is named on receive.
 */
package com.melnelor.pdt.planning;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class CertificateJobsTest extends PlanningTestBase {

    /**
     * Operation paths are appended to this base, certificate id first, as in "100/delay".
     */
    private static final String V1 = "/pdt/planning/v1/certificate/";

    @BeforeEach
    void rows() {
        user(1, "zhangsan", "张三");
        user(2, "lisi", "李四");
        // Two certificates under one project let each test check that acting on one leaves the
        // other unchanged.
        sql("INSERT INTO PCC_PROJECT(ID, BUSINESSID, BUSINESSNAME) VALUES (10, 1, '规划许可')",
                "INSERT INTO BZ_ZSXX(ID, PID, ZSBH, STATE) VALUES (100, 10, 'ZS-1', '有效'), (101, 10, 'ZS-2', '有效')");
    }

    private ResultActions call(String uri, String reason) throws Exception {
        // The reason travels as the raw request body, and null becomes an empty body. The
        // loginName header picks the operator.
        return mvc.perform(post(URI.create(V1 + uri)).header("loginName", "zhangsan").content(reason == null ? "" : reason));
    }

    private static String enc(String s) {
        // Chinese query values are encoded as UTF-8 so that the built URI carries them intact.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private Map<String, Object> row(String sql) {
        return jdbc.queryForMap(sql);
    }

    private void log(int id, int zid, String type) {
        // Inserts a bare log row with DISCRIMINATOR 'base', so the listing test sets its own ids
        // and types without calling the operations.
        sql("INSERT INTO PDT_CERTIFICATELOG(DISCRIMINATOR, ID, ZID, OPTTYPE) VALUES ('base', " + id + ", " + zid + ", '" + type + "')");
    }

    @Test
    void delayLogsChangesTheCertificateAndRecordsTheOperation() throws Exception {
        // The response data is the new log row: the guid is echoed, and content is built from the
        // operator's name, the operation and the requested date.
        call("100/delay?delayDate=2027-03-31&guid=g1", "逾期").andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.optType").value("延期")).andExpect(jsonPath("$.data.certificateLogGuid").value("g1"))
                .andExpect(jsonPath("$.data.content").value("[张三]将证书[延期]至[2027-03-31]"));
        Map<String, Object> z = row("SELECT * FROM BZ_ZSXX WHERE ID = 100");
        assertThat(z.get("STATE")).isEqualTo("延期");
        // Compared by prefix because the stored value's text may include a time part.
        assertThat(z.get("YQRQ").toString()).startsWith("2027-03-31");
        assertThat(z.get("FZSJ")).isNotNull();
        assertThat(row("SELECT OPTTYPE, REASON, OPTUSERID FROM PDT_CERTIFICATELOG WHERE ZID = 100"))
                .containsEntry("OPTTYPE", "延期").containsEntry("REASON", "逾期").containsEntry("OPTUSERID", 1);
        // The operation record is filed under project 10, reached through the certificate's PID,
        // and its content wording differs from the log's.
        assertThat(row("SELECT PROJECTID, USERNAME, REASON, CONTENT FROM PCC_PROJECTOPERATE")).containsEntry("PROJECTID", 10)
                .containsEntry("USERNAME", "张三").containsEntry("REASON", "逾期").containsEntry("CONTENT", "[张三]将该事项的证书[延期]至[2027-03-31]");
    }

    @Test
    void blankOutLogsAndRecordsTheOperation() throws Exception {
        call("101/blankOut?guid=g2", "作废").andExpect(jsonPath("$.data.optType").value("注销"));
        assertThat(row("SELECT STATE FROM BZ_ZSXX WHERE ID = 101")).containsEntry("STATE", "注销");
        // The second certificate must stay valid, which shows the update is keyed by the id in the
        // path.
        assertThat(row("SELECT STATE FROM BZ_ZSXX WHERE ID = 100")).containsEntry("STATE", "有效");
        assertThat(row("SELECT CERTIFICATELOGGUID, OPTTYPE FROM PDT_CERTIFICATELOG WHERE ZID = 101")).containsEntry("OPTTYPE", "注销");
        assertThat(row("SELECT PROJECTID, REASON FROM PCC_PROJECTOPERATE")).containsEntry("PROJECTID", 10).containsEntry("REASON", "作废");
    }

    @Test
    void receiveByAKnownIssuerWritesLogReceiverAndState() throws Exception {
        // sendUserName names a known user, so that user is expected as OPTUSERNAME instead of the
        // signed-in user, while the reason still comes from the body.
        call("100/receive?certificateNumber=ZS-1&receiveUserName=" + enc("王五") + "&telephone=138&idNumber=110&receiveTime=2026-12-01&sendUserName="
                + enc("李四"), "本人").andExpect(jsonPath("$.data.name").value("王五")).andExpect(jsonPath("$.data.certificateNumber").value("ZS-1"));
        Map<String, Object> log = row("SELECT ID, OPTTYPE, OPTUSERNAME, REASON FROM PDT_CERTIFICATELOG WHERE ZID = 100");
        assertThat(log).containsEntry("OPTTYPE", "发放").containsEntry("OPTUSERNAME", "李四").containsEntry("REASON", "本人");
        // The receiver row links to the new log's id, and the given receive time is stored as
        // CREATETIME.
        assertThat(row("SELECT CERTIFICATELOGID, TELEPHONE, IDNUMBER, CREATETIME FROM PDT_CERTIFICATE_RECEIVER"))
                .containsEntry("CERTIFICATELOGID", log.get("ID")).containsEntry("TELEPHONE", "138").containsEntry("IDNUMBER", "110")
                .extractingByKey("CREATETIME").asString().startsWith("2026-12-01");
        assertThat(row("SELECT STATE FROM BZ_ZSXX WHERE ID = 100")).containsEntry("STATE", "已发放");
    }

    @Test
    void receiveFallsBackToTheSignedInUser() throws Exception {
        // An unknown issuer name and a missing one both fall back to the signed-in user. Ordering
        // by ZID lines the two results up with certificates 100 and 101.
        call("100/receive?receiveUserName=" + enc("王五") + "&sendUserName=" + enc("陌生人"), null);
        call("101/receive?receiveUserName=" + enc("赵六"), null);
        assertThat(jdbc.queryForList("SELECT OPTUSERNAME FROM PDT_CERTIFICATELOG ORDER BY ZID", String.class)).containsExactly("张三", "张三");
    }

    @Test
    void printLogsOnly() throws Exception {
        // Printing only adds a log row; the certificate's state stays as seeded.
        call("100/print", "补打").andExpect(jsonPath("$.data.optType").value("打印")).andExpect(jsonPath("$.data.reason").value("补打"));
        assertThat(row("SELECT STATE FROM BZ_ZSXX WHERE ID = 100")).containsEntry("STATE", "有效");
        assertThat(row("SELECT OPTTYPE FROM PDT_CERTIFICATELOG WHERE ZID = 100")).containsEntry("OPTTYPE", "打印");
    }

    @Test
    void logListsTheCertificatesLogNewestFirstFilteredByType() throws Exception {
        log(1, 100, "延期");
        log(2, 100, "打印");
        log(3, 100, "注销");
        log(4, 101, "延期");
        String q = V1 + "log?certificateId=100";
        // With no type filter, the three logs of certificate 100 come back newest first as ids 3,
        // 2, 1, and log 4 of certificate 101 is left out. Repeated optType values widen the match,
        // and a type with no rows gives an empty list.
        mvc.perform(get(URI.create(q))).andExpect(jsonPath("$.data[*].id", Matchers.contains(3, 2, 1)));
        mvc.perform(get(URI.create(q + "&optType=" + enc("延期") + "&optType=" + enc("打印"))))
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(2, 1)));
        mvc.perform(get(URI.create(q + "&optType=" + enc("注销")))).andExpect(jsonPath("$.data[*].optType", Matchers.contains("注销")));
        mvc.perform(get(URI.create(q + "&optType=" + enc("发放")))).andExpect(jsonPath("$.data", Matchers.empty()));
    }

    @Test
    void receiveLogMatchesEveryGivenCondition() throws Exception {
        // Receiver rows point at log ids 5 to 7, which have no log rows, so the listing reads the
        // receiver table alone.
        sql("INSERT INTO PDT_CERTIFICATE_RECEIVER(DISCRIMINATOR, ID, CERTIFICATEID, CERTIFICATELOGID, CERTIFICATENUMBER, NAME) VALUES"
                + " ('base', 1, 100, 5, 'ZS-1', 'A'), ('base', 2, 100, 6, 'ZS-1', 'B'), ('base', 3, 101, 7, 'ZS-2', 'C')");
        String q = V1 + "receive/log?certificateId=";
        mvc.perform(get(q + "100")).andExpect(jsonPath("$.data[*].name", Matchers.containsInAnyOrder("A", "B")));
        // Certificate id and log id must both match, which leaves only B.
        mvc.perform(get(q + "100&certificateLogId=6")).andExpect(jsonPath("$.data[*].name", Matchers.contains("B")));
        mvc.perform(get(q + "101&certificateNumber=ZS-2")).andExpect(jsonPath("$.data[*].name", Matchers.contains("C")));
        // A number from the other certificate matches nothing, so every given condition applies
        // together.
        mvc.perform(get(q + "101&certificateNumber=ZS-1")).andExpect(jsonPath("$.data", Matchers.empty()));
    }
}
