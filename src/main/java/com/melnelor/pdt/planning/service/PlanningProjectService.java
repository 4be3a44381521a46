package com.melnelor.pdt.planning.service;

import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pdt.planning.entity.instance.ProjectBase;

import java.util.List;
import java.util.Map;

/**
 * 规划业务 - 涉案信息
 */
public interface PlanningProjectService {

    /**
     * 获取带项目基本信息节点的项目树
     * @param projectId 审批事项Id
     * @param projectTreeType 项目树类型
     */
    List<ProjectResourceDTO> getProjectBaseTreeList(Integer projectId, String projectTreeType);

    /**
     * 获取项目基本信息节点
     * @param projectId 审批事项Id
     */
    ProjectResourceDTO getProjectBaseResourceDTO(Integer projectId);

    /**
     * 保存项目基本信息
     * @param projectBase 项目基本信息
     */
    ProjectBase saveProjectBase(ProjectBase projectBase);

    /**
     * 根据案卷编号获取项目
     * @param caseCode 案卷编号
     */
    Project getProjectByCaseCode(String caseCode);

    /**
     * 根据案卷编号获取项目信息
     * @param caseCode 案卷编号
     */
    Map<String, Object> getProjectInfoByCaseCode(String caseCode);

    /**
     * 根据案卷编号获取关联的项目列表
     * @param caseCode 案卷编号
     */
    List<Project> listProjectByCaseCode(String caseCode);

    /**
     * 根据项目Id获取案卷编号
     * @param pid 审批事项Id
     */
    String getCaseCode(Integer pid);

    /**
     * 根据项目编号获取项目列表
     * @param projectCode 项目编号
     */
    List<Project> listProjectByProjectCode(String projectCode);

    /**
     * 根据项目编号获取项目信息列表
     * @param projectCode 项目编号
     */
    List<Map<String, Object>> getProjectInfoListByProjectCode(String projectCode);

    /**
     * 根据业务表记录获取项目
     * @param objectName 业务表名称
     * @param objectId 业务表记录Id
     */
    Project getProjectByObjectId(String objectName, Integer objectId);
}
