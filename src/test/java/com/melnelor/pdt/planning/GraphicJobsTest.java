/*
 * Runs the planning CAD and GIS endpoints end to end through MockMvc against seeded tables. Each
 * test first calls rows(), sends GET or POST requests carrying a loginName header, and checks the
 * JSON envelope that comes back. Some tests add rows or a property partway through, to show how a
 * missing variable or a configuration switch changes the answer. The state-sync test points an
 * environment variable at a stub web service on the running server's own port, then reads back
 * what the stub recorded.
 */
package com.melnelor.pdt.planning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pdt.planning.service.GraphicService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;

class GraphicJobsTest extends PlanningTestBase {

    /**
     * Query prefix naming seeded project 100 and its process instance; it ends in '&' so later
     * parameters can follow directly.
     */
    private static final String P = "projectId=100&processInstId=pi-100&";

    @Autowired
    private GraphicService graphicService;
    @Autowired
    private ProjectService projectService;
    @Autowired
    private ConfigurableEnvironment env;
    /**
     * Random port of the embedded server, used to aim the state-sync variable at the stub service
     * hosted in the same server.
     */
    @LocalServerPort
    private int port;

    /**
     * Privilege RESOURCEID values take the form business|form|type|id. Row 4 names form 81 and row
     * 5 has a non-CAD type, and no expected privilege map ever contains them. Activity act1 ties
     * role guid g-1 (role 5), business role 60 (whose only member here is zs), state 70, CAD form
     * 80 and GIS form 81 together. CADBIZZMapping maps each display label to a table and field,
     * and gives a date format for the two date fields.
     */
    private void rows() {
        sql("INSERT INTO DCC_ORG(ID,FULLNAME,PARENTID,ORGLEVEL) VALUES (1,'局',NULL,1),(2,'审批处',1,2),(3,'一科',2,3)",
                "INSERT INTO DCC_USER(ID,LOGINNAME,USERNAME,ORGID) VALUES (1,'zs','张三',3),(2,'ls','李四',3)",
                "INSERT INTO DCC_ROLE(ID,GUID,NAME) VALUES (5,'g-1','审核员')",
                "INSERT INTO DAP_BUSINESSPROCESS(ID,BUSINESSID,DATAMODELID) VALUES (20,10,30)",
                "INSERT INTO BDE_DATAOBJECT(ID,DATAMODELID,NAME,METADATAOBJECT) VALUES (40,30,'BZ_ZSXX','BZ_ZSXX')",
                "INSERT INTO BDE_DATAOBJECTDETAIL(ID,DATAOBJECTID,NAME,FIELDDATATYPE) VALUES (41,40,'ZSBH','String'),(42,40,'FZSJ','Date')",
                "INSERT INTO DAP_GRAPHMETADATA(ID,DATAMODEL,DATAOBJECT,DATAOBJECTDETAIL,METADATANAME,METADATAENGLISHNAME)"
                        + " VALUES (50,30,'BZ_ZSXX','ZSBH','证书编号','ZSBH'),(51,30,'BZ_ZSXX','FZSJ','发证时间','FZSJ')",
                "INSERT INTO PCC_PROJECT(ID,BUSINESSID,BUSINESSPROCESSID,PROCESSREVISIONID,PROCESSINSTID,PROCESSSTATE,PROJECTNAME,CASECODE,CREATETIME)"
                        + " VALUES (100,10,20,1,'pi-100','办理中','大厦','C-1',TIMESTAMP '2026-03-01 09:30:00')",
                "INSERT INTO BZ_ZSXX(ID,PID,ZSBH,FZSJ) VALUES (1,100,'Z-001',DATE '2026-03-05')",
                "INSERT INTO PCC_TASK(ID,PROJECTID,WFACTIVITYID) VALUES (200,100,'act1')",
                "INSERT INTO DAP_BUSINESSROLEUSER(ID,ROLEID,LOGINNAME) VALUES (61,60,'zs')",
                "INSERT INTO DAP_BUSINESSROLE(ID,NAME) VALUES (60,'审核')",
                "INSERT INTO DAP_STATE(ID,BUSINESSID,STATENAME) VALUES (70,10,'审批'),(71,10,'管理')",
                "INSERT INTO DCC_FORM(ID,NAME,FORMTYPE,URL) VALUES (80,'红线','CADContainer CAD表单','c'),(81,'地图','GIS表单','g')",
                "INSERT INTO DAP_BUSINESSFORM(ID,BUSINESSID,FORMID) VALUES (90,10,81),(91,10,80)",
                "INSERT INTO DAP_BUSINESSACTIVITY(ID,BUSINESSPROCESSID,PROCESSREVISIONID,WFACTIVITYID,ACTIVITYNAME,ROLEGUID,PRINTCAD,"
                        + "CADFORMID,GISFORMID,BUSINESSROLEID,STATEID) VALUES (300,20,1,'act1','审核','g-1',TRUE,80,81,60,70)",
                "INSERT INTO DCC_PRIVILEGE(ID,TYPE,RESOURCEID,OPERATE,ROLEID,STATEID) VALUES (1,'CAD权限','10|80|图层|L1','e',5,'70'),"
                        + "(2,'CAD权限','10|80|图层|L2','v',5,'71'),(3,'CAD权限','10|80|分类|K1','e',6,'71'),"
                        + "(4,'CAD权限','10|81|图层|X','e',5,'70'),(5,'其他','10|80|图层|Y','e',5,'70')",
                "INSERT INTO DCC_ENVVARIABLE(ID,NAME,\"VALUE\") VALUES (1,'A','alpha'),"
                        + "(2,'CADSDEConnection','{\"in\":{\"server\":\"10.0.0.1\",\"port\":5151},\"out\":{\"server\":\"1.2.3.4\"}}'),"
                        + "(3,'CADBIZZMapping','{\"案卷\":{\"table\":\"project\",\"field\":\"caseCode\"},\"用户\":{\"table\":\"user\",\"field\":\"userName\"},"
                        + "\"环节\":{\"table\":\"businessactivity\",\"field\":\"activityName\"},"
                        + "\"发证\":{\"table\":\"BZ_ZSXX\",\"field\":\"FZSJ\",\"dataType\":\"date\",\"format\":\"yyyy年MM月dd日\"},"
                        + "\"立案\":{\"table\":\"project\",\"field\":\"createTime\",\"dataType\":\"date\",\"format\":\"yyyy/MM/dd\"}}')");
    }

