/* Stand-in for the platform's Project (an approval project, a case handled by a business process). */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

public interface Project {

    Integer getId();

    void setId(Integer id);

    Integer getBusinessId();

    void setBusinessId(Integer businessId);

    String getBusinessName();

    void setBusinessName(String businessName);

    Integer getBusinessProcessId();

    void setBusinessProcessId(Integer businessProcessId);

    Integer getProcessRevisionId();

    void setProcessRevisionId(Integer processRevisionId);

    String getProcessInstId();

    void setProcessInstId(String processInstId);

    String getProcessState();

    void setProcessState(String processState);

    String getProjectName();

    void setProjectName(String projectName);

    String getCaseCode();

    void setCaseCode(String caseCode);

    Date getCreateTime();

    void setCreateTime(Date createTime);
}
