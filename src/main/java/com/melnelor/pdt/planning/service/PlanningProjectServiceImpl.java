/*
 * Resolves planning projects from case codes, project codes, ids or object ids, and builds the
 * project tree with a base-info node on top. Lookups run either as Hibernate criteria on
 * ProjectCase and CaseInstrRelation, or as named SQL statements from dynamicsql/project.xml
 * executed by baseDao. A case code maps to a project in three steps: the ProjectCase with that
 * code, its CaseInstrRelation by cid, then the Project by the relation's pid. getCaseCode walks
 * the same links backwards. Where several rows match, the single-result lookups take the first
 * one.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pdt.planning.dto.ProjectBaseDTOConverter;
import com.melnelor.pdt.planning.entity.instance.CaseInstrRelation;
import com.melnelor.pdt.planning.entity.instance.CaseInstrRelationEntity;
import com.melnelor.pdt.planning.entity.instance.ProjectBase;
import com.melnelor.pdt.planning.entity.instance.ProjectBaseEntity;
import com.melnelor.pdt.planning.entity.instance.ProjectCase;
import com.melnelor.pdt.planning.entity.instance.ProjectCaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 规划业务 - 涉案信息
 */
@Service("planningProjectService")
public class PlanningProjectServiceImpl implements PlanningProjectService {

    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectService projectService;

    /**
     * When base info exists for the project, the whole project tree is placed under that single
     * base node. Otherwise, the tree from projectService is returned as it came.
     */
    @Override
    public List<ProjectResourceDTO> getProjectBaseTreeList(Integer projectId, String projectTreeType) {
        // 返回结果
        List<ProjectResourceDTO> result = new ArrayList<ProjectResourceDTO>();

        List<ProjectResourceDTO> projectResourceDTOList = projectService.getProjectTree(projectId, projectTreeType);

        ProjectResourceDTO baseResourceDTO = this.getProjectBaseResourceDTO(projectId);
        if (baseResourceDTO == null) {
            result = projectResourceDTOList;
        } else {
            baseResourceDTO.setChildren(projectResourceDTOList);

            result.add(baseResourceDTO);
        }

        return result;
    }

    /**
     * Runs the getProjectBaseInfo statement with projectId bound and converts only the first row
     * to a DTO. Returns null when no row comes back.
     */
    @Override
    public ProjectResourceDTO getProjectBaseResourceDTO(Integer projectId) {
        // 动态构造Sql常量
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectBaseInfo");

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("projectId", projectId);

        List<?> list = baseDao.sql(ProjectBaseEntity.class, config.getSqlStr(), args);
        if (list != null && list.size() > 0) {
            ProjectBase projectBase = (ProjectBaseEntity) list.get(0);

            return ProjectBaseDTOConverter.toDTO(projectBase);
        }
        return null;
    }

    @Override
    public ProjectBase saveProjectBase(ProjectBase projectBase) {
        baseDao.save(projectBase);
        return projectBase;
    }

    /**
     * Returns null as soon as a link is missing: either no case has this code, or that case has no
     * relation.
     */
    @Override
    public Project getProjectByCaseCode(String caseCode) {
        ProjectCase projectCase = getProjectCase(caseCode);
        if (projectCase == null) {
            return null;
        }
        CaseInstrRelation caseInstrRelation = this.getCaseInstrRelationByCid(projectCase.getId());
        if (caseInstrRelation == null) {
            return null;
        }
        return (Project) baseDao.get(ProjectEntity.class, caseInstrRelation.getPid());
    }

