/*
 * Gathers the parameters a CAD client needs for a project and writes CAD results back into the
 * project's business data. Read paths build arrays of property switchers, fill them from a
 * ProjectDataEngine or through Parse.getProperty on the user, project and activity objects, and
 * flatten them with propertySwitcher2Map into string maps keyed "alias|englishAlias". Connection
 * settings come from environment variables holding JSON and are turned into maps by json2Map. The
 * CAD privilege overloads form a chain that resolves activity id to activity, and project to form
 * id. Each chain ends in the six-argument overload, which queries privilege descriptors and keys
 * them by resource type and id. drawRedLine and updateMetaData each lazily initialise a fresh
 * ProjectDataEngine on the project, set values and call saveData.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.DateTime;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.dto.BusinessRoleDTO;
import com.melnelor.dap.business.dto.GraphMetadataDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectActivityService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;
import com.melnelor.pdt.planning.helper.BasePropertySwitcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.json.JSONObject;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Component("graphicService")
public class GraphicServiceImpl implements GraphicService {

    @Resource
    private HibernateDao baseDao;

    @Resource
    private SettingPubService settingPubService;

    @Resource
    private ProjectService projectService;

    @Resource
    private ProjectActivityService projectActivityService;

    @Resource
    private BusinessPubService businessPubService;

    @Resource
    private ORUPAdapter orupAdapter;

    @Resource
    private PlanningProjectService planningProjectService;

    @Override
    public List<Map<String, Object>> getDTList(Integer projectId){
        // The SQL text comes from the named statement "getDTList" in the dynamic SQL file, and it
        // runs with projectId bound as a named argument.
        DynamicSqlConfig config = DynamicSqlConfig
                .getConfigInfo("dynamicsql/certificate.xml", "getDTList");
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", projectId);
        return baseDao.sqlAsMap("instances", config.getSqlStr(), args);
    }

    /**
     * 获取CAD需要的用户信息
     */
    @Override
    public Map<String, Object> getUserParam(UserDTO userDTO){
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userDTO.getId());
        map.put("user_loginName", userDTO.getLoginName());
        // Only the first returned organisation's full name is used; when the list is null or
        // empty, the map has no user_bureauName entry.
        List<OrgDTO> orgDTOList = orupAdapter.getUserUnit(2, userDTO.getLoginName());
        if(orgDTOList != null && orgDTOList.size() > 0){
            map.put("user_bureauName", orgDTOList.get(0).getFullName());
        }
        return map;
    }

    /**
     * 获取Sde连接参数
     */
    @Override
    public Map<String, Object> getSDEConnParam(String key){
        // The variable must hold a JSON object. An unset or empty value fails before any parsing,
        // with a message that names the variable.
        String value = settingPubService.getEnvVariableValue("CADSDEConnection");
        if(StringUtil.isEmpty(value)){
            throw new BaseException("环境变量[CADSDEConnection]未设置");
        }
        try {
            JSONObject json = new JSONObject(value);
            // With a non-empty key, only the nested object under that key is returned; for
            // example, a value of {"a":{"host":"x"}} with key "a" gives {host=x}. If the key is
            // missing, optJSONObject yields null and toString fails, and that failure is logged
            // and rethrown as the generic error.
            if(!StringUtil.isEmpty(key)) {
                json = json.optJSONObject(key);
            }
            return json2Map(json.toString());
        } catch(Exception ex){
            Loggers.error(ex);
            throw new BaseException("获取Sde信息失败");
        }
    }

    /**
     * 获取Model连接参数
     */
    @Override
    public Map<String, Object> getModelConnParam(String key){
        String value = settingPubService.getEnvVariableValue("CADModelConnection");
        if(StringUtil.isEmpty(value)){
            throw new BaseException("环境变量[CADModelConnection]未设置");
        }
        try {
            JSONObject json = new JSONObject(value);
            if(!StringUtil.isEmpty(key)) {
                // The same key selection as getSDEConnParam, except that the stored value is
                // parsed a second time to pick out the nested object.
                json = new JSONObject(value).optJSONObject(key);
            }
            return json2Map(json.toString());
        } catch(Exception ex){
            Loggers.error(ex);
            throw new BaseException("获取Model库信息失败");
        }
    }

    /**
     * 获取工程信息
     */
    @Override
    public Map<String, Object> getMetaDataParam(Project project){
        BusinessProcessDTO businessProcess = businessPubService.getBusinessProcessDTO(project.getBusinessProcessId());
        if(businessProcess == null){
            throw new BaseException("项目[Id:" + project.getId() + "]业务流程未找到");
        }
        List<GraphMetadataDTO> list = businessPubService.getGraphMetadata(businessProcess.getDatamodelId().intValue());
        // Each metadata row becomes one switcher. Data object and detail tell the engine where to
        // read, and the metadata name and English name form the output key.
        PropertySwitcher[] switcherArray = new BasePropertySwitcher[list.size()];
        for(int i=0;i<list.size();i++) {
            switcherArray[i] = new BasePropertySwitcher();
            switcherArray[i].setObjectName(list.get(i).getDataObject());
            switcherArray[i].setPropertyAlias(list.get(i).getMetaDataName());
            switcherArray[i].setPropertyName(list.get(i).getDataObjectDetail());
            switcherArray[i].setPropertyEnglishAlias(list.get(i).getMetaDataEnglishName());
        }
        IProjectDataEngine dataEngine = projectService.getProjectDataEngine(project);
        // The engine fills each switcher's value in place, so the same array is then flattened
        // into the result.
        dataEngine.getData(switcherArray);
        return propertySwitcher2Map(switcherArray);
    }

    /**
     * Convenience entry that resolves the user, the project and the current business activity from
     * plain identifiers before delegating.
     */
    public Map<String, Object> getBaseDataParam(Integer projectId, Integer taskId, String userLoginName) {
        UserDTO user = orupAdapter.getUser(userLoginName);
        Project project = projectService.getProject(projectId.intValue());
        BusinessActivityDTO businessActivity = projectActivityService.getBusinessActivity(project, taskId, true);
        return getBaseDataParam(project, businessActivity, user);
    }

    @Override
    public Map<String, Object> getBaseDataParam(Project project, BusinessActivityDTO baDTO, UserDTO user){
        IProjectDataEngine projectDataEngine= null;
        try {
            // A new engine is built per call and lazily bound to the project. Any initialisation
            // error is replaced by a BaseException without the original cause.
            projectDataEngine = new ProjectDataEngine();
            projectDataEngine.lazyInit(project);
        } catch(Exception e){
            throw new BaseException("初始化数据引擎失败");
        }
        // CADBIZZMapping is a JSON object whose keys become output aliases. Each value holds
        // table, field and optional dataType/format, e.g.
        // {"applicant":{"table":"project","field":"name"}}. The English alias is never set here,
        // so the second half of each output key is whatever the switcher holds by default.
        String mapping = settingPubService.getEnvVariableValue("CADBIZZMapping");
        List<PropertySwitcher> list = new ArrayList<>();
        if(mapping != null && mapping.length() > 0){
            JSONObject jsonObject = new JSONObject(mapping);
            Iterator<?> keys = jsonObject.keys();
            while(keys.hasNext()){
                String table = "";
                String field = "";
                try {
                    String key = keys.next().toString();
                    JSONObject valueJson = jsonObject.optJSONObject(key);
                    // Entries whose value is not an object, or that lack table or field, are
                    // skipped with no output key at all.
                    if(valueJson == null){
                        continue;
                    }
                    table = valueJson.optString("table");
                    field = valueJson.optString("field");
                    if(StringUtil.isEmpty(table) || StringUtil.isEmpty(field)){
                        continue;
                    }
                    PropertySwitcher ps = new BasePropertySwitcher();
                    ps.setObjectName(table);
                    ps.setPropertyName(field);
                    ps.setPropertyAlias(key);

                    // The table names user, project and businessactivity, matched without regard
                    // to case, read the field straight from the passed objects. Any other table
                    // name is resolved through the data engine.
                    if(table.equalsIgnoreCase("user")){
                        ps.setValue(Parse.getProperty(user, field, true));
                    } else if(table.equalsIgnoreCase("project")){
                        ps.setValue(Parse.getProperty(project, field, true));
                    } else if(table.equalsIgnoreCase("businessactivity")){
                        // With no activity, businessactivity entries are dropped entirely rather
                        // than emitted as empty strings.
                        if(baDTO == null){
                            continue;
                        }
                        ps.setValue(Parse.getProperty(baDTO, field, true));
                    } else{
                        projectDataEngine.getData(new PropertySwitcher[]{ps});
                    }
                    // Null values become empty strings here, so date formatting only runs on
                    // values that were found.
                    if(ps.getValue() == null){
                        ps.setValue("");
                    } else{
                        String dataType = valueJson.optString("dataType");
                        // Date entries are parsed and re-rendered with the configured pattern,
                        // e.g. format "yyyy-MM-dd". An unparseable value is set to null, which
                        // propertySwitcher2Map later writes as "".
                        if("date".equalsIgnoreCase(dataType)){
                            String format = valueJson.optString("format");
                            Date date = Parse.getDate(ps.getValue(), null);
                            if(date == null){
                                ps.setValue(null);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat(format);
                                String value = sdf.format(date);
                                ps.setValue(value);
                            }
                        }
                    }
                    list.add(ps);
                }catch(Exception ex){
                    Loggers.error(ex);
                }
            }
        }

        PropertySwitcher[] arr = new PropertySwitcher[list.size()];
        list.toArray(arr);
        return propertySwitcher2Map(arr);
    }

    /**
     * 获取CAD权限
     * @Param activityId 环节ID
     */
    @Override
    public Map<String, Object> getCadPrivilege(String activityId, Integer formId, String loginName, Integer projectId, String processInstId){
        // The project is looked up by both id and process instance id; a miss is an error rather
        // than an empty result.
        Project project = projectService.getProject(projectId, processInstId);
        if(project == null){
            throw new BaseException("项目[Id:" + projectId + "]未找到");
        }
        // The activity may come back null; the next overload rejects that with "环节未找到".
        BusinessActivityDTO activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(),
                project.getProcessRevisionId(), activityId);
        return getCadPrivilege(activity, formId, project, loginName);
    }

    /**
     * 获取CAD权限
     * @Param activity 环节
     */
    @Override
    public Map<String, Object> getCadPrivilege(BusinessActivityDTO activity, Integer formId, Project project, String loginName){
        if(activity == null){
            throw new BaseException("环节未找到");
        }
        BusinessRoleDTO businessRole = businessPubService.getActivityBusinessRoleDTO(activity);
        RoleDTO role = orupAdapter.getRole(activity.getRoleGuid());
        Map<String, Object> data = new HashMap<>();
        // Privileges are only computed when the login name belongs to the activity's business
        // role; otherwise the result is an empty map. The role found by the activity's role GUID
        // supplies the single role id filter.
        if(businessRole != null && businessPubService.checkUserInBusinessRole(loginName, businessRole.getId())){
            List<Integer> roleList = new ArrayList<>();
            roleList.add(role.getId());
            List<String> stateIdList = null;
            // Only when the global property cadform.right.state is "true" is the activity's state
            // added as a filter; otherwise null is passed for the state list.
            if(GlobalProperties.getProperty("cadform.right.state", "false").equalsIgnoreCase("true")){
                StateDTO state = businessPubService.getActivityStateDTO(activity);
                if (state != null) {
                    stateIdList = new ArrayList<>();
                    stateIdList.add(state.getId().toString());
                }
            }

            // No resource filter and isView false, so every matching descriptor ends up in the
            // map.
            data = getCadPrivilege(formId, project.getBusinessId(), null, roleList, stateIdList, false);
        }
        return data;
    }

    /**
     * 获取CAD权限
     * @Param project 项目
     * @Param resourceList 资源ID列表
     * @Param roleList 角色ID列表
     * @Param stateList 状态ID列表
     */
    @Override
    public Map<String, Object> getCadPrivilege(Project project, List<String> resourceList, List<Integer> roleList, List<String> stateList, Boolean isView){
        // Only the first form returned for this process and form type is used. With no such form
        // the method returns null, not an empty map.
        List<FormDTO> formList = businessPubService.listFormDTOByBusinessProcessId(project.getBusinessProcessId(), "CADContainer CAD表单");
        if(formList != null && formList.size() > 0){
            FormDTO formDTO = formList.get(0);
            return getCadPrivilege(formDTO.getId(), project.getBusinessId(), resourceList, roleList, stateList, isView);
        }
        return null;
    }

    /**
     * 获取CAD权限
     * @Param formId 表单ID
     * @Param businessId 项目类型ID
     * @Param resourceList 资源ID列表
     * @Param roleList 角色ID列表
     * @Param stateList 状态ID列表
     */
    public Map<String, Object> getCadPrivilege(Integer formId, Integer businessId, List<String> resourceList, List<Integer> roleList, List<String> stateList, Boolean isView){
        Map<String, Object> map = new HashMap<>();
        // Resource ids are scoped as "businessId|formId|", e.g. "12|34|" for business 12 and form
        // 34.
        String resourcePrefix = String.format("%s|%s|", businessId, formId);
        PrivilegeDescriptorContainerDTO pdc = settingPubService.getPrivilegeDescriptorContainerDTO("CAD权限", resourcePrefix);
        List<PrivilegeDescriptorDTO> pdList = pdc.getPrivilegeDescriptors(resourceList, roleList, stateList);
        for(PrivilegeDescriptorDTO pd: pdList){
            // In view mode only descriptors with operate d or v, or whose resource id contains
            // "|分类|", are kept; otherwise all are kept. Resource id "12|34|layer|7" with operate v
            // yields key "TYPE:layer,ID:7" and value "POWER:v"; a later descriptor with the same
            // type and id overwrites it.
            if(isView) {
                if (pd.getOperate().equalsIgnoreCase("d") || pd.getOperate().equalsIgnoreCase("v") ||
                        pd.getResourceid().contains("|分类|")) {
                    String[] info = pd.getResourceid().split("\\|");
                    String key = String.format("TYPE:%s,ID:%s", info[2], info[3]);
                    String value = String.format("POWER:%s", pd.getOperate());
                    map.put(key, value);
                }
            } else{
                String[] info = pd.getResourceid().split("\\|");
                String key = String.format("TYPE:%s,ID:%s", info[2], info[3]);
                String value = String.format("POWER:%s", pd.getOperate());
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * 获取环境变量
     * @param envList 环境变量名称组
     */
    @Override
    public Map<String, Object> getEnvParam(String[] envList) {
        Map<String, Object> map = new HashMap<>();
        // A null array gives an empty map. Each name maps to its value as returned, and repeated
        // names collapse to one entry.
        if(envList == null){
            return map;
        }
        for(String env : envList){
            map.put(env, settingPubService.getEnvVariableValue(env));
        }
        return map;
    }

    /**
     * 获取CAD需要的环节信息
     */
    public Map<String, Object> getActivityParam(Project project, Integer taskId){
        BusinessActivityDTO businessActivity = projectActivityService.getBusinessActivity(project, taskId, false);
        return getActivityParam(businessActivity);
    }

    /**
     * 获取CAD需要的环节信息
     */
    public Map<String, Object> getActivityParam(BusinessActivityDTO businessActivity){
        // Exposes only the activity id, its workflow activity id and its display name.
        Map<String, Object> map = new HashMap<>();
        map.put("id", businessActivity.getId());
        map.put("wfActivityId", businessActivity.getWfActivityId());
        map.put("name", businessActivity.getActivityName());
        return map;
    }

    /**
     * 绘制红线状态记录，直接在业务数据表中标记
     */
    @Override
    @Transactional
    public Boolean drawRedLine(String caseCode,int state){
        // The setting is "table/field" and defaults to bz_projectcase/cadstate. The state number
        // is written to that field of the project's business data.
        String redLineTableField =  GlobalProperties.getProperty("project.cad.readLineTableField","bz_projectcase/cadstate");
        Project project = planningProjectService.getProjectByCaseCode(caseCode);
        if(project == null){
            // A case code with no project is logged and reported as false rather than thrown.
            Loggers.error("项目[案卷编号:"+caseCode+"]未找到");
            return false;
        } else{
            String[] path = redLineTableField.split("/");
            // A value without exactly one slash, e.g. "a/b/c", is treated as misconfigured and
            // nothing is written.
            if(path.length != 2){
                Loggers.error("红线状态记录配置错误");
                return false;
            }
            ProjectDataEngine projectDataEngine = new ProjectDataEngine();
            try {
                projectDataEngine.lazyInit(project);
                projectDataEngine.setValue(path[0],path[1],state);
                projectDataEngine.saveData();
            }catch (Exception ex){
                Loggers.error("保存红线状态失败");
                Loggers.error(this, ex);
                // The transaction is marked rollback-only and false is returned instead of
                // throwing, so the caller gets a result while Spring still rolls back.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
        }
        return true;
    }

    @Override
    public Boolean updateMetaData(Integer projectId, Map<String, Object> data) {
        // A missing project gives false, a missing business process throws, and a null metadata
        // list counts as success with nothing written.
        Project project = projectService.getProject(projectId.intValue());
        if(project == null){
            Loggers.error("项目[Id:" + projectId + "]未找到");
            return false;
        }
        BusinessProcessDTO businessProcess = businessPubService.getBusinessProcessDTO(project.getBusinessProcessId());
        if(businessProcess == null){
            throw new BaseException("项目[Id:" + project.getId() + "]业务流程未找到");
        }
        List<GraphMetadataDTO> list = businessPubService.getGraphMetadata(businessProcess.getDatamodelId().intValue());
        if(list == null){
            return true;
        }
        ProjectDataEngine projectDataEngine = new ProjectDataEngine();
        try {
            projectDataEngine.lazyInit(project);
            for (int i = 0; i < list.size(); i++) {
                try {
                    GraphMetadataDTO meta = list.get(i);
                    // Only metadata whose name appears as a key in data is written, to its data
                    // object and detail. A failure on one item is logged and skipped, and saveData
                    // still runs for the rest.
                    if(data.containsKey(meta.getMetaDataName())){
                        Object value = data.get(meta.getMetaDataName());
                        projectDataEngine.setValue(meta.getDataObject(), meta.getDataObjectDetail(), value);
                    }
                } catch(Exception ex){
                    Loggers.error(ex);
                }
            }
            projectDataEngine.saveData();
        } catch(Exception ex){
            Loggers.error(ex);
            return false;
        }

        return true;
    }

    protected Map<String, Object> propertySwitcher2Map(PropertySwitcher...switcherArray) {
        Map<String, Object> map = new HashMap<String,Object>();
        if(switcherArray==null || switcherArray.length==0){
            return map;
        }
        // Values are stringified: null becomes "", Date goes through DateTime.toDateString, and
        // anything else uses toString. Switchers sharing the same alias pair overwrite each other.
        for(PropertySwitcher switcher : switcherArray){
            Object value = switcher.getValue();
            String sValue = "";
            if(value == null){
                sValue = "";
            } else if(value instanceof Date){
                sValue = DateTime.toDateString((Date)value);
            } else {
                sValue = value.toString();
            }
            map.put(switcher.getPropertyAlias() + "|" + switcher.getPropertyEnglishAlias(), sValue);
        }
        return map;
    }

    /**
     * @param jsonString json字符串
     * @return 字段值的map
     */
    protected Map<String, Object> json2Map(String jsonString) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Null or empty input gives an empty map.
        if(jsonString == null || jsonString.length()==0){
            return map;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                Object keys = iterator.next();
                String key = keys.toString();
                // JSON null members are left out of the map. Other values, including nested
                // objects, are stored as the JSON library returns them.
                if (json.isNull(key)) {
                    continue;
                }
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            // On a parse error the input is logged and the keys gathered so far are returned
            // instead of an exception.
            Loggers.error(this, "转换数据失败！[jsonString:" + jsonString + "]");
        }
        return map;
    }
}
