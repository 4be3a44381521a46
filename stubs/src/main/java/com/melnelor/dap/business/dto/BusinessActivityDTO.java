/* Stand-in for the platform's BusinessActivityDTO (a workflow activity of a business process, table DAP_BUSINESSACTIVITY). */
package com.melnelor.dap.business.dto;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "DAP_BUSINESSACTIVITY")
@DataBase("instances")
public class BusinessActivityDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer businessProcessId;
    private Integer processRevisionId;
    private String wfActivityId;
    private String activityName;
    private String roleGuid;
    private Boolean printCAD;
    private Integer cadFormId;
    private Integer gisFormId;
    private Integer businessRoleId;
    private Integer stateId;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSACTIVITY", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "BUSINESSPROCESSID")
    public Integer getBusinessProcessId() {
        return businessProcessId;
    }

    public void setBusinessProcessId(Integer businessProcessId) {
        this.businessProcessId = businessProcessId;
    }

    @Column(name = "PROCESSREVISIONID")
    public Integer getProcessRevisionId() {
        return processRevisionId;
    }

    public void setProcessRevisionId(Integer processRevisionId) {
        this.processRevisionId = processRevisionId;
    }

    @Column(name = "WFACTIVITYID", length = 100)
    public String getWfActivityId() {
        return wfActivityId;
    }

    public void setWfActivityId(String wfActivityId) {
        this.wfActivityId = wfActivityId;
    }

    @Column(name = "ACTIVITYNAME", length = 200)
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Column(name = "ROLEGUID", length = 100)
    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    @Column(name = "PRINTCAD")
    public Boolean getPrintCAD() {
        return printCAD;
    }

    public void setPrintCAD(Boolean printCAD) {
        this.printCAD = printCAD;
    }

    @Column(name = "CADFORMID")
    public Integer getCadFormId() {
        return cadFormId;
    }

    public void setCadFormId(Integer cadFormId) {
        this.cadFormId = cadFormId;
    }

    @Column(name = "GISFORMID")
    public Integer getGisFormId() {
        return gisFormId;
    }

    public void setGisFormId(Integer gisFormId) {
        this.gisFormId = gisFormId;
    }

    @Column(name = "BUSINESSROLEID")
    public Integer getBusinessRoleId() {
        return businessRoleId;
    }

    public void setBusinessRoleId(Integer businessRoleId) {
        this.businessRoleId = businessRoleId;
    }

    @Column(name = "STATEID")
    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }
}
