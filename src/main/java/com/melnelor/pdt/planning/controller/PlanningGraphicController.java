/*
 * Serves a CAD drawing client and a GIS client with what they need for one approval project:
 * start-up and connection parameters, permission maps, form definitions, a print flag and a
 * project state sync, each under the base path "pdt/planning/v1". Most endpoints first resolve a
 * Project from projectId and/or processInstId through ProjectService. They then find the workflow
 * activity, either from the given wfActivityId or by looking it up from taskId, and hand both to
 * GraphicService or BusinessPubService. getCadStartParam bundles several of the single-purpose
 * endpoints into one map whose contents depend on runMode and the boolean flags. The controller
 * keeps no state of its own beyond the injected services, and every reply goes through success()
 * from LoggedinController.
 */
package com.melnelor.pdt.planning.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectActivityService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pdt.planning.service.GisService;
import com.melnelor.pdt.planning.service.GraphicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * CAD接口
 */
@Api(tags = "PDT-带图审批")
@RestController
@RequestMapping("pdt/planning/v1")
public class PlanningGraphicController extends LoggedinController {

    /**
     * These beans are injected by the container and are the controller's only fields, so
     * concurrent requests share nothing but these services.
     */
    @Resource
    private GraphicService graphicService;
    @Resource
    private GisService gisService;
    @Resource
    private BusinessPubService businessPubService;
    @Resource
    private ProjectService projectService;
    @Resource
    private ProjectActivityService projectActivityService;

