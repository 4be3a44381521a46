/*
 * Tests the GIS and CAD services as beans against seeded tables. Spatial layers and features live
 * in the STUB_SPATIALLAYER and STUB_SPATIALFEATURE tables, with JSON attributes keyed by
 * PROJECT_CODE and WKT geometry. project() seeds a project with its case and case relation, and
 * model() adds the data model, two business tables, two layers and closed project 1 with case
 * A-001. Tests call service methods and check the returned strings and the table contents; the
 * work-layer tests write drawings under target.
 */
package com.melnelor.pdt.planning;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.melnelor.pdt.planning.service.GisService;
import com.melnelor.pdt.planning.service.GisServiceImpl;
import com.melnelor.pdt.planning.service.GraphicService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.FileSystemUtils;

class GisGraphicJobsTest extends PlanningTestBase {

    /**
     * A polygon with a hole; copy tests check that its text comes back unchanged.
     */
    private static final String RINGS2 = "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 4 2, 4 4, 2 2))";
    private static final String SQUARE = "POLYGON ((1 1, 2 1, 2 2, 1 1))";
    /**
     * Drawings here are named by case code plus ".dwg" and are copied by case code.
     */
    private static final Path WORK_LAYER = Path.of("target/test-filestore/CADWorkLayer/WorkLayer");

    @Autowired
    GisService gis;
    @Autowired
    GraphicService graphic;

    /** 项目、其案卷（项目编号 XM-1）与关联；业务 biz 用业务流程 biz */
    private void project(int id, int biz, String code, String state) {
        // Every project gets project code XM-1, so they share one project tree until a test
        // changes it. Case, relation and project ids are equal.
        sql("INSERT INTO PCC_PROJECT(ID,BUSINESSID,BUSINESSNAME,BUSINESSPROCESSID,PROCESSSTATE,PROJECTNAME,CASECODE,CREATETIME) VALUES ("
                + id + "," + biz + ",'业务" + biz + "'," + biz + ",'" + state + "','项目" + id + "','" + code + "',TIMESTAMP '2025-03-01 09:30:00')",
                "INSERT INTO BZ_PROJECTCASE(ID,CASECODE,PROJECTCODE,PID) VALUES (" + id + ",'" + code + "','XM-1'," + id + ")",
                "INSERT INTO BZ_CASEINSTRRELATION(ID,CID,PID) VALUES (" + id + "," + id + "," + id + ")");
    }

    /** 业务流程 1、2 属数据模型 1（业务表 BZ_PROJECTCASE、BZ_DKZB），空间图层 GH_YDHX、GH_JZHX，项目 1（A-001） */
    private void model() {
        // Processes 1 and 2 both map to data model 1, so projects of either business resolve the
        // same tables. CADSTATE is typed Int and DKBH String.
        sql("INSERT INTO DAP_BUSINESSPROCESS(ID,BUSINESSID,DATAMODELID) VALUES (1,1,1),(2,2,1)",
                "INSERT INTO BDE_DATAOBJECT(ID,DATAMODELID,NAME,METADATAOBJECT) VALUES (1,1,'BZ_PROJECTCASE','BZ_PROJECTCASE'),(2,1,'BZ_DKZB','BZ_DKZB')",
                "INSERT INTO BDE_DATAOBJECTDETAIL(ID,DATAOBJECTID,NAME,FIELDDATATYPE) VALUES (1,1,'CADSTATE','Int'),(2,2,'DKBH','String')",
                "INSERT INTO STUB_SPATIALLAYER(NAME) VALUES ('GH_YDHX'),('GH_JZHX')");
        project(1, 1, "A-001", "结案");
    }

    private void feature(String layer, String code, String attrs, String wkt) {
        // Builds JSON with PROJECT_CODE first; attrs is appended as is, so it must be empty or
        // start with a comma.
        jdbc.update("INSERT INTO STUB_SPATIALFEATURE(LAYERNAME,ATTRIBUTES,GEOMETRY) VALUES (?,?,?)", layer,
                "{\"PROJECT_CODE\":\"" + code + "\"" + attrs + "}", wkt);
    }

