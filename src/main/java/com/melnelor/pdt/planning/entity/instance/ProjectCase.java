/*
 * Contract for a project case that links a case code to a project code; ProjectCaseEntity maps it
 * to table BZ_PROJECTCASE.
 */
package com.melnelor.pdt.planning.entity.instance;

/**
 * 项目案卷
 */
public interface ProjectCase {

    /**
     * 主键
     */
    Integer getId();

    void setId(Integer id);

    /**
     * 案卷编号
     */
    String getCaseCode();

    void setCaseCode(String caseCode);

    /**
     * 项目编号
     */
    String getProjectCode();

    void setProjectCode(String projectCode);
}
