/*
 * Describes one export job: which project to export and where to send the result. It round-trips
 * through a JSON string with fastjson, so it can be kept in a task's text command column.
 */
package com.melnelor.pdt.planning.entity.instance;

import com.alibaba.fastjson.JSON;

/**
 * 导出任务命令：导出的项目及接收导出文件的服务
 */
public class ExportTaskCommand {

    /**
     * 项目Id
     */
    private Integer projectId;
    /**
     * 服务类型（ftp）
     */
    private String type;
    /**
     * 服务地址
     */
    private String url;
    /**
     * 服务用户
     */
    private String user;
    /**
     * 服务密码
     */
    private String pwd;

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 转换为json字符串
     */
    public String toJsonString() {
        // fastjson writes each property exposed by a getter, so all five fields, pwd included, end
        // up in the string. Fields that are null are left out by default.
        return JSON.toJSONString(this);
    }

    /**
     * 由json字符串解析命令
     * @param json json字符串
     */
    public static ExportTaskCommand parse(String json) {
        // Values are restored through the setters, so parse(cmd.toJsonString()) gives back a
        // command with the same five values.
        return JSON.parseObject(json, ExportTaskCommand.class);
    }
}
