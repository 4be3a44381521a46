/* Stand-in for the platform's ProjectOperateService (records an operation on a project in PCC_PROJECTOPERATE). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("projectOperateService")
public class ProjectOperateService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** Records an operation on the project, at the current time. */
    public void saveProjectOperate(Integer projectId, Integer userId, String userName, Integer taskId, String activityName,
                                   String operateType, String content, String reason) {
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", projectId);
        args.put("userId", userId);
        args.put("userName", userName);
        args.put("taskId", taskId);
        args.put("activityName", activityName);
        args.put("operateType", operateType);
        args.put("content", content);
        args.put("reason", reason);
        baseDao.executeSql("instances", "insert into PCC_PROJECTOPERATE (ID, PROJECTID, USERID, USERNAME, TASKID,"
                + " ACTIVITYNAME, OPERATETYPE, CONTENT, REASON, OPERATETIME) values (S_PCC_PROJECTOPERATE.nextval,"
                + " :projectId, :userId, :userName, :taskId, :activityName, :operateType, :content, :reason,"
                + " CURRENT_TIMESTAMP)", args);
    }
}
