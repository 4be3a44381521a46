/* Stand-in for the platform's ProjectActivityService (a task's workflow activity, from PCC_TASK, and its
   business activity). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("projectActivityService")
public class ProjectActivityService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    @Resource(name = "businessPubService")
    private BusinessPubService businessPubService;

    /**
     * The business activity of the project's process at the task's workflow activity; null when the task is not
     * given or not found. The flag of the platform's signature is not used here.
     */
    public BusinessActivityDTO getBusinessActivity(Project project, Integer taskId, boolean flag) {
        String wfActivityId = getWfActivityIdByTaskId(taskId);
        if (project == null || wfActivityId == null) {
            return null;
        }
        return businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(),
                wfActivityId);
    }

    /** The workflow activity id of the task; null when the task is not given or not found. */
    public String getWfActivityIdByTaskId(Integer taskId) {
        if (taskId == null) {
            return null;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("taskId", taskId);
        List<Map<String, Object>> list = baseDao.sqlAsMap("instances",
                "select WFACTIVITYID from PCC_TASK where ID = :taskId", args);
        return list.isEmpty() || list.get(0).get("WFACTIVITYID") == null ? null : list.get(0).get("WFACTIVITYID").toString();
    }
}