    /**
     * The case code is bound to the first parameter name the statement declares, whatever it is
     * called. When no row matches, an empty map is returned instead of null, so callers can read
     * keys without a null check.
     */
    @Override
    public Map<String, Object> getProjectInfoByCaseCode(String caseCode) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectInfoByCaseCode");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(config.getParamNameList().get(0), caseCode);
        List<Map<String, Object>> result = this.baseDao.sqlAsMap(config.getDbName(), config.getMixSqlStr(args.keySet(), args.keySet()), args);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return new HashMap<String, Object>();
    }

    /**
     * 根据案卷编号获取关联的项目列表
     *
     * @param caseCode 案卷编号
     */
    @Override
    @Transactional
    public List<Project> listProjectByCaseCode(String caseCode) {
        // An empty or null case code gives null, while a query with no rows gives an empty list,
        // so callers see two different "nothing" results.
        if (StringUtil.isEmpty(caseCode)) {
            return null;
        }
        // 获取案卷编号获取项目
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectListByCaseCode");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("caseCode", caseCode);

        // args is reassigned to the map that buildArgs returns. Its key set, not the original one,
        // is what getMixSqlStr and the query receive.
        args = config.buildArgs(args);

        String sql = config.getMixSqlStr(args.keySet(), args.keySet());

        List<?> list = baseDao.sql(ProjectEntity.class, sql, args);

        if (list != null && list.size() > 0) {
            return (List<Project>) list;
        } else {
            return new ArrayList<Project>();
        }
    }

    /**
     * Reverse of getProjectByCaseCode: project id to relation (by pid) to case. Returns null when
     * either link is missing.
     */
    @Override
    public String getCaseCode(Integer pid) {
        CaseInstrRelation relation = this.getCaseInstrRelationByPid(pid);
        if (relation == null) {
            return null;
        }
        ProjectCase projectCase = this.getProjectCase(relation.getCid());
        if (projectCase == null) {
            return null;
        }
        return projectCase.getCaseCode();
    }


    /**
     * Never returns null: a null result from baseDao becomes an empty list.
     */
    @Override
    @Transactional
    public List<Project> listProjectByProjectCode(String projectCode) {
        // 根据项目编号获取项目
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectListByProjectCode");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(config.getParamNameList().get(0), projectCode);
        List<Project> result = this.baseDao.sql(ProjectEntity.class, config.getMixSqlStr(args.keySet(), args.keySet()), args);
        if (result == null) {
            result = new ArrayList<Project>();
        }
        return result;
    }

    /**
     * Like getProjectInfoByCaseCode, binds the code to the statement's first declared parameter,
     * but returns every row, or an empty list when there are none.
     */
    @Override
    public List<Map<String, Object>> getProjectInfoListByProjectCode(String projectCode) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectInfoByProjectCode");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(config.getParamNameList().get(0), projectCode);
        List<Map<String, Object>> result = this.baseDao.sqlAsMap(config.getDbName(), config.getMixSqlStr(args.keySet(), args.keySet()), args);
        if (result == null) {
            result = new ArrayList<Map<String, Object>>();
        }
        return result;
    }

    /**
     * 根据案卷编号获取项目案卷信息
     *
     * @param caseCode 行政审批案卷编号
     */
    public ProjectCase getProjectCase(String caseCode) {

        // Returns the first ProjectCase whose caseCode equals the argument. Returns null when the
        // result list is null or empty.
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("caseCode", caseCode));

        List<ProjectCase> projectCaseList = baseDao.criteria(ProjectCaseEntity.class, criterions);

        return projectCaseList == null ? null : projectCaseList.size() == 0 ? null : projectCaseList.get(0);
    }

    /**
     * 根据Id获取项目案卷信息
     *
     * @param id 项目案卷Id
     */
    public ProjectCase getProjectCase(Integer id) {
        return (ProjectCase) baseDao.get(ProjectCaseEntity.class, id);
    }

    /**
     * 根据项目编号获取该项目下的所有项目案卷信息
     *
     * @param projectCode 项目编号
     */
    public List<ProjectCase> listProjectCase(String projectCode) {
        // Defaults to ascending id order.
        return listProjectCase(projectCode, Order.asc("id"));
    }

    /**
     * 根据项目编号获取该项目下的所有项目案卷信息(排序)
     *
     * @param projectCode 项目编号
     * @param order       排序条件
     */
    public List<ProjectCase> listProjectCase(String projectCode, Order order) {
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("projectCode", projectCode));

        return baseDao.criteria(ProjectCaseEntity.class, criterions, order);
    }

    /**
     * 根据案卷编号Id, 获取案卷和实例电子材料之间的关系信息
     *
     * @param cid 案卷编号Id
     */
    public CaseInstrRelation getCaseInstrRelationByCid(Integer cid) {

        // If several relations share this cid, only the first is returned, as in
        // getCaseInstrRelationByPid.
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("cid", cid));

        List<CaseInstrRelation> relations = baseDao.criteria(CaseInstrRelationEntity.class, criterions);

        return relations == null ? null : relations.size() == 0 ? null : relations.get(0);
    }

    /**
     * 根据项目Id, 获取项目和实例电子材料之间的关系信息
     *
     * @param pid 项目Id
     */
    public CaseInstrRelation getCaseInstrRelationByPid(Integer pid) {

        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("pid", pid));

        List<CaseInstrRelation> relations = baseDao.criteria(CaseInstrRelationEntity.class, criterions);

        return relations == null ? null : relations.size() == 0 ? null : relations.get(0);
    }

    /**
     * 根据关联的编号获取关联关系信息
     *
     * @param id 关联的编号
     */
    public CaseInstrRelation getCaseInstrRelation(Integer id) {
        return (CaseInstrRelation) baseDao.get(CaseInstrRelationEntity.class, id);
    }

    /**
     * objectName is inserted into the SQL text with String.format before execution, while objectId
     * is bound as the named parameter. Returns the first matching project, or null when there is
     * none.
     */
    @Override
    public Project getProjectByObjectId(String objectName, Integer objectId) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectByObjectId");
        String sql = config.getSqlStr();
        sql = String.format(sql, objectName);
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("objectId", objectId);
        List<?> list = this.baseDao.sql(ProjectEntity.class, sql, args);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return (Project) list.get(0);
        }
    }

}
