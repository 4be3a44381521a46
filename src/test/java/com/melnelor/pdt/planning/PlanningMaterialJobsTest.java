/*
 * Tests the material service's XML tree, file search and two download methods. Both projects share
 * project code XM1 through their cases. Project 1 has folder D1 with D2 nested inside it, and
 * project 2 has D3. File 3 has NULL content. Downloads write into a JUnit temporary directory and
 * are checked by the URL returned under sitehome.url and by the bytes on disk.
 */
package com.melnelor.pdt.planning;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.pdt.planning.service.PlanningMaterialService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

class PlanningMaterialJobsTest extends PlanningTestBase {

    @Autowired
    PlanningMaterialService service;
    @Value("${sitehome.url}")
    String site;
    @TempDir
    Path dir;

    @BeforeEach
    void rows() {
        sql("INSERT INTO PCC_PROJECT(ID, PROJECTNAME, CASECODE) VALUES (1, 'P1', 'AJ1'), (2, 'P2', 'AJ2')",
                "INSERT INTO BZ_PROJECTCASE(ID, CASECODE, PROJECTCODE) VALUES (1, 'AJ1', 'XM1'), (2, 'AJ2', 'XM1')",
                "INSERT INTO BZ_CASEINSTRRELATION(ID, CID, PID) VALUES (1, 1, 1), (2, 2, 2)",
                "INSERT INTO PCC_MATERIALCATEGORYINST(ID, PROJECTID, CATEGORYINSTNAME) VALUES (1, 1, 'C1'), (2, 2, 'C2')",
                "INSERT INTO PCC_MATERIALDIRECTORYINST(ID, CATEGORYINSTID, PARENTID, DIRECTORYNAME) VALUES (1, 1, NULL, 'D1'), (2, 1, 1, 'D2'), (3, 2, NULL, 'D3')",
                "INSERT INTO PCC_MATERIALFILE(ID, DIRECTORYID, FILENAME, EXTENSION, GUID, CONTENT) VALUES (1, 1, '规划总平面图', 'dwg', 'g1', X'0102'),"
                        + " (2, 2, '规划说明', 'pdf', 'g2', X'414243'), (3, 3, '批复总平面', 'pdf', 'g3', NULL)");
    }

    @Test
    void materialTreeByCaseCodeHoldsSubFolders() throws Exception {
        // Case code AJ1 picks project 1 alone; D2 appears as a folder nested inside D1, not at
        // category level.
        Document xml = DocumentHelper.parseText(service.getXmlMaterialList(null, "AJ1"));
        assertEquals(1, xml.selectNodes("/root/project").size());
        assertEquals("规划总平面图", xml.valueOf("/root/project[@name='P1'][@caseCode='AJ1']/category[@name='C1']/folder[@name='D1']/file/@name"));
        assertEquals("规划说明", xml.valueOf("/root/project/category/folder/folder[@name='D2']/file/@name"));
    }

    @Test
    void materialTreeByProjectCodeOrUnknownCase() throws Exception {
        // Project code XM1 returns both projects, P1 then P2. Adding a case code that matches
        // nothing gives an empty root even though the project code is valid.
        Document xml = DocumentHelper.parseText(service.getXmlMaterialList("XM1", null));
        assertEquals(List.of("P1", "P2"), xml.selectNodes("/root/project/@name").stream().map(Node::getText).toList());
        assertEquals("批复总平面", xml.valueOf("/root/project[2]/category/folder/file/@name"));
        assertEquals(0, DocumentHelper.parseText(service.getXmlMaterialList("XM1", "NONE")).getRootElement().elements().size());
    }

    @Test
    void fileQueryNeedsEveryKeyAndPages() throws Exception {
        // The query splits on '|', and a file must contain every key: "总平面|规划" matches only file
        // 1. The empty parts in "|总平面|" are ignored, so files 1 and 3 match. An empty query
        // matches all three files, and page 2 of size 2 holds only the third.
        assertEquals(List.of("1"), fileIds(service.queryXmlFileList("总平面|规划", 1, 10)));
        assertEquals(List.of("1", "3"), fileIds(service.queryXmlFileList("|总平面|", 1, 10)));
        assertEquals(List.of("3"), fileIds(service.queryXmlFileList("", 2, 2)));
    }

    @Test
    void download2WritesUnderBasePathTemp() throws Exception {
        // The content of file 2 is written under the given base path as temp/guid.extension, and
        // the matching URL is returned.
        assertEquals(site + "/temp/g2.pdf", service.downloadMaterial2(2, dir.toString(), null));
        assertArrayEquals("ABC".getBytes(), Files.readAllBytes(dir.resolve("temp/g2.pdf")));
    }

    @Test
    void downloadWritesUnderTheAppsTemp() throws Exception {
        // downloadMaterial finds webapps/app next to the parent of user.dir, so user.dir is
        // pointed at dir/bin and the folder is created first. The JVM-wide property is restored in
        // finally.
        Files.createDirectories(dir.resolve("webapps/app"));
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.resolve("bin").toString());
        try {
            assertEquals(site + "/temp/g1.dwg", service.downloadMaterial(1, "app", null));
        } finally {
            System.setProperty("user.dir", userDir);
        }
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(dir.resolve("webapps/app/temp/g1.dwg")));
    }

    /**
     * Collects the id attribute of each file element at the top level of the result.
     */
    private static List<String> fileIds(String xml) throws Exception {
        return DocumentHelper.parseText(xml).selectNodes("/root/file/@id").stream().map(Node::getText).toList();
    }
}