    /** 案卷在图层上的要素属性 */
    private List<Map<String, Object>> features(String layer, String code) {
        // Features are matched by a substring of the JSON, which relies on the exact
        // "PROJECT_CODE":"code" spelling with no spaces.
        return jdbc.queryForList("SELECT ATTRIBUTES,GEOMETRY FROM STUB_SPATIALFEATURE WHERE LAYERNAME=? AND ATTRIBUTES LIKE ? ORDER BY ID",
                layer, "%\"PROJECT_CODE\":\"" + code + "\"%");
    }

    private Map<String, Object> attrs(String layer, String code) {
        // Reads the first matching feature; with none, get(0) throws IndexOutOfBoundsException.
        return JSON.parseObject((String) features(layer, code).get(0).get("ATTRIBUTES"));
    }

    private void metadata(String values) {
        // Each row maps a business-table field to an English attribute name and a Chinese name.
        // Spatial updates write the English name, and updateMetaData looks values up by the
        // Chinese name.
        sql("INSERT INTO DAP_GRAPHMETADATA(ID,DATAOBJECT,DATAOBJECTDETAIL,DATAMODEL,METADATAENGLISHNAME,METADATANAME) VALUES " + values);
    }

    @Test
    void workScenesAreSavedListedAndDeleted() {
        // A user with no scenes gets an empty string. Id 0 inserts, and an existing id updates
        // that row's content.
        assertEquals("", gis.getWorkScence("zs"));
        assertTrue(gis.saveWorkScence(0, "zs", "A"));
        gis.saveWorkScence(0, "zs", "B");
        gis.saveWorkScence(0, "ls", "C");
        // Ordering by content makes ids.get(1) the scene saved with "B".
        List<Integer> ids = jdbc.queryForList("SELECT ID FROM TS_WORKSCENE ORDER BY CONTENT", Integer.class);
        assertTrue(gis.saveWorkScence(ids.get(1), "zs", "B2"));
        // Only that user's scenes are listed, in id order, inside a Data element.
        assertThat(gis.getWorkScence("zs")).endsWith("<Data><WorkScene><Id>" + ids.get(0) + "</Id><UserName>zs</UserName><Content>A</Content></WorkScene>"
                + "<WorkScene><Id>" + ids.get(1) + "</Id><UserName>zs</UserName><Content>B2</Content></WorkScene></Data>");
        assertTrue(gis.deleteWorkScene(ids.get(0)));
        assertEquals(List.of("B2", "C"), jdbc.queryForList("SELECT CONTENT FROM TS_WORKSCENE ORDER BY ID", String.class));
        // Deleting by user name removes all of that user's scenes and leaves other users' scenes.
        assertTrue(gis.deleteWorkScene("zs"));
        assertEquals(List.of("C"), jdbc.queryForList("SELECT CONTENT FROM TS_WORKSCENE", String.class));
    }

    @Test
    void synchronizeBusinessListsCertifiedOrClosedProjectsAndMarksTheirCases() {
        project(1, 1, "A-001", "结案");
        project(2, 2, "A-002", "办理中");
        project(3, 1, "B-001", "结案");
        sql("INSERT INTO BZ_ZSXX(ID,PID,ZSBH) VALUES (1,1,'ZS-1'),(2,2,'ZS-2'),(3,3,NULL)");
        // Of business 1's projects, only project 1 has a certificate number, so project 3 is left
        // out; the listed project's case gets SPECIALCODE 1.
        assertThat(gis.synchronizeBusiness("1", "一书三证")).endsWith(
                "<root><project cid=\"1\" casecode=\"A-001\" projectname=\"项目1\" businessname=\"业务1\" zsbh=\"ZS-1\"/></root>");
        assertEquals(1, jdbc.queryForList("SELECT ID FROM BZ_PROJECTCASE WHERE SPECIALCODE=1").size());
        // The other mark lists closed projects: 1 and 3 are listed, and project 2 is left out
        // although business 2 was given.
        assertThat(gis.synchronizeBusiness("1,2", "结案")).contains("cid=\"1\"", "<project cid=\"3\" casecode=\"B-001\"").doesNotContain("A-002");
        assertEquals(List.of(1, 3), jdbc.queryForList("SELECT ID FROM BZ_PROJECTCASE WHERE SPECIALCODE=1 ORDER BY ID", Integer.class));
    }