    /**
     * CAD启动获取初始化参数:1、SDE启动参数 2、用户参数 3、项目上下文参数 4、环境变量参数 5、文到图同步参数 6、权限参数
     * @param projectId 审批事项Id
     * @param taskId 任务Id
     * @param envParamList SDE启动数据,值为环境变量名称数组
     * @param key model库标记,内网、外网Ip
     * @param sdeConnParam 是否获取SDE连接参数
     * @param bizzBaseParam 是否获取项目上下文信息,根据环境变量获取
     * @param bizzMetaParam 是否获取文到图同步信息
     * @param itemPowerParam 是否获取权限
     * @param runMode 启动模式:0=单独调图,1=红线绘制,2=红线管理,3=红线浏览
     */
    @ResponseBody
    @ApiOperation(notes = "获取CAD启动参数", value = "获取：CAD启动参数", response = Result.class)
    @RequestMapping(value = "cad/param/start", method = RequestMethod.GET)
    public String getCadStartParam(
            @ApiParam(value = "审批事项Id") @RequestParam(required = false) Integer projectId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer formId,
            @ApiParam(value = "流程实例Id") @RequestParam(required = false) String processInstId,
            @ApiParam(value = "SDE启动数据,值为环境变量名称数组") @RequestParam(required = false) String[] envParamList,
            @ApiParam(value = "model库标记,内网、外网Ip") @RequestParam(required = true) String key,
            @ApiParam(value = "是否获取SDE连接参数") @RequestParam(required = false, defaultValue = "true") boolean sdeConnParam,
            @ApiParam(value = "是否获取项目上下文信息,根据环境变量获取") @RequestParam(required = false, defaultValue = "true") boolean bizzBaseParam,
            @ApiParam(value = "是否获取文到图同步信息") @RequestParam(required = false, defaultValue = "true") boolean bizzMetaParam,
            @ApiParam(value = "是否获取权限") @RequestParam(required = false, defaultValue = "false") boolean itemPowerParam,
            @ApiParam(value = "启动模式:0=单独调图,1=红线绘制,2=红线管理,3=红线浏览", required = true) @RequestParam(required = true) Integer runMode,
            HttpServletRequest request, HttpServletResponse response) {
        // The user is read once and reused for the user parameters, the base data and, in runMode
        // 1, the login name passed to the privilege lookup.
        UserDTO user = this.getUser(request);
        // The keys sysInit, userParam and envParam are added on every call. The keys sdeConnParam,
        // baseDataParam, metaDataParam and itemPowerParam are added only when their flag and
        // runMode allow it.
        Map<String, Object> result = new HashMap<>();
        // sysInit carries only runMode; see getSysInit.
        result.put("sysInit", this.getSysInit(runMode));
        result.put("userParam", graphicService.getUserParam(user));
        // envParamList is optional, so a null array can reach getEnvParam when the client sends no
        // names.
        result.put("envParam", graphicService.getEnvParam(envParamList));
        // sdeConnParam defaults to true; key is a required parameter, so it is always present for
        // this lookup.
        if (sdeConnParam) {
            result.put("sdeConnParam", graphicService.getSDEConnParam(key));
        }
        // runMode 0 (standalone drawing) skips every project lookup, so projectId, processInstId
        // and taskId may be left out in that mode only. Any other value needs enough of them for
        // getProject to find the project.
        if (!runMode.equals(0)) {
            // The project and activity are resolved once here and shared by the base data,
            // metadata and privilege lookups below.
            Project project = projectService.getProject(projectId, processInstId);
            BusinessActivityDTO businessActivity = projectActivityService.getBusinessActivity(project, taskId, true);
            if (bizzBaseParam) {
                result.put("baseDataParam", graphicService.getBaseDataParam(project, businessActivity, user));
            }
            if (bizzMetaParam) {
                result.put("metaDataParam", graphicService.getMetaDataParam(project));
            }
            // Only runMode 1 (red-line drawing) passes the activity, formId and login name to the
            // privilege lookup; itemPowerParam defaults to false, so privileges are omitted unless
            // requested.
            if (runMode.equals(1)) {
                if (itemPowerParam) {
                    result.put("itemPowerParam", graphicService.getCadPrivilege(businessActivity, formId, project, user.getLoginName()));
                }
            } else if (runMode.equals(2)) {
                // runMode 2 (red-line management) keeps the ids of the business's states whose
                // name equals "管理", as strings. For example, states {id 5, "管理"} and {id 7, other
                // name} give ["5"], and that list filters the privileges.
                List<StateDTO> stateList = businessPubService.listStateListByBusinessId(project.getBusinessId().intValue());
                List<String> stateIdList = new ArrayList<>();
                for (StateDTO state : stateList) {
                    if ("管理".equals(state.getStateName())) {
                        stateIdList.add(state.getId().toString());
                    }
                }
                if (itemPowerParam) {
                    result.put("itemPowerParam", graphicService.getCadPrivilege(project, null, null, stateIdList, false));
                }
            } else {
                if (itemPowerParam) {
                    result.put("itemPowerParam", graphicService.getCadPrivilege(project, null, null, null, false));
                }
            }
        }
        if (result == null) {
            result = new HashMap<>();
        }
        return success(result);
    }

    /**
     * 获取用户参数
     */
    @ResponseBody
    @ApiOperation(notes = "获取用户参数", value = "获取：用户参数", response = Result.class)
    @RequestMapping(value = "cad/param/user", method = RequestMethod.GET)
    public String getUserParam(HttpServletRequest request, HttpServletResponse response) {
        // Returns the same data as the userParam entry of cad/param/start.
        UserDTO user = this.getUser(request);
        return success(graphicService.getUserParam(user));
    }

    /**
     * 获取用户环境变量参数
     * @param envParamList SDE启动数据,值为环境变量名称数组
     */
    @ResponseBody
    @ApiOperation(notes = "获取环境变量参数", value = "获取：环境变量参数", response = Result.class)
    @RequestMapping(value = "cad/param/env", method = RequestMethod.GET)
    public String getEnvParam(
            @ApiParam(value = "SDE启动数据,值为环境变量名称数组") @RequestParam(required = false) String[] envParamList,
            HttpServletRequest request, HttpServletResponse response) {
        // Same data as the envParam entry of cad/param/start; the array may be null when omitted.
        return success(graphicService.getEnvParam(envParamList));
    }

