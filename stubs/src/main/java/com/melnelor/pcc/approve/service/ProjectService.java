/* Stand-in for the platform's ProjectService (projects from PCC_PROJECT, their resource trees from
   PCC_PROJECTRESOURCE, and their business-data engine). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** The project by id; null when none. */
    public Project getProject(int id) {
        return (Project) baseDao.get(ProjectEntity.class, id);
    }

    /** The project by id when given, else by process instance id; null when none. */
    public Project getProject(Integer id, String processInstId) {
        if (id != null) {
            return getProject(id.intValue());
        }
        if (StringUtil.isEmpty(processInstId)) {
            return null;
        }
        List<Project> list = baseDao.criteria(ProjectEntity.class,
                List.of(Restrictions.eq("processInstId", processInstId)), Order.asc("id"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The project's row as a map (column names upper case, plus PROJECTID and FILECODE = CASECODE); empty when none. */
    public Map<String, Object> getProjectInfoByProjectId(Integer id) {
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", id);
        List<Map<String, Object>> list = baseDao.sqlAsMap("instances",
                "select p.*, p.ID PROJECTID, p.CASECODE FILECODE from PCC_PROJECT p where p.ID = :projectId", args);
        return list.isEmpty() ? new HashMap<>() : list.get(0);
    }

    /** As getProjectInfoByProjectId(id); the user is not checked here. */
    public Map<String, Object> getProjectInfoByProjectId(Integer id, UserDTO user) {
        return getProjectInfoByProjectId(id);
    }

    /** The project's resource tree of this tree type (nodes linked by PARENTID; nodes without a parent in it are roots). */
    public List<ProjectResourceDTO> getProjectTree(Integer projectId, String treeType) {
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", projectId);
        args.put("treeType", treeType);
        List<Map<String, Object>> rows = baseDao.sqlAsMap("instances",
                "select ID, PARENTID, NAME, RESOURCETYPE, RESOURCEID from PCC_PROJECTRESOURCE"
                        + " where PROJECTID = :projectId and TREETYPE = :treeType order by ID", args);
        Map<Integer, ProjectResourceDTO> nodes = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            ProjectResourceDTO node = new ProjectResourceDTO();
            node.setId(toInteger(row.get("ID")));
            node.setName((String) row.get("NAME"));
            node.setType((String) row.get("RESOURCETYPE"));
            node.setResourceId(row.get("RESOURCEID") == null ? null : row.get("RESOURCEID").toString());
            nodes.put(node.getId(), node);
        }
        List<ProjectResourceDTO> roots = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            ProjectResourceDTO node = nodes.get(toInteger(row.get("ID")));
            ProjectResourceDTO parent = nodes.get(toInteger(row.get("PARENTID")));
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

    /** The project's business-data engine, initialised. */
    public IProjectDataEngine getProjectDataEngine(Project project) {
        ProjectDataEngine engine = new ProjectDataEngine();
        engine.init(project);
        return engine;
    }

    private static Integer toInteger(Object value) {
        return value == null ? null : ((Number) value).intValue();
    }
}
