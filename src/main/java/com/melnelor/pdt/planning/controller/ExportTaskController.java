/*
 * Provides REST endpoints for queuing, listing, deleting, activating and running project export
 * tasks, and for testing an export server connection. Creating tasks stores one ExportTaskEntity
 * per project id, holding the target server settings serialised as an ExportTaskCommand JSON
 * string and a title built from the project's case code. Execution is a separate call that hands
 * the logged-in user to ExportTaskService.executeTaskReady. Only the FTP server type is recognised
 * by the connection check.
 */
package com.melnelor.pdt.planning.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.datagrid.IDataGrid;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.ftp.FtpParameter;
import com.melnelor.bdf.util.ftp.FtpUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pdt.planning.entity.instance.ExportTask;
import com.melnelor.pdt.planning.entity.instance.ExportTaskCommand;
import com.melnelor.pdt.planning.entity.instance.ExportTaskEntity;
import com.melnelor.pdt.planning.service.ExportTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler returns the string produced by the inherited success or fail helper.
 */
@Api(tags = "PDT-项目导出")
@RestController
@RequestMapping("pdt/planning/v1")
public class ExportTaskController extends LoggedinController {
    /**
     * Used only to read each project's info map, from which the case code is taken for the task
     * title.
     */
    @Resource
    private ProjectService projectService;
    /**
     * Injection is optional, so if no bean named exportTaskService exists the field stays null and
     * every endpoint that uses it fails with a NullPointerException.
     */
    @Autowired(required = false)
    @Qualifier("exportTaskService")
    private ExportTaskService exportTaskService;

    /**
     * Queues one export task per id without running it; the tasks start in the "等待开始" state until
     * executed.
     */
    @ResponseBody
    @ApiOperation(value = "创建：导出任务",notes = "创建导出任务",response = Result.class)
    @RequestMapping(value = "export/create", method = RequestMethod.POST)
    public String createExportTask(
            @ApiParam(value = "ids", required = true) @RequestParam(required = true)Integer[] ids,
            @ApiParam(value = "服务类型", required = true) @RequestParam("type") String serverType,
            @ApiParam(value = "服务地址", required = true) @RequestParam("url") String serverUrl,
            @ApiParam(value = "服务用户", required = false) @RequestParam(value = "user", required = false) String serverUser,
            @ApiParam(value = "服务密码", required = false) @RequestParam(value = "pwd", required = false) String serverPwd,
            HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = this.getUser(request);
        // Each id is unboxed to int, so a null element throws a NullPointerException; an empty
        // array creates nothing and still returns success(true).
        for(int id:ids) {
            ExportTaskCommand command = new ExportTaskCommand();
            command.setProjectId(id);
            command.setUser(serverUser);
            command.setPwd(serverPwd);
            command.setType(serverType);
            command.setUrl(serverUrl);
            Map<String, Object> projectInfo = projectService.getProjectInfoByProjectId(id, getUser(request));
            // CASECODE is read with an empty string as the fallback argument, so the title
            // becomes, for example, "导出案卷：[]" when it is absent and "导出案卷：[AB-1]" when it is
            // "AB-1".
            String caseCode = Parse.getString(projectInfo.get("CASECODE"), "");
            String title = String.format("导出案卷：[%s]", caseCode);
            ExportTaskEntity exportTask = new ExportTaskEntity();
            exportTask.setProjectId(id);
            // The server type, URL, user and password travel with the task only inside this JSON
            // string.
            exportTask.setCommand(command.toJsonString());
            exportTask.setStartTime(new Date());
            exportTask.setTitle(title);
            exportTask.setMessage(null);
            exportTask.setState("等待开始");
            // When no user is logged in, the task's user name is left unset.
            if(null != user) {
                exportTask.setUserName(user.getUserName());
            }
            exportTaskService.create(exportTask);
        }
        return success(true);
    }

