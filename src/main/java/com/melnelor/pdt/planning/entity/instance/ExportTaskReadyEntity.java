/*
 * JPA mapping of the export readiness record onto table PDT_EXPORTTASKREADY, exposed through
 * camel-case ExportTaskReady accessors over lowercase fields. The @Id on a field selects field
 * access, so JPA reads and writes the fields directly. Query property names are therefore the
 * field names, such as processstate and lastmodified.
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
 * 项目导出准备记录（按字段映射，查询条件使用字段名：projectid）
 */
@Entity
@Table(name = "PDT_EXPORTTASKREADY")
@DataBase("instances")
public class ExportTaskReadyEntity implements Serializable, ExportTaskReady {

    /**
     * Fixed so that serialized instances stay readable across compatible class changes.
     */
    private static final long serialVersionUID = -5166829316209374925L;

    /**
     * IDs come from sequence S_PDT_EXPORTTASKREADY, one value per insert, because allocationSize
     * is 1.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PDT_EXPORTTASKREADY", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    private Integer id;

    /**
     * This is a plain column, not declared unique, so the mapping alone allows several rows for
     * the same project.
     */
    @Column(name = "PROJECTID")
    private Integer projectid;

    @Column(name = "TITLE", length = 500)
    private String title;

    @Column(name = "COMMAND", length = 2000)
    private String command;

    @Column(name = "PROCESSSTATE", length = 50)
    private String processstate;

    /**
     * Stored as a TIMESTAMP, which keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LASTMODIFIED")
    private Date lastmodified;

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
    public String getProcessState() {
        return processstate;
    }

    /**
     * Assigns the lowercase field, so the value given here is what goes into the PROCESSSTATE
     * column.
     */
    @Override
    public void setProcessState(String processState) {
        this.processstate = processState;
    }

    @Override
    public Date getLastModified() {
        return lastmodified;
    }

    @Override
    public void setLastModified(Date lastModified) {
        this.lastmodified = lastModified;
    }
}
