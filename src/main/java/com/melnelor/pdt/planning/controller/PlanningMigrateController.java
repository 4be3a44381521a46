/*
 * Exposes migrated project data to clients, under the same "pdt/planning/v1" base path. Its one
 * endpoint takes a required projectId and returns, through success() from LoggedinController, the
 * browse address that PlanningMigrateService builds for that project.
 */
package com.melnelor.pdt.planning.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.pdt.planning.service.PlanningMigrateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 迁移接口
 */
@Api(tags = "PDT-迁移数据服务")
@RestController
@RequestMapping("pdt/planning/v1")
public class PlanningMigrateController extends LoggedinController {

    /**
     * The injected service is the controller's only field and produces every reply.
     */
    @Resource
    private PlanningMigrateService planningMigrateService;

    /**
     * 根据项目Id获取迁移项目浏览地址
     * @param projectId 审批事项Id
     */
    @ResponseBody
    @ApiOperation(notes = "获取迁移项目浏览地址", value = "获取：迁移项目浏览地址", response = Result.class)
    @RequestMapping(value = "migrate/show", method = RequestMethod.GET)
    public String getMigrateDataShowURL(@ApiParam(value = "审批事项Id", required = true) @RequestParam(required = true) Integer projectId,
                                        HttpServletRequest request, HttpServletResponse response) {

        // The id goes to the service unchanged; any lookup or failure handling is up to
        // getMigrateDataShowURL.
        return success(planningMigrateService.getMigrateDataShowURL(projectId));
    }
}