    /**
     * 获取SDE连接参数
     * @param key model库标记,内网、外网Ip
     */
    @ResponseBody
    @ApiOperation(notes = "获取SDE参数", value = "获取：SDE参数", response = Result.class)
    @RequestMapping(value = "cad/param/sde", method = RequestMethod.GET)
    public String getSDEConnParam(
            @ApiParam(value = "model库标记,内网、外网Ip") @RequestParam(required = true) String key,
            HttpServletRequest request, HttpServletResponse response) {
        // Same data as the sdeConnParam entry of cad/param/start, for the given key.
        return success(graphicService.getSDEConnParam(key));
    }

    /**
     * 获取模型库连接参数
     * @param key model库标记,内网、外网Ip
     */
    @ResponseBody
    @ApiOperation(notes = "获取模型库连接参数", value = "获取：模型库连接参数", response = Result.class)
    @RequestMapping(value = "cad/param/model", method = RequestMethod.GET)
    public String getModelConnParam(
            @ApiParam(value = "model库标记,内网、外网Ip") @RequestParam(required = true) String key,
            HttpServletRequest request, HttpServletResponse response) {
        // Model library connection parameters are not part of the cad/param/start bundle and are
        // only available from this endpoint.
        return success(graphicService.getModelConnParam(key));
    }

    /**
     * 获取文到图同步参数
     * @param projectId 审批事项Id
     * @param processInstId 流程实例Id
     */
    @ResponseBody
    @ApiOperation(notes = "文到图同步参数", value = "获取：文到图同步参数", response = Result.class)
    @RequestMapping(value = "cad/param/meatdata", method = RequestMethod.GET)
    public String getMetaDataParam(
            @ApiParam(value = "审批事项Id") @RequestParam(required = false) Integer projectId,
            @ApiParam(value = "流程实例Id") @RequestParam(required = false) String processInstId,
            HttpServletRequest request, HttpServletResponse response) {
        // Either projectId or processInstId may identify the project; both are optional here, and
        // getProject receives whatever was sent.
        Project project = projectService.getProject(projectId, processInstId);
        return success(graphicService.getMetaDataParam(project));
    }

    /**
     * 获取项目上下文参数
     * @param projectId 审批事项Id
     * @param processInstId 流程实例Id
     * @param taskId 任务Id
     */
    @ResponseBody
    @ApiOperation(notes = "获取项目上下文信息", value = "获取：项目上下文信息", response = Result.class)
    @RequestMapping(value = "cad/param/basedata", method = RequestMethod.GET)
    public String getBaseDataParam(
            @ApiParam(value = "审批事项Id") @RequestParam(required = false) Integer projectId,
            @ApiParam(value = "流程实例Id") @RequestParam(required = false) String processInstId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            HttpServletRequest request, HttpServletResponse response) {
        Project project = projectService.getProject(projectId, processInstId);
        // Resolves the activity from taskId in the same way cad/param/start does, so this returns
        // the same data as its baseDataParam entry.
        BusinessActivityDTO businessActivity = projectActivityService.getBusinessActivity(project, taskId, true);
        return success(graphicService.getBaseDataParam(project, businessActivity, this.getUser(request)));
    }

