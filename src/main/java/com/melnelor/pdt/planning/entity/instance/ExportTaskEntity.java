/*
 * JPA mapping of an export job onto table PDT_EXPORTTASK. It is exposed through the camel-case
 * ExportTask accessors, while the mapped fields keep lowercase names. Because @Id sits on a field,
 * JPA uses field access: it reads and writes the fields directly and never calls the getters or
 * setters.
 */
package com.melnelor.pdt.planning.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 项目导出任务（按字段映射，查询条件使用字段名：projectid,state,username,title,starttime）
 */
@Entity
@Table(name = "PDT_EXPORTTASK")
@DataBase("instances")
public class ExportTaskEntity implements Serializable, ExportTask {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4630977518025167512L;

    /**
     * Each insert draws one value from sequence S_PDT_EXPORTTASK, starting at 1, since
     * allocationSize is 1.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PDT_EXPORTTASK", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    private Integer id;

    /**
     * Under field access, renaming a mapped field changes the property name that queries must use,
     * even though the accessor names stay the same.
     */
    @Column(name = "PROJECTID")
    private Integer projectid;

    @Column(name = "TITLE", length = 500)
    private String title;

    /**
     * Holds ExportTaskCommand JSON. The column is declared 2000 long, so a serialized command
     * longer than that will not fit.
     */
    @Column(name = "COMMAND", length = 2000)
    private String command;

    @Column(name = "STATE", length = 50)
    private String state;

    @Column(name = "MESSAGE", length = 2000)
    private String message;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STARTTIME")
    private Date starttime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STOPTIME")
    private Date stoptime;

    @Column(name = "USERNAME", length = 100)
    private String username;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getProjectId() {
        return projectid;
    }

    /**
     * The camel-case parameter is assigned to the lowercase field, so getProjectId reads back
     * exactly what was set here.
     */
    @Override
    public void setProjectId(Integer projectId) {
        this.projectid = projectId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Date getStartTime() {
        return starttime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.starttime = startTime;
    }

    @Override
    public Date getStopTime() {
        return stoptime;
    }

    @Override
    public void setStopTime(Date stopTime) {
        this.stoptime = stopTime;
    }

    @Override
    public String getUserName() {
        return username;
    }

    @Override
    public void setUserName(String userName) {
        this.username = userName;
    }
}