    @Test
    void projectTreeGroupsTheProjectsOfTheCaseProjectCodeByBusiness() {
        project(1, 1, "A-001", "结案");
        project(2, 2, "A-002", "办理中");
        project(3, 1, "B-001", "结案");
        project(4, 1, "C-001", "办理中");
        sql("UPDATE BZ_PROJECTCASE SET PROJECTCODE='XM-2' WHERE ID=3");
        // Surrounding spaces in the case code are expected to be trimmed. Projects sharing A-002's
        // project code are grouped by business name, and project 3 was moved to another code and
        // is absent.
        assertThat(gis.getProjectTreeXML4GIS(" A-002 ")).endsWith("<projecttree><businesss name=\"业务1\">"
                + "<project name=\"项目1\"><项目名称>项目1</项目名称><业务类型>业务1</业务类型><案卷编号>A-001</案卷编号></project>"
                + "<project name=\"项目4\"><项目名称>项目4</项目名称><业务类型>业务1</业务类型><案卷编号>C-001</案卷编号></project></businesss>"
                + "<businesss name=\"业务2\"><project name=\"项目2\"><项目名称>项目2</项目名称><业务类型>业务2</业务类型><案卷编号>A-002</案卷编号></project></businesss></projecttree>");
    }

    /** businessLayerForCheck.xml 业务 1：GH_YDHX 必须有且核对地块编号，Or 组 GH_JZHX */
    private void checkedCase() {
        model();
        // Two form plots are matched against two GH_YDHX features by DKBH. The one GH_JZHX feature
        // fills the Or group.
        sql("INSERT INTO BZ_DKZB(ID,PID,DKBH) VALUES (1,1,'DK-1'),(2,1,'DK-2')");
        feature("GH_YDHX", "A-001", ",\"DKBH\":\"DK-1\"", RINGS2);
        feature("GH_YDHX", "A-001", ",\"DKBH\":\"DK-2\"", SQUARE);
        feature("GH_JZHX", "A-001", "", SQUARE);
    }

    @Test
    void checkSpatialDataSucceedsWhenEveryConfiguredLayerHoldsTheCase() {
        checkedCase();
        assertEquals("success", gis.checkSpatialData("A-001"));
    }

