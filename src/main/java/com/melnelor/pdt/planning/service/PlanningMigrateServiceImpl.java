/*
 * Looks up a project's business in the migrate/BusinessReportConfig.xml configuration and turns
 * the matching report path into a report-viewer URL carrying the project id.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.util.configuration.Configuration;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.dcc.report.helper.ReportHelper;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectService;

import java.util.List;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("planningMigrateServiceImpl")
public class PlanningMigrateServiceImpl implements PlanningMigrateService {

    @Resource
    private ProjectService projectService;

    @Resource
    private SettingPubService settingPubService;

    /**
     * 获取业务的报表信息URL
     */
    @Override
    public String getMigrateDataShowURL(Integer projectId) {
        Project project = projectService.getProject(projectId.intValue());

        Document doc = Configuration.initConfiguration("migrate/BusinessReportConfig.xml");
        Element root = doc.getRootElement();
        Element curEle = null;
        List<Element> itemsList = root.elements();//获取所有子节点
        // Every child element is checked and the loop never stops early, so if several entries
        // share a businessId, the last one wins.
        for (Element ele : itemsList) {
            if (ele.attributeValue("businessId").equals(project.getBusinessId().toString())) {
                curEle = ele;
            }
        }
        // A business with no matching entry raises BaseException rather than producing a URL.
        if (curEle == null) {
            throw new BaseException("业务[" + project.getBusinessName() + "]未配置浏览报表!");
        }
        String reportPath = curEle.attributeValue("url");

        String baseUrl = ReportHelper.getShowReportUrl();
        // A report path containing "raq" anywhere is passed as raq, and any other as rpx. For
        // example, "reports/x.raq" for project 7 gives the base URL + "?raq=reports/x.raq&pid=7".
        if (reportPath.indexOf("raq") > -1) {
            baseUrl = baseUrl + "?raq=";
        } else {
            baseUrl = baseUrl + "?rpx=";
        }
        baseUrl = baseUrl + reportPath;
        baseUrl = baseUrl + "&pid=" + projectId;
        return baseUrl;
    }

}