    /**
     * 获取CAD的权限
     * @param projectId 审批事项Id
     * @param processInstId 流程实例Id
     * @param wfActivityId 环节id
     * @param taskId 任务Id
     * @param runMode 打开模式:0=单独调图,1=红线绘制,2=红线管理,3=红线浏览
     */
    @ResponseBody
    @ApiOperation(notes = "获取权限信息", value = "获取：权限信息", response = Result.class)
    @RequestMapping(value = "cad/privilege", method = RequestMethod.GET)
    public String getCadPrivilege(
            @ApiParam(value = "审批事项Id") @RequestParam(required = true) Integer projectId,
            @ApiParam(value = "流程实例Id") @RequestParam(required = true) String processInstId,
            @ApiParam(value = "环节WfActivityId") @RequestParam(required = false) String wfActivityId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer formId,
            @ApiParam(value = "打开模式:0=单独调图,1=红线绘制,2=红线管理,3=红线浏览") @RequestParam(required = true) Integer runMode,
            HttpServletRequest request, HttpServletResponse response) {
        // Unlike cad/param/start, runMode 0 is not skipped here; it falls into the final branch
        // and gets unfiltered privileges.
        Map<String, Object> result = new HashMap<>();
        UserDTO user = this.getUser(request);
        if (runMode.equals(1)) {//红线绘制
            if (StringUtil.isEmpty(wfActivityId)) {
                // When no activity id is given, it is derived from taskId.
                wfActivityId = projectActivityService.getWfActivityIdByTaskId(taskId);
            }
            // This overload works from ids and the login name, so no Project is loaded in the
            // drawing mode.
            result = graphicService.getCadPrivilege(wfActivityId, formId, user.getLoginName(), projectId, processInstId);
        } else if (runMode.equals(2)) {//红线管理
            Project project = projectService.getProject(projectId, processInstId);
            // Builds the same "管理" state id filter as cad/param/start uses for runMode 2.
            List<StateDTO> stateList = businessPubService.listStateListByBusinessId(project.getBusinessId().intValue());
            List<String> stateIdList = new ArrayList<>();
            for (StateDTO state : stateList) {
                if ("管理".equals(state.getStateName())) {
                    stateIdList.add(state.getId().toString());
                }
            }
            result = graphicService.getCadPrivilege(project, null, null, stateIdList, false);
        } else {//红线浏览及其他模式
            Project project = projectService.getProject(projectId, processInstId);
            result = graphicService.getCadPrivilege(project, null, null, null, false);
        }
        return success(result);
    }