    @Test
    void checkSpatialDataRulesAndLayersOrGroupAndPlotNumbers() {
        checkedCase();
        sql("UPDATE BZ_DKZB SET DKBH='DK-3' WHERE ID=2");
        // The check stops at the first failing rule: a wrong plot number is named in the message,
        // a null number gives the wording without a number, and a missing form plot gives the
        // count message.
        assertEquals("表单地块DK-3与空间上的地块不匹配，请检查！", gis.checkSpatialData("A-001"));
        sql("UPDATE BZ_DKZB SET DKBH=NULL WHERE ID=2");
        assertEquals("表单地块与空间上的地块不匹配，请检查！", gis.checkSpatialData("A-001"));
        sql("DELETE FROM BZ_DKZB WHERE ID=2");
        assertEquals("表单地块个数与空间上的地块个数不一致，请检查！", gis.checkSpatialData("A-001"));
        sql("INSERT INTO BZ_DKZB(ID,PID,DKBH) VALUES (2,1,'DK-2')", "UPDATE STUB_SPATIALFEATURE SET LAYERNAME='GH_X' WHERE LAYERNAME='GH_JZHX'");
        // With the Or group's only layer empty, the check reports missing drawing; moving the
        // required layer away gives the same message.
        assertEquals("空间上的地块不存在，请绘制！", gis.checkSpatialData("A-001"));
        sql("UPDATE STUB_SPATIALFEATURE SET LAYERNAME='GH_JZHX' WHERE LAYERNAME='GH_X'", "UPDATE STUB_SPATIALFEATURE SET LAYERNAME='GH_X' WHERE LAYERNAME='GH_YDHX'");
        assertEquals("空间上的地块不存在，请绘制！", gis.checkSpatialData("A-001"));
        // An unknown case code gives the configuration message.
        assertEquals("请检查businessLayerForCheck.xml是否配置正确、案卷编号传递是否为空！", gis.checkSpatialData("NONE"));
        // When a layer query throws, checkOrLayers is expected to return the exception message
        // rather than let it propagate.
        assertEquals("图层GH_JZHX查询失败", new FailingLayerCheck().checkOr(new HashMap<>(Map.of("operation", "or", "GH_JZHX", false))));
    }

    /** 图层查询即出错的空间检查（Or 组） */
    static class FailingLayerCheck extends GisServiceImpl {
        /**
         * Forces the three-argument check to throw, so the Or group's error path runs without
         * spatial data.
         */
        @Override
        public String checkSpatialData(String fileCode, String layerName, Boolean checkDKBH) {
            throw new IllegalStateException("图层" + layerName + "查询失败");
        }

        /**
         * Calls checkOrLayers with case A-001 and the layer map.
         */
        String checkOr(Map<String, Object> layers) {
            return checkOrLayers(layers, "A-001");
        }
    }

    @Test
    void businessValuesAndProjectStateArePushedToTheCaseFeatures() {
        model();
        // The doubled quote in SQL stores one quote, which must reach the JSON intact. CADSTATE is
        // mapped twice, to PROJ_STATE and to OPYEAR.
        sql("INSERT INTO BDE_CUSTOMDATAFIELD(ID,DATATYPE,MODELNAME,NAME) VALUES (1,'String','pcc_project','projectName')",
                "UPDATE PCC_PROJECT SET PROJECTNAME='甲''新'", "UPDATE BZ_PROJECTCASE SET CADSTATE=3");
        metadata("(1,'PCC_PROJECT','projectName',1,'PROJECT_NAME','项目名称'),(2,'BZ_PROJECTCASE','CADSTATE',1,'PROJ_STATE','红线状态'),"
                + "(3,'BZ_DKZB','DKBH',1,'DKBH','地块编号'),(4,'BZ_PROJECTCASE','CADSTATE',1,'OPYEAR','业务年份')");
        feature("GH_YDHX", "A-001", ",\"DKBH\":\"DK-1\"", SQUARE);
        feature("GH_YDHX", "B-001", "", SQUARE);
        assertEquals("success", gis.getUpdateSpatialData("A-001"));
        assertEquals(Map.of("PROJECT_CODE", "A-001", "DKBH", "DK-1", "PROJECT_NAME", "甲'新", "PROJ_STATE", 3, "OPYEAR", 2025), attrs("GH_YDHX", "A-001"));
        // A feature of another case keeps only its own attributes.
        assertEquals(Map.of("PROJECT_CODE", "B-001"), attrs("GH_YDHX", "B-001"));
        assertEquals("success", gis.updateSpatialProjectState("A-001", "已结案"));
        // The state update overwrites PROJ_STATE with the given text.
        assertEquals("已结案", attrs("GH_YDHX", "A-001").get("PROJ_STATE"));
    }