    /**
     * Builds the request under the planning v1 prefix and passes the caller's login as the
     * loginName header, which decides user-dependent answers such as privileges.
     */
    private ResultActions call(String url, String login) throws Exception {
        return mvc.perform(get("/pdt/planning/v1/" + url).header("loginName", login));
    }

    /**
     * Strict match of the whole envelope: success true, null message and exactly this data, so any
     * extra key inside data fails the check.
     */
    private static ResultMatcher data(String json) {
        return content().json("{success:true,message:null,data:" + json + "}", true);
    }

    @Test
    void userParamGivesTheLevelTwoUnit() throws Exception {
        rows();
        // User zs is in org 3, whose parent org 2 has level two, so the bureau name comes from
        // that level-two unit and not from the direct org or the root.
        call("cad/param/user", "zs").andExpect(data("{user_id:1,user_loginName:'zs',user_bureauName:'审批处'}"));
    }

    @Test
    void envParamAnswersTheStoredValues() throws Exception {
        rows();
        // No variable B is stored, yet B still comes back as a key with a null value rather than
        // being left out.
        call("cad/param/env?envParamList=A&envParamList=B", "zs").andExpect(data("{A:'alpha',B:null}"));
    }

    @Test
    void sdeAndModelSelectTheKeyAndNameAnUnsetVariable() throws Exception {
        rows();
        // With key=in only the "in" object of the CADSDEConnection JSON is returned; an empty key
        // returns the whole object, as the next call shows by reading both in and out.
        call("cad/param/sde?key=in", "zs").andExpect(data("{server:'10.0.0.1',port:5151}"));
        call("cad/param/sde?key=", "zs").andExpect(jsonPath("$.data.out.server").value("1.2.3.4"))
                .andExpect(jsonPath("$.data.in.port").value(5151));
        // CADModelConnection is not seeded, so the call fails with a message naming the variable;
        // once it is inserted, the same endpoint returns the object under its key.
        call("cad/param/model?key=in", "zs").andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("环境变量[CADModelConnection]未设置"));
        sql("INSERT INTO DCC_ENVVARIABLE(ID,NAME,\"VALUE\") VALUES (9,'CADModelConnection','{\"out\":{\"db\":\"m\"}}')");
        call("cad/param/model?key=out", "zs").andExpect(data("{db:'m'}"));
    }

    @Test
    void metaDataReadsTheGraphMetadataFromTheBusinessTables() throws Exception {
        rows();
        // Each key joins a graph metadata display name and English name with '|'. Values come from
        // the BZ_ZSXX row whose PID is the project, and the date column comes back with a midnight
        // time because no format applies on this path.
        call("cad/param/meatdata?projectId=100", "zs")
                .andExpect(data("{'证书编号|ZSBH':'Z-001','发证时间|FZSJ':'2026-03-05 00:00:00'}"));
    }

    @Test
    void baseDataFollowsTheMappingWithItsDateFormats() throws Exception {
        rows();
        // Every mapping label becomes a key ending in '|null', and the date fields use the
        // mapping's formats: FZSJ in the year-month-day character pattern, createTime with slashes
        // and no time. The activity name comes from the task, so the second call, which has no
        // taskId, has no 环节 key but keeps the project fields.
        call("cad/param/basedata?projectId=100&taskId=200", "zs").andExpect(data("{'案卷|null':'C-1',"
                + "'用户|null':'张三','环节|null':'审核','发证|null':'2026年03月05日','立案|null':'2026/03/01'}"));
        call("cad/param/basedata?projectId=100", "zs").andExpect(jsonPath("$.data['环节|null']").doesNotExist())
                .andExpect(jsonPath("$.data['案卷|null']").value("C-1"));
    }

    @Test
    void privilegeRunModes() throws Exception {
        rows();
        // Expected entries have the shape TYPE:type,ID:id mapped to POWER:operate, taken from
        // privilege rows 1, 2 and 3.
        String l1 = "'TYPE:图层,ID:L1':'POWER:e'", l2 = "'TYPE:图层,ID:L2':'POWER:v'", k1 = "'TYPE:分类,ID:K1':'POWER:e'";
        // Task 200 resolves to act1, and zs belongs to its business role 60, so zs gets both
        // form-80 layers held by role 5, L1 and L2, even though their states differ.
        call("cad/privilege?" + P + "runMode=1&taskId=200&formId=80", "zs").andExpect(data("{" + l1 + "," + l2 + "}"));
        // User ls is not in business role 60, so the same activity gives an empty map, not an
        // error.
        call("cad/privilege?" + P + "runMode=1&wfActivityId=act1&formId=80", "ls").andExpect(data("{}"));
        call("cad/privilege?" + P + "runMode=1&wfActivityId=x&formId=80", "zs").andExpect(jsonPath("$.message").value("环节未找到"));
        // runMode 2 needs no task or form here, and the result matches exactly the two rows whose
        // state is 71, K1 and L2, across roles 6 and 5.
        call("cad/privilege?" + P + "runMode=2", "zs").andExpect(data("{" + k1 + "," + l2 + "}"));
        // runMode 3 returns all three form-80 CAD rows, whatever their role or state.
        call("cad/privilege?" + P + "runMode=3", "zs").andExpect(data("{" + k1 + "," + l1 + "," + l2 + "}"));
        // A highest-priority property source turns cadform.right.state on; runMode 1 then keeps
        // only L1, the row whose state 70 matches the state of act1.
        MapPropertySource state = new MapPropertySource("i8", Map.of("cadform.right.state", "true"));
        env.getPropertySources().addFirst(state);
        try {
            call("cad/privilege?" + P + "runMode=1&taskId=200&formId=80", "zs").andExpect(data("{" + l1 + "}"));
        } finally {
            // Removed in finally so the switch cannot reach other tests that share the application
            // context.
            env.getPropertySources().remove("i8");
        }
        // Calling the service directly with a final flag of true and null task, activity and form
        // gives the same two entries as runMode 2.
        assertEquals(Map.of("TYPE:图层,ID:L2", "POWER:v", "TYPE:分类,ID:K1", "POWER:e"),
                graphicService.getCadPrivilege(projectService.getProject(100), null, null, null, true));
    }

    @Test
    void startCombinesTheParametersItsFlagsAsk() throws Exception {
        rows();
        // With runMode 0 and no project, the strict match shows that start returns only the
        // sysInit, env, user and SDE sections.
        call("cad/param/start?key=in&runMode=0&envParamList=A", "zs").andExpect(data("{sysInit:{runMode:0},envParam:{A:'alpha'},"
                + "userParam:{user_id:1,user_loginName:'zs',user_bureauName:'审批处'},sdeConnParam:{server:'10.0.0.1',port:5151}}"));
        // sdeConnParam=false drops the SDE section even though a key is given. itemPowerParam=true
        // adds the privilege map, and the project and task bring in the base and metadata
        // sections.
        call("cad/param/start?key=in&runMode=1&projectId=100&taskId=200&formId=80&itemPowerParam=true&sdeConnParam=false", "zs")
                .andExpect(jsonPath("$.data.sdeConnParam").doesNotExist())
                .andExpect(jsonPath("$.data.baseDataParam['环节|null']").value("审核"))
                .andExpect(jsonPath("$.data.metaDataParam['证书编号|ZSBH']").value("Z-001"))
                .andExpect(jsonPath("$.data.itemPowerParam['TYPE:图层,ID:L1']").value("POWER:e"));
        // bizzBaseParam and bizzMetaParam set to false suppress those two sections, while the
        // privileges follow runMode 2 as on the privilege endpoint.
        call("cad/param/start?key=in&runMode=2&projectId=100&itemPowerParam=true&bizzBaseParam=false&bizzMetaParam=false", "zs")
                .andExpect(content().json("{data:{itemPowerParam:{'TYPE:分类,ID:K1':'POWER:e','TYPE:图层,ID:L2':'POWER:v'}}}"))
                .andExpect(jsonPath("$.data.baseDataParam").doesNotExist()).andExpect(jsonPath("$.data.metaDataParam").doesNotExist());
        call("cad/param/start?key=in&runMode=3&projectId=100&itemPowerParam=true", "zs")
                .andExpect(jsonPath("$.data.itemPowerParam['TYPE:图层,ID:L1']").value("POWER:e"));
    }

    @Test
    void formsAndPrintPrivilege() throws Exception {
        rows();
        // Without a task or activity, cad/form still answers form 80; with taskId it goes through
        // CADFORMID of act1 and reaches the same form.
        call("cad/form?projectId=100", "zs").andExpect(jsonPath("$.data.id").value(80));
        call("cad/form?projectId=100&taskId=200", "zs").andExpect(jsonPath("$.data.url").value("c"));
        // An unknown activity fails here with a message that includes the id, worded differently
        // from the privilege endpoints.
        call("cad/form?projectId=100&wfActivityId=x", "zs").andExpect(jsonPath("$.message").value("未找到环节[id:x]"));
        // gis/form follows GISFORMID of act1, so it returns form 81.
        call("gis/form?projectId=100&taskId=200", "zs").andExpect(jsonPath("$.data.id").value(81));
        // The print privilege is the PRINTCAD flag of act1.
        call("cad/privilege/print?projectId=100&taskId=200", "zs").andExpect(jsonPath("$.data").value(true));
        call("cad/privilege/print?projectId=100&wfActivityId=x", "zs").andExpect(jsonPath("$.message").value("环节未找到!"));
    }

    @Test
    void updateProjectStateSendsTheProjectToTheWebService() throws Exception {
        rows();
        // Links case C-1 to project code XM-1 and the case to project 100; this is the source of
        // the projectcode element in the sent XML.
        sql("INSERT INTO BZ_PROJECTCASE(ID,CASECODE,PROJECTCODE) VALUES (400,'C-1','XM-1')",
                "INSERT INTO BZ_CASEINSTRRELATION(ID,CID,PID) VALUES (401,400,100)");
        String url = "/pdt/planning/v1/gis/updateProjectState?type=U&projectId=100";
        // Before the service variables exist, the post succeeds with null data.
        mvc.perform(post(url).header("loginName", "zs")).andExpect(data("null"));
        // Supplies the service address and namespace variables; the post then returns the reply
        // from the stub.
        sql("INSERT INTO DCC_ENVVARIABLE(ID,NAME,\"VALUE\") VALUES (7,'项目状态点同步服务','http://localhost:" + port
                + "/services/ProjectStateService?wsdl'),(8,'项目状态点同步服务命名空间','http://projectstate.stub.melnelor.com/')");
        mvc.perform(post(url).header("loginName", "zs")).andExpect(jsonPath("$.data[0]").value("recorded U 100"));
        // queryForMap needs exactly one row, so this check also shows that the first post recorded
        // nothing.
        Map<String, Object> row = jdbc.queryForMap("SELECT TYPE, XML FROM STUB_PROJECTSTATE");
        assertEquals("U", row.get("TYPE"));
        assertTrue(row.get("XML").toString().contains("<projectid>100</projectid><projectname>大厦</projectname>"), row.toString());
        assertTrue(row.get("XML").toString().contains("<projectcode>XM-1</projectcode>"), row.toString());
    }
}