    /**
     * 获取:红线表单（CAD）
     *
     * @param projectId
     * @param processInstId
     */
    @ResponseBody
    @ApiOperation(notes = "获取：红线表单", value = "获取：红线表单", response = FormDTO.class)
    @RequestMapping(value = "/cad/form", method = RequestMethod.GET)
    public String getCadForm(
            @ApiParam(value = "审批事项Id") @RequestParam(required = true) Integer projectId,
            @ApiParam(value = "流程Id") @RequestParam(required = false) String processInstId,
            @ApiParam(value = "环节WfActivityId") @RequestParam(required = false) String wfActivityId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            HttpServletRequest request, HttpServletResponse response) {
        //process:业务流程,wfActivity：流程环节
        Project project = projectService.getProject(projectId, processInstId);
        // form stays null when no CAD form is found, and success(null) is then returned instead of
        // an error.
        FormDTO form = null;
        // An explicit wfActivityId takes priority; taskId is consulted only when it is empty.
        if (StringUtil.isEmpty(wfActivityId)) {
            wfActivityId = projectActivityService.getWfActivityIdByTaskId(taskId);
        }
        // Without any activity, the code falls back to the forms bound to the project's business
        // and takes the first one that getForm returns for the "CADContainer CAD表单" argument.
        if (StringUtil.isEmpty(wfActivityId)) {
            List<BusinessFormDTO> bfList = businessPubService.listBusinessFormDTO(project.getBusinessId());
            List<Integer> formIdList = new ArrayList<Integer>();
            for (BusinessFormDTO bf : bfList) {
                formIdList.add(bf.getFormId());
            }
            // An empty form id list skips the getForm call entirely.
            if (formIdList.size() > 0) {
                List<FormDTO> fList = businessPubService.getForm(formIdList, "CADContainer CAD表单");
                if (fList != null && fList.size() > 0) {
                    form = fList.get(0);
                }
            }
        } else {
            // The activity is looked up by the project's business process id, its process revision
            // id and the activity id. A miss throws BaseException with the activity id in the
            // message.
            BusinessActivityDTO activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(),
                    project.getProcessRevisionId(), wfActivityId);
            if (activity == null) {
                throw new BaseException("未找到环节[id:" + wfActivityId + "]");
            }
            form = businessPubService.getActivityCadFormDTO(activity);
        }
        return success(form);
    }

    /**
     * 获取CAD 能否打印
     *
     * @param projectId 审批事项
     * @param processInstId 流程Id
     * @param wfActivityId 环节
     */
    @ResponseBody
    @ApiOperation(notes = "获取：是否可以打印CAD", value = "获取：是否可以打印CAD", response = Result.class)
    @RequestMapping(value = "/cad/privilege/print", method = RequestMethod.GET)
    public String getCadPrintPrivilege(
            @ApiParam(value = "审批事项Id") @RequestParam(required = false) Integer projectId,
            @ApiParam(value = "流程Id") @RequestParam(required = false) String processInstId,
            @ApiParam(value = "环节WfActivityId") @RequestParam(required = false) String wfActivityId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            HttpServletRequest request, HttpServletResponse response) {
        Project project = projectService.getProject(projectId, processInstId);

        if (StringUtil.isEmpty(wfActivityId)) {
            wfActivityId = projectActivityService.getWfActivityIdByTaskId(taskId);
        }
        // Same activity lookup as cad/form, but the business process id is passed as an int here.
        BusinessActivityDTO activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId().intValue(),
                project.getProcessRevisionId(), wfActivityId);
        if (activity == null) {
            throw new BaseException("环节未找到!");
        }
        // The reply is the activity's print flag taken as is.
        return success(activity.getPrintCAD());//是否可以打印
    }

    /***
     * 同步项目状态点
     * @param type 类型,U=新增/更新,r=作废
     * @param projectId 项目Id
     */
    @ResponseBody
    @ApiOperation(value = "同步：项目状态点", notes = "同步项目状态点", response = ProjectDTO.class)
    @RequestMapping(value = "gis/updateProjectState", method = RequestMethod.POST)
    public String updateProjectState(@ApiParam(value = "类型,U=新增/更新,r=作废", required = true) @RequestParam String type,//U=新增/更新,r=作废
                                     @ApiParam(value = "项目Id", required = true) @RequestParam Integer projectId,
                                     HttpServletRequest request, HttpServletResponse response) {
        // type is passed straight through; per its description, "U" adds or updates the project's
        // state point and "r" voids it.
        return success(gisService.updateProjectState(type, projectId));
    }

    /**
     * 获取:gis表单
     *
     * @param projectId
     * @param processInstId
     */
    @ResponseBody
    @ApiOperation(notes = "获取：gis表单", value = "获取：gis表单", response = FormDTO.class)
    @RequestMapping(value = "/gis/form", method = RequestMethod.GET)
    public String getGisForm(
            @ApiParam(value = "审批事项Id") @RequestParam(required = false) Integer projectId,
            @ApiParam(value = "流程Id") @RequestParam(required = false) String processInstId,
            @ApiParam(value = "环节WfActivityId") @RequestParam(required = false) String wfActivityId,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            HttpServletRequest request, HttpServletResponse response) {
        this.getUser(request);
        // The activity id is resolved from taskId before the project lookup, which throws
        // BaseException when no project matches.
        if (StringUtil.isEmpty(wfActivityId)) {
            wfActivityId = projectActivityService.getWfActivityIdByTaskId(taskId);
        }
        //process:业务流程,wfActivity：流程环节
        Project project = projectService.getProject(projectId, processInstId);
        if (project == null) {
            throw new BaseException("项目[Id:]" + projectId + "未找到!");
        }
        BusinessActivityDTO activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(),
                project.getProcessRevisionId(), wfActivityId);
        // The GIS form is taken from the activity found for the project's process and revision.
        FormDTO form = businessPubService.getActivityGisFormDTO(activity);
        return success(form);
    }

    /**
     * 构造SysInit(系统启动参数)
     * @param runMode 启动模式
     */
    private Map<String, Object> getSysInit(Integer runMode) {
        // A new map is built on each call and holds the single key "runMode", so the client sees
        // the mode it was started with.
        Map<String, Object> map = new HashMap<>();
        map.put("runMode", runMode);
        return map;
    }
}