    @Test
    void updatedValuesAreFormattedByFieldType() {
        model();
        // Fields typed by Java class names are formatted by type: the Date field becomes
        // year-month-day hours:minutes:seconds text.
        sql("INSERT INTO BDE_CUSTOMDATAFIELD(ID,DATATYPE,MODELNAME,NAME) VALUES (1,'java.lang.String','pcc_project','projectName'),(2,'java.util.Date','pcc_project','createTime')");
        metadata("(1,'PCC_PROJECT','projectName',1,'PROJECT_NAME','项目名称'),(2,'PCC_PROJECT','createTime',1,'PROJ_STATE','登记时间')");
        feature("GH_YDHX", "A-001", "", SQUARE);
        assertEquals("success", gis.getUpdateSpatialData("A-001"));
        assertEquals(Map.of("PROJECT_CODE", "A-001", "PROJECT_NAME", "项目1", "PROJ_STATE", "2025-03-01 09:30:00"), attrs("GH_YDHX", "A-001"));
    }

    @Test
    void copySpatialDataCopiesTheParentFeaturesOnceUnderTheNewCaseCode() {
        model();
        project(2, 2, "A-002", "办理中");
        // Relation type 1 makes project 1 the parent of project 2. Copying twice still leaves one
        // feature, and QGBH and the blank REMARK are expected to be left out.
        sql("INSERT INTO PCC_PROJECTRELATION(ID,PARENTPROJECTID,PROJECTID,TYPE) VALUES (1,1,2,1)");
        feature("GH_YDHX", "A-001", ",\"DKBH\":\"DK-1\",\"QGBH\":\"Q1\",\"REMARK\":\" \"", RINGS2);
        feature("GH_YDHX", "B-001", "", SQUARE);
        assertEquals("success", gis.copySpatialData("A-002"));
        assertEquals("success", gis.copySpatialData("A-002"));
        List<Map<String, Object>> copied = features("GH_YDHX", "A-002");
        assertEquals(1, copied.size());
        assertEquals(RINGS2, copied.get(0).get("GEOMETRY"));
        assertEquals(Map.of("PROJECT_CODE", "A-002", "DKBH", "DK-1"), attrs("GH_YDHX", "A-002"));
    }

    @Test
    void redoCopiesTheWorkLayerAndTheBusinessLayerFeatures() throws Exception {
        FileSystemUtils.deleteRecursively(WORK_LAYER);
        Files.createDirectories(WORK_LAYER);
        Files.writeString(WORK_LAYER.resolve("A-001.dwg"), "DWG");
        model();
        project(2, 2, "A-002", "办理中");
        project(4, 1, "C-001", "办理中");
        project(5, 1, "D-001", "办理中");
        // Type 2 relations link the three projects to parent 1. Both copy calls carry QGBH and the
        // drawing over, but A-002 is expected to be refused as not a redo project despite its
        // relation row.
        sql("INSERT INTO PCC_PROJECTRELATION(ID,PARENTPROJECTID,PROJECTID,TYPE) VALUES (1,1,2,2),(2,1,4,2),(3,1,5,2)");
        feature("GH_YDHX", "A-001", ",\"QGBH\":\"Q1\"", RINGS2);
        assertEquals("success", gis.copySpatialData("C-001"));
        assertEquals("success", gis.copySpatialDataForRedo("D-001"));
        assertEquals("非重办项目！", gis.copySpatialDataForRedo("A-002"));
        for (String code : List.of("C-001", "D-001")) {
            assertEquals(Map.of("PROJECT_CODE", code, "QGBH", "Q1"), attrs("GH_YDHX", code));
            assertEquals(RINGS2, features("GH_YDHX", code).get(0).get("GEOMETRY"));
            assertEquals("DWG", Files.readString(WORK_LAYER.resolve(code + ".dwg")));
        }
    }

