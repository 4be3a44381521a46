/*
 * JPA mapping of a project case onto table BZ_PROJECTCASE; its ID is the value that
 * CaseInstrRelation's cid holds.
 */
package com.melnelor.pdt.planning.entity.instance;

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
@Table(name = "BZ_PROJECTCASE")
@DataBase("instances")
public class ProjectCaseEntity implements Serializable, ProjectCase {

    private static final long serialVersionUID = 2873161946419360281L;
    private Integer id;
    private String caseCode;
    private String projectCode;

    /**
     * Annotations on getters select property access, so JPA goes through these accessors and
     * queries use caseCode and projectCode. IDs are drawn one at a time from S_BZ_PROJECTCASE
     * because allocationSize is 1.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_BZ_PROJECTCASE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Both codes are capped at 100 characters by the column definition. Neither is declared
     * unique, so the mapping alone permits repeats.
     */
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
    @Column(name = "PROJECTCODE", length = 100)
    public String getProjectCode() {
        return projectCode;
    }

    @Override
    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

}
