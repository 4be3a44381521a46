/* Stand-in for the platform's ProjectEntity (an approval project, table PCC_PROJECT). */
package com.melnelor.pcc.approve.entity.instance;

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

@Entity
@Table(name = "PCC_PROJECT")
@DataBase("instances")
public class ProjectEntity implements Serializable, Project {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer businessId;
    private String businessName;
    private Integer businessProcessId;
    private Integer processRevisionId;
    private String processInstId;
    private String processState;
    private String projectName;
    private String caseCode;
    private Date createTime;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECT", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "BUSINESSID")
    public Integer getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    @Override
    @Column(name = "BUSINESSNAME", length = 200)
    public String getBusinessName() {
        return businessName;
    }

    @Override
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    @Override
    @Column(name = "BUSINESSPROCESSID")
    public Integer getBusinessProcessId() {
        return businessProcessId;
    }

    @Override
    public void setBusinessProcessId(Integer businessProcessId) {
        this.businessProcessId = businessProcessId;
    }

    @Override
    @Column(name = "PROCESSREVISIONID")
    public Integer getProcessRevisionId() {
        return processRevisionId;
    }

    @Override
    public void setProcessRevisionId(Integer processRevisionId) {
        this.processRevisionId = processRevisionId;
    }

    @Override
    @Column(name = "PROCESSINSTID", length = 100)
    public String getProcessInstId() {
        return processInstId;
    }

    @Override
    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    @Override
    @Column(name = "PROCESSSTATE", length = 50)
    public String getProcessState() {
        return processState;
    }

    @Override
    public void setProcessState(String processState) {
        this.processState = processState;
    }

    @Override
    @Column(name = "PROJECTNAME", length = 500)
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @Override
    @Column(name = "CASECODE", length = 100)
    public String getCaseCode() {
        return caseCode;
    }

    @Override
    public void setCaseCode(String caseCode) {
        this.caseCode = caseCode;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME")
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