    @Test
    void copyWorkLayerCopiesTheDrawingOrAnswersItIsMissing() throws Exception {
        FileSystemUtils.deleteRecursively(WORK_LAYER);
        Files.createDirectories(WORK_LAYER);
        Files.writeString(WORK_LAYER.resolve("A-001.dwg"), "DWG");
        // Success answers an empty string; a missing source drawing answers a message and creates
        // no target file.
        assertEquals("", gis.copyWorkLayer("A-001", "B-001"));
        assertEquals("DWG", Files.readString(WORK_LAYER.resolve("B-001.dwg")));
        assertEquals("not exists X-9 WorkLayer", gis.copyWorkLayer("X-9", "C-001"));
        assertFalse(Files.exists(WORK_LAYER.resolve("C-001.dwg")));
    }

    @Test
    void spatialServiceWrongMsgIsAnswered() {
        model();
        project(4, 1, "C-001", "办理中");
        // With no layers registered, the spatial calls fail. The check and the state update answer
        // a fixed prefix plus the WrongMsg JSON, while the redo copy answers only the message.
        sql("INSERT INTO PCC_PROJECTRELATION(ID,PARENTPROJECTID,PROJECTID,TYPE) VALUES (1,1,4,2)", "DELETE FROM STUB_SPATIALLAYER");
        String failed = "调用空间服务失败，请联系系统管理员！\t\n{\"WrongMsg\":\"图层不存在：GH_YDHX\"}";
        assertEquals(failed, gis.checkSpatialData("A-001"));
        assertEquals(failed, gis.updateSpatialProjectState("A-001", "x"));
        assertEquals("图层不存在：GH_YDHX", gis.copySpatialDataForRedo("C-001"));
    }

    @Test
    void getDTListAnswersTheProjectDrawings() {
        sql("INSERT INTO BZ_DT(ID,PID,TH,TM) VALUES (1,1,'T-01','总平面图'),(2,2,'T-02','立面图')");
        // Only drawings of project 1 are returned, each as a column-to-value map.
        assertEquals("[{ID=1, PID=1, TH=T-01, TM=总平面图}]", graphic.getDTList(1).toString());
    }

    @Test
    void drawRedLineWritesTheStateThroughTheDataEngine() {
        model();
        // The state is written to CADSTATE on case A-001; an unknown case answers false.
        assertTrue(graphic.drawRedLine("A-001", 2));
        assertEquals(2, jdbc.queryForObject("SELECT CADSTATE FROM BZ_PROJECTCASE WHERE ID=1", Integer.class));
        assertFalse(graphic.drawRedLine("NONE", 2));
    }

    @Test
    void updateMetaDataWritesEachKnownValueToItsBusinessTable() {
        model();
        sql("INSERT INTO BZ_DKZB(ID,PID,DKBH) VALUES (1,1,'DK-1')");
        metadata("(1,'PCC_PROJECT','projectName',1,'PROJECT_NAME','项目名称'),(2,'BZ_PROJECTCASE','CADSTATE',1,'PROJ_STATE','红线状态'),"
                + "(3,'BZ_DKZB','DKBH',1,'DKBH','地块编号')");
        // Values are keyed by Chinese metadata name. CADSTATE and DKBH are expected to change
        // while PROJECTNAME keeps its value, and an unknown project with an empty map answers
        // false.
        assertTrue(graphic.updateMetaData(1, Map.of("项目名称", "改名", "红线状态", 5, "地块编号", "DK-9")));
        assertEquals(Map.of("CADSTATE", 5, "DKBH", "DK-9", "PROJECTNAME", "项目1"), jdbc.queryForMap(
                "SELECT CAST(c.CADSTATE AS INT) CADSTATE, d.DKBH, p.PROJECTNAME FROM BZ_PROJECTCASE c, BZ_DKZB d, PCC_PROJECT p WHERE c.ID=1 AND d.ID=1 AND p.ID=1"));
        assertFalse(graphic.updateMetaData(99, Map.of()));
    }
}
