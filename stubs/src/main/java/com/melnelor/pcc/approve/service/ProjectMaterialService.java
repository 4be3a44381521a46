/* Stand-in for the platform's ProjectMaterialService (a project's material categories with their folder tree
   and files: PCC_MATERIALCATEGORYINST, PCC_MATERIALDIRECTORYINST, PCC_MATERIALFILE). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("projectMaterialService")
public class ProjectMaterialService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /**
     * The project's material categories (by id), each with its folder tree (top folders: PARENTID null) and the
     * files of each folder. Only project materials are kept here: the task, type and user are not used.
     */
    public List<MaterialCategoryInst> getCategoryInstList(Integer projectId, Integer taskId, String type, UserDTO user) {
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", projectId);
        List<Map<String, Object>> rows = baseDao.sqlAsMap("instances",
                "select c.ID CATEGORYID, c.CATEGORYINSTNAME, d.ID DIRECTORYID, d.PARENTID, d.DIRECTORYNAME,"
                        + " f.ID FILEID, f.FILENAME, f.EXTENSION, f.FULLPATH, f.GUID"
                        + " from PCC_MATERIALCATEGORYINST c"
                        + " left join PCC_MATERIALDIRECTORYINST d on d.CATEGORYINSTID = c.ID"
                        + " left join PCC_MATERIALFILE f on f.DIRECTORYID = d.ID"
                        + " where c.PROJECTID = :projectId order by c.ID, d.ID, f.ID", args);
        Map<Integer, MaterialCategoryInst> categories = new LinkedHashMap<>();
        Map<Integer, MaterialDirectoryInst> directories = new LinkedHashMap<>();
        Map<Integer, Map<String, Object>> directoryRows = new HashMap<>();
        for (Map<String, Object> row : rows) {
            Integer categoryId = toInteger(row.get("CATEGORYID"));
            if (!categories.containsKey(categoryId)) {
                MaterialCategoryInst category = new MaterialCategoryInst();
                category.setId(categoryId);
                category.setCategoryInstName((String) row.get("CATEGORYINSTNAME"));
                categories.put(categoryId, category);
            }
            Integer directoryId = toInteger(row.get("DIRECTORYID"));
            if (directoryId == null) {
                continue;
            }
            if (!directories.containsKey(directoryId)) {
                MaterialDirectoryInst directory = new MaterialDirectoryInst();
                directory.setId(directoryId);
                directory.setDirectoryName((String) row.get("DIRECTORYNAME"));
                directories.put(directoryId, directory);
                directoryRows.put(directoryId, row);
            }
            if (row.get("FILEID") != null) {
                MaterialFileEntity file = new MaterialFileEntity();
                file.setId(toInteger(row.get("FILEID")));
                file.setDirectoryId(directoryId);
                file.setFileName((String) row.get("FILENAME"));
                file.setExtension((String) row.get("EXTENSION"));
                file.setFullPath((String) row.get("FULLPATH"));
                file.setGuid((String) row.get("GUID"));
                directories.get(directoryId).getMaterialFiles().add(file);
            }
        }
        for (MaterialDirectoryInst directory : directories.values()) {
            Map<String, Object> row = directoryRows.get(directory.getId());
            MaterialDirectoryInst parent = directories.get(toInteger(row.get("PARENTID")));
            if (parent == null) {
                categories.get(toInteger(row.get("CATEGORYID"))).getChildren().add(directory);
            } else {
                parent.getChildren().add(directory);
            }
        }
        return new ArrayList<>(categories.values());
    }

    private static Integer toInteger(Object value) {
        return value == null ? null : ((Number) value).intValue();
    }
}