    @ResponseBody
    @ApiOperation(value = "检查：服务状态",notes = "检查服务状态",response = Result.class)
    @RequestMapping(value = "export/sever/check", method = RequestMethod.POST)
    public String checkServerLive(
            @ApiParam(value = "服务类型", required = true) @RequestParam("type") String serverType,
            @ApiParam(value = "服务地址", required = true) @RequestParam("url") String serverUrl,
            @ApiParam(value = "用户名", required = true) @RequestParam("user") String serverUser,
            @ApiParam(value = "密码", required = true) @RequestParam("pwd") String serverPwd,
            HttpServletRequest request, HttpServletResponse response) {
        // The type is compared case-insensitively, so "FTP" and "ftp" are both accepted; any other
        // value gets the unsupported-type failure without a connection attempt.
        if(serverType.equalsIgnoreCase("ftp")) {
            // The URL and credentials are combined into FTP parameters, and FtpUtil.isLive decides
            // between the success and failure messages.
            FtpParameter parameter = FtpParameter.parse(serverUrl, serverUser, serverPwd);
            if(FtpUtil.isLive(parameter)) {
                return success("连接成功！");
            }
            return fail("连接失败！");
        }
        return fail("不支持的服务器类型！");
    }

    /**
     * pageSize and pageIndex default to -1 when omitted and are passed on unchanged, together with
     * the state filter and title.
     */
    @ResponseBody
    @ApiOperation(value = "获取：导出任务列表",notes = "获取：导出任务列表",response = ExportTask.class)
    @RequestMapping(value = "export/list", method = RequestMethod.GET)
    public String listExportTask(
            @ApiParam(value = "任务状态", required = false) @RequestParam(value = "state",required = false) String[] state,
            @ApiParam(value = "任务标题", required = false) @RequestParam(value = "title",required = false) String title,
            @ApiParam(value = "分页", required = false) @RequestParam(value = "pageSize",required = false, defaultValue = "-1") int pageSize,
            @ApiParam(value = "页码", required = false) @RequestParam(value = "pageIndex",required = false, defaultValue = "-1") int pageIndex,
            HttpServletRequest request, HttpServletResponse response) throws IOException {
        UserDTO user = this.getUser(request);
        // A missing user becomes a null user name filter for the service.
        String username = user == null ? null : user.getUserName();
        IDataGrid<ExportTask> data = exportTaskService.listTask(state, username, title, pageSize, pageIndex);
        return success(data);
    }

    /**
     * The path segment is converted to an Integer array, so a value such as "3,5" deletes tasks 3
     * and 5; the service's return value is sent back as the result.
     */
    @ResponseBody
    @ApiOperation(value = "删除：导出任务",notes = "删除导出任务",response = Result.class)
    @RequestMapping(value = "export/{id}/delete", method = RequestMethod.POST)
    public String deleteExportTask(
            @ApiParam(value = "导出任务Ids", required = true) @PathVariable(value = "id") Integer[] ids,
            HttpServletRequest request, HttpServletResponse response) {
        return success(exportTaskService.delete(ids));
    }

    @ResponseBody
    @ApiOperation(value = "激活：导出任务",notes = "激活导出任务",response = Result.class)
    @RequestMapping(value = "export/{id}/active", method = RequestMethod.POST)
    public String activeExportTask(
            @ApiParam(value = "导出任务Id", required = true) @PathVariable(value = "id") int id,
            HttpServletRequest request, HttpServletResponse response) {
        // The result of activating the single task with this id is returned as-is.
        return success(exportTaskService.active(id));
    }

    /**
     * Takes no task id; which queued tasks run is decided by executeTaskReady.
     */
    @ResponseBody
    @ApiOperation(value = "执行：导出任务",notes = "执行导出任务",response = Result.class)
    @RequestMapping(value = "export/execute", method = RequestMethod.POST)
    public String exportUpdatedProject(
            HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = this.getUser(request);
        // The user may be null when no one is logged in; the endpoint reports success(true)
        // whenever this call returns without throwing.
        exportTaskService.executeTaskReady(user);
        return success(true);
    }

}
