/*
 * Contract for a project export job row; ExportTaskEntity implements it over table PDT_EXPORTTASK.
 */
package com.melnelor.pdt.planning.entity.instance;

import java.util.Date;

/**
 * 项目导出任务
 */
public interface ExportTask {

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

    /**
     * The text is what ExportTaskCommand.toJsonString produces and what ExportTaskCommand.parse
     * turns back into an object.
     */
    void setCommand(String command);

    /**
     * 任务状态：等待开始,正在处理,已经完成,处理失败
     */
    String getState();

    /**
     * State is a free string. Nothing in this interface limits it to the four listed values or
     * fixes the order of transitions.
     */
    void setState(String state);

    /**
     * 处理信息
     */
    String getMessage();

    void setMessage(String message);

    /**
     * 创建时间
     */
    Date getStartTime();

    void setStartTime(Date startTime);

    /**
     * 状态变更时间
     */
    Date getStopTime();

    void setStopTime(Date stopTime);

    /**
     * 创建用户名称
     */
    String getUserName();

    void setUserName(String userName);
}
