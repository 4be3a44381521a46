/*
 * Tests project service lookups that link projects, case codes and project codes through
 * BZ_CASEINSTRRELATION, plus saving a project base and building its resource tree. The seed data
 * covers the edge cases: P3 has no case code, case AJ5 has project code XM1 but no linked project,
 * and AJ4 has the unrelated code XM2. Resource rows give project 1 a two-level tree of type t plus
 * one node of type x, and give project 3 one node of type t.
 */
package com.melnelor.pdt.planning;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pdt.planning.entity.instance.ProjectBaseEntity;
import com.melnelor.pdt.planning.service.PlanningProjectService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PlanningProjectJobsTest extends PlanningTestBase {

    @Autowired
    PlanningProjectService service;

    @BeforeEach
    void rows() {
        sql("INSERT INTO PCC_PROJECT(ID, PROJECTNAME, CASECODE) VALUES (1, 'P1', 'AJ1'), (2, 'P2', 'AJ2'), (3, 'P3', NULL), (4, 'P4', 'AJ4')",
                "INSERT INTO BZ_PROJECTCASE(ID, CASECODE, PROJECTCODE) VALUES (1, 'AJ1', 'XM1'), (2, 'AJ2', 'XM1'), (4, 'AJ4', 'XM2'), (5, 'AJ5', 'XM1')",
                "INSERT INTO BZ_CASEINSTRRELATION(ID, CID, PID) VALUES (1, 1, 1), (2, 2, 2), (4, 4, 4)",
                "INSERT INTO PCC_PROJECTRESOURCE(ID, PROJECTID, TREETYPE, PARENTID, NAME) VALUES (7, 1, 't', NULL, 'F'), (8, 1, 't', 7, 'G'),"
                        + " (9, 1, 'x', NULL, 'X'), (10, 3, 't', NULL, 'H')");
    }

    @Test
    void savedBaseIsTheProjectsTreeNode() {
        ProjectBaseEntity base = new ProjectBaseEntity();
        base.setXMBH("XM1");
        base.setXMMC("小区");
        // The saved row keeps its name and project code. Project 2's case maps to XM1, so its
        // resource node is this base, with type projectBase and the code as resource id. Project 4
        // maps to XM2, which has no base, so the result is null.
        Integer id = service.saveProjectBase(base).getId();
        assertEquals("小区", jdbc.queryForObject("SELECT XMMC FROM PDT_PROJECTBASE WHERE ID = ? AND XMBH = 'XM1'", String.class, id));
        ProjectResourceDTO node = service.getProjectBaseResourceDTO(2);
        assertEquals(List.of(id, "小区", "projectBase", "XM1"), List.of(node.getId(), node.getName(), node.getType(), node.getResourceId()));
        assertNull(service.getProjectBaseResourceDTO(4));
    }

    @Test
    void treeHasTheBaseOnTopOnlyWhenThereIsOne() {
        sql("INSERT INTO PDT_PROJECTBASE(ID, DISCRIMINATOR, XMBH, XMMC) VALUES (5, 'base', 'XM1', '小区')");
        // For project 1 the XM1 base is the single root, the type-t roots sit beneath it and G
        // sits under F, while the type-x node X is left out. Project 3 has no case, so it has no
        // base, and its own roots are returned directly.
        List<ProjectResourceDTO> tree = service.getProjectBaseTreeList(1, "t");
        assertEquals(1, tree.size());
        assertEquals("小区", tree.get(0).getName());
        List<ProjectResourceDTO> below = tree.get(0).getChildren();
        assertEquals(List.of("F"), below.stream().map(ProjectResourceDTO::getName).toList());
        assertEquals("G", below.get(0).getChildren().get(0).getName());
        tree = service.getProjectBaseTreeList(3, "t");
        assertEquals(List.of("H"), tree.stream().map(ProjectResourceDTO::getName).toList());
    }

    @Test
    void lookUpByCaseCode() {
        assertEquals(2, service.getProjectByCaseCode("AJ2").getId());
        Map<String, Object> info = service.getProjectInfoByCaseCode("AJ1");
        // The map keys are upper-case column names; PROJECTID is read through Number so the check
        // does not depend on the numeric type returned.
        assertEquals(List.of(1, "P1", "XM1"), List.of(((Number) info.get("PROJECTID")).intValue(), info.get("PROJECTNAME"), info.get("PROJECTCODE")));
        assertEquals(List.of(1), ids(service.listProjectByCaseCode("AJ1")));
        assertEquals("AJ2", service.getCaseCode(2));
    }

    @Test
    void unknownOrUnlinkedCaseCodeFindsNothing() {
        assertNull(service.getProjectByCaseCode("NONE"));
        // AJ5 exists as a case but has no linked project, so the lookup gives null, the same as an
        // unknown code.
        assertNull(service.getProjectByCaseCode("AJ5"));
        // Empty results differ by method: the info lookup gives an empty map, the list lookup
        // gives null for an empty string but an empty list for an unknown code, and a project with
        // no case code gives a null case code.
        assertEquals(Map.of(), service.getProjectInfoByCaseCode("NONE"));
        assertNull(service.listProjectByCaseCode(""));
        assertEquals(List.of(), service.listProjectByCaseCode("NONE"));
        assertNull(service.getCaseCode(3));
    }

    @Test
    void lookUpByProjectCode() {
        // Projects for XM1 come back in id order; AJ5 adds nothing because no project is linked to
        // it.
        assertEquals(List.of(1, 2), ids(service.listProjectByProjectCode("XM1")));
        List<Map<String, Object>> infos = service.getProjectInfoListByProjectCode("XM1");
        assertEquals(List.of("AJ1", "AJ2"), infos.stream().map(m -> m.get("CASECODE")).toList());
    }

    @Test
    void projectOwningABusinessRow() {
        // The owning project is found from the PID of the row with the given id in the named
        // table; a missing row gives null.
        sql("INSERT INTO BZ_ZSXX(ID, PID, ZSBH) VALUES (5, 2, 'Z5')");
        assertEquals(2, service.getProjectByObjectId("BZ_ZSXX", 5).getId());
        assertNull(service.getProjectByObjectId("BZ_ZSXX", 6));
    }

    private static List<Integer> ids(List<Project> projects) {
        return projects.stream().map(Project::getId).toList();
    }
}
