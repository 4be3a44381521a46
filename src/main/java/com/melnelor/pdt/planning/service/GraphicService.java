package com.melnelor.pdt.planning.service;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.List;
import java.util.Map;

/**
 * CAD带图审批
 */
public interface GraphicService {

    /**
     * 获取项目的图档列表
     * @param projectId 审批事项Id
     */
    List<Map<String, Object>> getDTList(Integer projectId);

    /**
     * 获取CAD需要的用户信息
     * @param userDTO 用户
     */
    Map<String, Object> getUserParam(UserDTO userDTO);

    /**
     * 获取Sde连接参数
     * @param key model库标记,内网、外网Ip
     */
    Map<String, Object> getSDEConnParam(String key);

    /**
     * 获取Model连接参数
     * @param key model库标记,内网、外网Ip
     */
    Map<String, Object> getModelConnParam(String key);

    /**
     * 获取文到图同步参数
     * @param project 项目
     */
    Map<String, Object> getMetaDataParam(Project project);

    /**
     * 获取项目上下文参数
     * @param project 项目
     * @param baDTO 环节
     * @param user 用户
     */
    Map<String, Object> getBaseDataParam(Project project, BusinessActivityDTO baDTO, UserDTO user);

    /**
     * 获取CAD权限
     * @param activityId 环节ID
     * @param formId 表单Id
     * @param loginName 登录名
     * @param projectId 审批事项Id
     * @param processInstId 流程实例Id
     */
    Map<String, Object> getCadPrivilege(String activityId, Integer formId, String loginName, Integer projectId, String processInstId);

    /**
     * 获取CAD权限
     * @param activity 环节
     * @param formId 表单Id
     * @param project 项目
     * @param loginName 登录名
     */
    Map<String, Object> getCadPrivilege(BusinessActivityDTO activity, Integer formId, Project project, String loginName);

    /**
     * 获取CAD权限
     * @param project 项目
     * @param resourceList 资源ID列表
     * @param roleList 角色ID列表
     * @param stateList 状态ID列表
     * @param isView 是否仅浏览
     */
    Map<String, Object> getCadPrivilege(Project project, List<String> resourceList, List<Integer> roleList, List<String> stateList, Boolean isView);

    /**
     * 获取环境变量
     * @param envList 环境变量名称组
     */
    Map<String, Object> getEnvParam(String[] envList);

    /**
     * 绘制红线状态记录
     * @param caseCode 案卷编号
     * @param state 红线状态
     */
    Boolean drawRedLine(String caseCode, int state);

    /**
     * 图到文：更新项目业务数据
     * @param projectId 审批事项Id
     * @param data 元数据名称与值
     */
    Boolean updateMetaData(Integer projectId, Map<String, Object> data);
}
