package com.melnelor.pdt.planning.service;

/**
 * 图文交互：空间库及工作场景
 */
public interface GisService {

    /**
     * 同步项目状态点
     * @param type 类型,U=新增/更新,r=作废
     * @param projectId 项目Id
     */
    Object[] updateProjectState(String type, Integer projectId);

    /**
     * 将案卷信息同步到图文交互平台
     * @param businessIds 业务Id，逗号分隔
     * @param mark 标记：一书三证时只同步已有证号的项目，否则只同步已结案的项目
     */
    String synchronizeBusiness(String businessIds, String mark);

    /**
     * 保存工作场景
     * @param id 工作场景Id，0为新增
     * @param userName 用户名称
     * @param content 工作场景内容
     */
    Boolean saveWorkScence(Integer id, String userName, String content);

    /**
     * 删除工作场景
     * @param id 工作场景Id
     */
    Boolean deleteWorkScene(Integer id);

    /**
     * 获取用户的工作场景
     * @param userName 用户名称
     */
    String getWorkScence(String userName);

    /**
     * 删除用户的工作场景
     * @param userName 用户名称
     */
    Boolean deleteWorkScene(String userName);

    /**
     * 获取案卷所在项目的项目树（xml）
     * @param caseCode 案卷编号
     */
    String getProjectTreeXML4GIS(String caseCode);

    /**
     * 更新空间库图层业务数据
     * @param caseCode 案卷编号
     */
    String getUpdateSpatialData(String caseCode);

    /**
     * 更新空间库项目状态
     * @param caseCode 案卷编号
     * @param state 项目状态
     */
    String updateSpatialProjectState(String caseCode, String state);

    /**
     * 检查空间数据是否存在
     * @param caseCode 案卷编号
     */
    String checkSpatialData(String caseCode);

    /**
     * 重办流程项目的空间数据转移
     * @param curCaseCode 案卷编号
     */
    String copySpatialDataForRedo(String curCaseCode);

    /**
     * 复制原项目空间库业务数据到新项目中
     * @param curCaseCode 案卷编号
     */
    String copySpatialData(String curCaseCode);

    /**
     * 复制项目工作图层
     * @param fromFileCode 原案卷编号
     * @param toFileCode 新案卷编号
     */
    String copyWorkLayer(String fromFileCode, String toFileCode);
}
