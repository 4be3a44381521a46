/*
 * Contract for the export readiness record; ExportTaskReadyEntity maps it to table
 * PDT_EXPORTTASKREADY.
 */
package com.melnelor.pdt.planning.entity.instance;

import java.util.Date;

/**
 * 项目导出准备记录：项目上次导出时的状态，项目状态变化后重新加入导出任务
 */
public interface ExportTaskReady {

    /**
     * 主键
     */
    Integer getId();

    void setId(Integer id);

    /**
     * 项目Id
     */
    Integer getProjectId();

    void setProjectId(Integer projectId);

    /**
     * 任务标题
     */
    String getTitle();

    void setTitle(String title);

    /**
     * 任务命令（ExportTaskCommand的json）
     */
    String getCommand();

    void setCommand(String command);

    /**
     * 导出时的项目状态
     */
    String getProcessState();

    /**
     * processState is a free string, and this interface fixes no allowed values for it.
     */
    void setProcessState(String processState);

    /**
     * 最后修改时间
     */
    Date getLastModified();

    void setLastModified(Date lastModified);
}
