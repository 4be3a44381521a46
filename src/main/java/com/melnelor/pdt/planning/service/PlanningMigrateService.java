package com.melnelor.pdt.planning.service;

/**
 * 迁移数据服务
 */
public interface PlanningMigrateService {

    /**
     * 根据项目Id获取迁移项目浏览地址
     * @param projectId 审批事项Id
     */
    String getMigrateDataShowURL(Integer projectId);
}
