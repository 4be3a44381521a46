/*
 * Connects planning projects to a GIS spatial store and to related services. Project rows come
 * from dynamic SQL through HibernateDao and are turned into dom4j XML, either for a SOAP call made
 * through a CXF dynamic client or as a return value. The spatial store is reached over HTTP at
 * three configured endpoints: checkSpatial.url to query features, addSpatial.url to insert them
 * and updateSpatial.url to update attributes. Which layers to touch is decided by matching the
 * project's business id against the classpath configs businessLayer.xml, businessLayerForCheck.xml
 * and copySpatialData.xml. Spatial methods return the string "success" or a user-facing message,
 * and loops stop at the first result that is not "success".
 */
package com.melnelor.pdt.planning.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.Configuration;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.script.JSResult;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.engine.util.ReflectUtil;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.helper.CustomDataField;
import com.melnelor.dcc.bde.helper.CustomDataModelDefault;
import com.melnelor.dcc.bde.helper.CustomModelEngine;
import com.melnelor.dcc.material.service.FileStoreService;
import com.melnelor.dcc.material.webService.RSFileStoreService;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.service.ProjectRelationService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean registered as gisService. Every collaborator is field-injected, and the class keeps
 * no mutable fields of its own, so each call works only on its arguments and the injected
 * services.
 */
@Component("gisService")
public class GisServiceImpl implements GisService {
	
	@Resource
	private HibernateDao baseDao;
	
	@Resource
	private ProjectService projectService;
	
	@Resource
	private ProjectRelationService projectRelationService;
	
	@Resource
	private PlanningProjectService planningProjectService;

	@Resource
	private BusinessPubService businessPubService;
	
	@Resource
	private SettingPubService settingPubService;
	
	@Resource
	private FileStoreService fileStoreService;
	
	/**
	 * Loads one project row through the getProjectInfoForGisById query and sends it as XML,
	 * together with the given type, to the recordProjectState web-service operation. Returns null
	 * when no row is found, when either environment value for the service is blank, or when any
	 * exception is thrown. Otherwise it returns whatever invokeWebService returns, which may
	 * itself be null.
	 */
	@Override
	public Object[] updateProjectState(String type,Integer projectId) {
		try {
			DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/project.xml", "getProjectInfoForGisById");
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("projectId", projectId);
			// The project id is bound to the named parameter projectId, and only the first row
			// returned is used.
			List<Map<String,Object>> list=baseDao.localQueryMap(config.getDbName(), config.getMixSqlStr(),map);
			if (list==null || list.size()==0){
				Loggers.error("项目未找到,projectId" + projectId);
				return null;
			}
			
			Map<String,Object> prj=list.get(0);
			
			// The service's WSDL address and its namespace both come from environment variables
			// kept in the settings service, so they can change without a redeploy.
			String url=settingPubService.getEnvVariableValue("项目状态点同步服务");
			String nameSpace=settingPubService.getEnvVariableValue("项目状态点同步服务命名空间");
			if (StringUtil.isEmpty(url) || StringUtil.isEmpty(nameSpace)){
				Loggers.error("项目状态点同步服务未配置");
				return null;
			}
			
			Element root = DocumentHelper.createElement("projectState");
			Document doc = DocumentHelper.createDocument(root);
			// Each column becomes a lower-cased child element of projectState, in the map's
			// iteration order. A null column becomes an empty element rather than being dropped,
			// so the receiver sees every key; for example PRJNAME=null gives <prjname/>.
			for(String key:prj.keySet()){
				Element ele = DocumentHelper.createElement(key.toLowerCase());
				ele.setText(prj.get(key)==null?"":prj.get(key).toString());
				root.add(ele);
			}

			//调用WebService
			return invokeWebService(url, nameSpace, "recordProjectState", type, doc.asXML());
		} catch (Exception e) {
			// The exception is appended to the message as its string form, so only its class and
			// message reach the log, not a stack trace.
			Loggers.error("同步空间库数据失败,projectId:"+projectId+e);
			return null;
		}
	}
	
	/**
	 * 
	 * <p>标题:synchronizeBusiness</p>
	 * <p>功能:将案卷信息同步到图文交互平台</p>
	 * <p>参数说明</p>
	 * <p>@param businessIds
	 * <p>@param mark
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	@Override
	@Transactional
	public String synchronizeBusiness(String businessIds,String mark){	
		
		// Builds a root element holding one project element per matching row, with each column
		// stored as a lower-cased attribute. Each row sent this way is also flagged by setting
		// specialcode to 1 on its bz_projectcase record.
		Element root = DocumentHelper.createElement("root");
		Document doc = DocumentHelper.createDocument(root);
		
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "synchronizeForGis");
		Map<String,Object> args = new HashMap<String,Object>();
		// The comma-separated ids become an array bound to the first parameter the query declares.
		// An empty businessIds string still yields a one-element array holding an empty string.
		args.put(config.getParamNameList().get(0), businessIds.split(","));
		String sql = config.getMixSqlStr(args.keySet(), args.keySet());
		// mark selects the extra filter. The certificate mark requires z.zsbh to be non-null, and
		// any other value requires the case to be in the closed process state. The appended text
		// relies on the base query using the aliases z and p; a null mark throws on equals.
		if(mark.equals("一书三证")){
			sql += " and z.zsbh is not null ";
		}else
			sql += " and p.processstate = '结案' ";
		
		List<Map<String,Object>> map_prjs = baseDao.sqlAsMap(config.getDbName(), sql, args);
		
		// This statement runs once per returned row against the instances database. The id is read
		// with the upper-case key CID, so the query must return that column under that name.
		String updateFormat = "update bz_projectcase p set p.specialcode = 1 where p.id = :cid";
		
		if(map_prjs != null && map_prjs.size() > 0){
			for(int i = 0; i < map_prjs.size(); i++){
				Map<String,Object> map_prj = map_prjs.get(i);
				Element ele_prj = DocumentHelper.createElement("project");
				for(Map.Entry<String,Object> m : map_prj.entrySet()){
					// Null column values become empty attributes, so every project element carries
					// the same attribute names.
					ele_prj.addAttribute(m.getKey().toLowerCase(), m.getValue() == null? "":m.getValue().toString());
				}
				root.add(ele_prj);
				
				Map<String,Object> exe_args = new HashMap<String,Object>();
				exe_args.put("cid", map_prj.get("CID"));
				// Each row is flagged right after its element is built, inside this @Transactional
				// method, so the flags share the surrounding transaction.
				baseDao.executeSql("instances", updateFormat, exe_args);
			}
		}
		
		// With no matching rows, the result is just an empty root element and nothing is flagged.
		return doc.asXML();
	}
	
	/**
	 * 
	 * <p>标题:invokeWebService</p>
	 * <p>功能：调用WebService</p>
	 * <p>参数说明</p>
	 * <p>@param wsdlUrl：WSDL地址
	 * <p>@param namespace：命名空间
	 * <p>@param methodName：方法名称
	 * <p>@param objects：参数列表
	 * <p>@return</p>
	 * <p>返回值: Object[]</p>
	 */
	public Object[] invokeWebService(String wsdlUrl,String namespace,String methodName,Object... objects){
		// Every input is logged at error level. Each parameter is printed with toString, so a null
		// element in objects throws here before the call is made.
		Loggers.error("调用WebService：");
		Loggers.error("wsdlUrl：" + wsdlUrl);
		Loggers.error("namespace：" + namespace);
		Loggers.error("methodName：" + methodName);
		if (objects != null){
			for(Object obj : objects){
				Loggers.error("param：" + obj.toString());
			}
		}
        // A new dynamic client is built from the WSDL on every call. This creation happens outside
        // the try, so a WSDL that cannot be read throws to the caller instead of returning null;
        // updateProjectState catches that.
        JaxWsDynamicClientFactory factory = JaxWsDynamicClientFactory
                .newInstance();
        Client client = factory.createClient(wsdlUrl);
		// The operation is addressed by namespace plus method name, so the namespace must match
		// the service's target namespace exactly.
		QName qName = new QName(namespace, methodName);
		try {
			Object[] result = client.invoke(qName, objects);
			Loggers.error("调用WebService结果：");
			if (result != null){
				for(Object obj : result)
					Loggers.error("result：" + obj.toString());
			}
			return result;
		} catch (Exception e) {
			// Every invocation failure is logged and mapped to null, so callers cannot tell a
			// failure apart from a service that returned nothing.
			Loggers.error(e);
			return null;
		} finally {
			// The client is destroyed in finally so its resources are released whether invoke
			// succeeded or threw.
			client.destroy();
		}
	}
	
	@Override
	public Boolean saveWorkScence(Integer id,String userName,String content){
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("userName", userName);
		args.put("content", content);
		String sql="";
		// An id of 0 means a new row whose key comes from the bde_ts_workscene sequence; any other
		// id updates that row's user name and content. A null id throws while being unboxed for
		// the comparison.
		if(id!=0)
		{
			sql="update ts_workscene w set w.username=:userName,w.content=:content where w.id=:id";
			args.put("id",id);
		}
		else
		   sql="insert into ts_workscene values(bde_ts_workscene.nextval,:userName,:content)";
		// The insert names no columns, so it depends on ts_workscene's columns being, in order,
		// the id, the user name and the content.
		return baseDao.sqlExecute("instances", sql, args);
	}
	
	@Override
	public Boolean deleteWorkScene(Integer id){
		// Removes the single scene with this id; an id that matches no row deletes nothing.
		String sql="delete from ts_workscene w where w.id=:id";
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("id", id);
		return baseDao.sqlExecute("instances", sql, args);
	}

	@Override
	public String getWorkScence(String userName) {
		// Returns an empty string when the user has no scenes. Otherwise it returns a Data
		// document with one WorkScene element per row, holding Id, UserName and Content read from
		// the upper-case keys ID, USERNAME and CONTENT. A null in any of those columns throws when
		// toString is called on it.
		String sql="select * from ts_workscene w where w.userName=:userName";
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("userName", userName);
		List<Map<String,Object>> list=baseDao.sqlAsMap("instances", sql, args);
		if(list.size()<=0) return "";
		Element root = DocumentHelper.createElement("Data");
		Document doc = DocumentHelper.createDocument(root);
		for (Map<String,Object> map : list) {
			Element workScene = DocumentHelper.createElement("WorkScene");
			
			Element id = DocumentHelper.createElement("Id");
			id.addText(map.get("ID").toString());
			workScene.add(id);
			
			Element useName = DocumentHelper.createElement("UserName");
			useName.addText(map.get("USERNAME").toString());
			workScene.add(useName);
			
			Element content = DocumentHelper.createElement("Content");
			content.addText(map.get("CONTENT").toString());
			workScene.add(content);
			
			root.add(workScene);
		}
		// The whole document is logged at info level before it is returned.
		Loggers.info(doc.asXML());
		return doc.asXML();
	}

	@Override
	public Boolean deleteWorkScene(String userName) {
		// Removes every scene stored under this user name, not just one.
		String sql="delete from ts_workscene w where w.userName=:userName";
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("userName", userName);
		return baseDao.sqlExecute("instances",sql, args);
	}

	@Override
	public String getProjectTreeXML4GIS(String caseCode) {
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("database.xml", "getProjectXmlTree4Gis");
		String sqlStr=config.getSqlStr();
		Map<String,Object> args=new HashMap<String,Object>();
		args.put("fileCode", caseCode.trim());
		List<Map<String,Object>> list=this.baseDao.sqlAsMap("instances", sqlStr, args);
		
		// Maps each business type name to its element, so later rows of the same type attach to
		// the element that was already created. Groups appear in the order in which each type is
		// first seen in the query result.
		Map<String,Object> businessList=new HashMap<String,Object>();
		
		Element root = DocumentHelper.createElement("projecttree");
		Document doc = DocumentHelper.createDocument(root);
		
		for(Map<String,Object> map:list){
			
			Element business=null;
			
			if(!businessList.containsKey(map.get("业务类型"))){
				business=DocumentHelper.createElement("businesss");
				// A missing BUSINESSID is treated as "0". On that path a null type gives an empty
				// name attribute; on the other path the type's text is used directly.
				String bidStr=map.get("BUSINESSID")==null?"0":map.get("BUSINESSID").toString();
				if( bidStr.equals("0")){
					business.addAttribute("name", map.get("业务类型")==null?"":map.get("业务类型").toString());
				}else{
					businessPubService.getBusinessDTO(Integer.parseInt(bidStr));
					business.addAttribute("name",map.get("业务类型").toString());
				}
				// The element is stored under the type's string form while the lookup above uses
				// the raw column value, and the two match when the column value is a String.
				businessList.put(map.get("业务类型").toString(), business);
				root.add(business);
			}else{
				business=(Element)businessList.get(map.get("业务类型"));
			}
			
			Element project=DocumentHelper.createElement("project");
			project.addAttribute("name", map.get("项目名称")==null?"":map.get("项目名称").toString());
			
			// Copies every column except BUSINESSID and the type column as a child element of the
			// project. The business-name column is written under the type's element name instead,
			// so each project still carries its type under that name.
			Map.Entry<String,Object> e = null;
			Iterator<Map.Entry<String,Object>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				e = iterator.next();
				
				
				String keyName=e.getKey().toString();
				// Upper-casing lets BUSINESSID match in any letter case, while it leaves the
				// non-Latin column names unchanged.
				if(keyName.toUpperCase().equals("BUSINESSID") || keyName.toUpperCase().equals("业务类型")){
					continue;
				}
				
				if(keyName.toUpperCase().equals("业务名称"))
					keyName="业务类型";
				
				Element node = DocumentHelper.createElement(keyName);
				node.addText(e.getValue()==null?"":e.getValue().toString());
				project.add(node);
			}
			
			business.add(project);
		}
		
		return doc.asXML();
	}
	/**
	 * 
	 * <p>标题:getUpdateSpatialData</p>
	 * <p>功能:更新空间库图层业务数据</p>
	 * <p>参数说明</p>
	 * <p>@param caseCode
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	@Override
	public String getUpdateSpatialData(String caseCode){
		// For each layer that businessLayer.xml lists for the project's business, pushes form
		// values through updateSpatialData, limited to that layer's configured field list, and
		// returns the first message that is not "success". A null layer list, which comes from a
		// blank case code, an unknown project, a missing config or a blank layer attribute, counts
		// as success with nothing updated.
		List<Map<String,Object>> layerNames = getLayerNames(caseCode);
		if(layerNames == null)
			return "success";
		String result = "success";
		for(Map<String,Object> map : layerNames){
			// Each map from getLayerNames holds exactly one entry, mapping a layer name to the
			// comma-separated field text of its Item; empty text means every field is allowed.
			for(String k : map.keySet()){
				Loggers.info("图层：" + k + ",字段：" + map.get(k));
				String message = updateSpatialData(caseCode, k, map.get(k).toString());
				if(!message.equals("success"))
					return message;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * <p>标题:updateSpatialProjectState</p>
	 * <p>功能:更新空间库项目状态</p>
	 * <p>参数说明</p>
	 * <p>@param caseCode
	 * <p>@param state
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	@Override
	public String updateSpatialProjectState(String caseCode,String state)
	{
		// Writes the given state into the PROJ_STATE attribute on every layer configured for the
		// case's business.
		return updateSpatialProject(caseCode,"PROJ_STATE",state);
	}
	
	public void updateSpatialValue(String caseCode,String property,String value)
	{
		// The result message is discarded, so callers of this method cannot see a failure.
		updateSpatialProject(caseCode,property,value);
	}
	
	/**
	 * 
	 * <p>标题:checkSpatialData</p>
	 * <p>功能:检查空间数据是否存在</p>
	 * <p>参数说明</p>
	 * <p>@param caseCode
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	@Override
	public String checkSpatialData(String caseCode){
		// Validates drawn spatial data against the check configuration, with the per-layer check
		// flags honored. Each list entry is either an or-group, which passes when any of its
		// layers passes, or a single-layer map, which must pass. The first failure is returned. If
		// the list is empty, the loop never runs and the empty initial string is returned, which
		// is not "success".
		List<Map<String,Object>> layerNames = getLayerNamesByCheck(caseCode,true);
		if(layerNames == null)
			return "请检查businessLayerForCheck.xml是否配置正确、案卷编号传递是否为空！";
		String checkResult = "";
		for (Map<String,Object> map : layerNames) {
			// getLayerNamesByCheck marks or-groups with an operation key set to "or"; the other
			// maps have no such key.
			if(map.containsKey("operation") && map.get("operation").equals("or")){
				//或的关系，只要满足其中一个就可以
				checkResult = checkOrLayers(map, caseCode).trim();
				if(!checkResult.equals("success"))
					return checkResult;
			}else{
				//且的关系，所有检查项目都得满足
				checkResult=checkAndLayers(caseCode, map);
			}
			
			if(!checkResult.equals("success"))
				return checkResult;
		}
		return checkResult;
	}
	
	/**
	 * 
	 * <p>标题:copySpatialDataForRedo</p>
	 * <p>功能:重办流程项目的空间数据转移</p>
	 * <p>参数说明</p>
	 * <p>@param curCaseCode
	 * <p>@return 转移结果</p>
	 * <p>返回值: String 转移结果</p>
	 */
	@Override
	public String copySpatialDataForRedo(String curCaseCode)
	{
		//1：判断是否可进行转移
		if(curCaseCode==null || curCaseCode.trim().equals(""))
			return "案卷编号不能为空！";
		
		// The case code is resolved to its project, then to its relation and the parent project.
		// The data is only treated as a redo when parent and current share a business id; after
		// that the CAD work layer is copied by file code and the layer features are copied by the
		// Project overload.
		Project curProject = planningProjectService.getProjectByCaseCode(curCaseCode);
		if(curProject == null)
			return  "没有找到该案卷编号对应的项目！";
		
		//2：判断是否为重办项目
		ProjectRelation projectRelation = projectRelationService.getProjectRelation(curProject.getId());
		if(projectRelation==null || projectRelation.getParentProjectId()==null)
			return "没有找到关联的父项目！";
		
		// A relation whose parent id no longer resolves to a project throws here. Business ids are
		// Integers, so they are compared with equals, not ==.
		Project parentProject = projectService.getProject(projectRelation.getParentProjectId());
		if(!parentProject.getBusinessId().equals(curProject.getBusinessId()))
			return "非重办项目！";
		
		//3: 复制原项目空间库业务数据到新项目中
		
		Map<String,Object> projectInfo = projectService.getProjectInfoByProjectId(parentProject.getId());
		// The work layer copy is attempted only when the parent's info contains a FILECODE key.
		// copyWorkLayer returns a message on blank codes rather than throwing, and that result is
		// ignored here.
		String fromFileCode=null;
		if(projectInfo.containsKey("FILECODE")){
			fromFileCode = projectInfo.get("FILECODE") == null ? null : projectInfo.get("FILECODE").toString();
			copyWorkLayer(fromFileCode, curCaseCode);
		}
		
		// The Project arguments select the protected overload, which copies features for the
		// layers that businessLayer.xml lists for the parent's business.
		return copySpatialDataForRedo(parentProject, curProject);
	}
	
	/**
	 * 
	 * <p>标题:copySpatialData</p>
	 * <p>功能:复制原项目空间库业务数据到新项目中</p>
	 * <p>参数说明</p>
	 * <p>@param parentProject
	 * <p>@param curProject
	 * <p>@return 转移结果</p>
	 * <p>返回值: String 转移结果</p>
	 */
	public String copySpatialData(Project parentProject,Project curProject)
	{
		// 3: 复制原项目空间库业务数据到新项目中
		Document doc = Configuration.initConfiguration("copySpatialData.xml");
		// Walks every Item in copySpatialData.xml. An Item applies when the parent's business id
		// is in its parentBusinessId list and the current project's id is in its currentBusinessId
		// list. Each applicable Item with both layer names non-empty is copied with doCopy, and
		// the first failure is returned. The result is "success" even when no Item matched.
		if (doc == null)
			return "没有找到或是加载copySpatialData.xml出错，请联系管理员！";
		Boolean allow = false;
		String parentLayerName="", currentLayerName="", currentLayer="";
		boolean workLayerHasCopy = true;
		String state="";

		for (Iterator iterator = doc.selectNodes("config/Item").iterator(); iterator.hasNext();) 
		{
			Element item = (Element) iterator.next();
			// Item 属性：parentBusinessId 原业务ID，currentBusinessId 新业务ID，
			// parentLayerName 原项目所在图层，currentLayerName / currentLayer 新项目所在图层
			String parentBusinessIdStr = item.attributeValue("parentBusinessId");
			String curBusinessIdStr = item.attributeValue("currentBusinessId");
			Boolean parentAllow = false;
			Boolean currentAllow = false;
			
			// Empty entries such as those from trailing commas are skipped, so "12,,15" checks 12
			// and then 15. A missing attribute throws on split.
			String[] parentBusinessIds=parentBusinessIdStr.split(",");
			for(String businessId : parentBusinessIds){
				if(businessId ==null || businessId.equals(""))
					continue;
				// Entries are parsed without trimming, so "12, 15" throws NumberFormatException on
				// " 15". The comparison unboxes the project's Integer business id.
				if(Integer.parseInt(businessId)==parentProject.getBusinessId())
				{
					parentAllow = true;
					break;
				}
			}
			
			String[] currentBusinessIds=curBusinessIdStr.split(",");
			for(String businessId : currentBusinessIds){
				if(businessId ==null || businessId.equals(""))
					continue;
				if(Integer.parseInt(businessId)==curProject.getBusinessId())
				{
					currentAllow = true;
					break;
				}
			}
			
			if (parentAllow && currentAllow){
				// The two layer names must be non-empty for a copy to happen. currentLayer names
				// the layer that is checked for existing features and that receives the inserted
				// ones.
				parentLayerName = item.attributeValue("parentLayerName");
				currentLayerName = item.attributeValue("currentLayerName");
				currentLayer=item.attributeValue("currentLayer");
				allow=true;
				
				if (allow && !parentLayerName.equals("") && !currentLayerName.equals("")) {
					if (!workLayerHasCopy) {
						copyWorkLayer(parentProject, curProject);
						workLayerHasCopy = true;
					}
					state= doCopy(parentProject, curProject, parentLayerName, currentLayerName,currentLayer);
					if(!"success".equals(state)){
						return state;
					}
				}
			}
		}
		
		return "success";
	}
	
	
	/**
	 * 
	 * <p>标题:copySpatialData</p>
	 * <p>功能:复制原项目空间库业务数据到新项目中</p>
	 * <p>参数说明</p>
	 * <p>@param curCaseCode
	 * <p>@return 转移结果</p>
	 * <p>返回值: String 转移结果</p>
	 */
	@Override
	public String copySpatialData(String curCaseCode)
	{
		//1：判断是否可进行转移
		if(curCaseCode==null || curCaseCode.trim().equals(""))
			return "案卷编号不能为空！";
		
		// Resolves the project, its relation and its parent the same way as the redo entry point,
		// but skips the same-business check.
		Project curProject = planningProjectService.getProjectByCaseCode(curCaseCode);
		if(curProject == null)
			return  "没有找到该案卷编号对应的项目！";
		
		ProjectRelation projectRelation = projectRelationService.getProjectRelation(curProject.getId());
		if(projectRelation==null || projectRelation.getParentProjectId()==null)
			return "没有找到关联的父项目！";
		
		Project parentProject = projectService.getProject(projectRelation.getParentProjectId());
		
		// A relation of type 2 takes the redo path: the work layer is copied, then the layers
		// listed in businessLayer.xml are copied. Every other type uses the layer mapping in
		// copySpatialData.xml. A null type throws on equals.
		if(projectRelation.getType().equals(2))
		{
			copyWorkLayer(parentProject, curProject);
		 return copySpatialDataForRedo(parentProject, curProject);
		}
		return copySpatialData(parentProject, curProject);
	}

	/**
	 * 
	 * <p>标题:copySpatialDataForRedo</p>
	 * <p>功能:按业务图层配置复制重办项目的空间数据</p>
	 * <p>参数说明</p>
	 * <p>@param parentProject
	 * <p>@param curProject
	 * <p>@return 复制结果</p>
	 * <p>返回值: String 复制结果</p>
	 */
	protected String copySpatialDataForRedo(Project parentProject, Project curProject)
	{
		// Keys are the Item name attributes and values are the layer attributes. Because this is a
		// HashMap, duplicate names collapse into one entry and the copy order is not defined.
		Map<String,String> layerNames=new HashMap<String,String>();
		
		//获取需要续办的图层集合
		Document doc = Configuration.initConfiguration("businessLayer.xml");
		if (doc == null)
			return "没有找到对应的业务图层配置！";
	
		//查找业务类型需要转移空间数据的图层
		Boolean isExist=false;
		// Only the first Business whose comma-separated ids contain the parent's business id is
		// used; the break at the end of the body stops the scan after it.
		for (Iterator iterator = doc.selectNodes("config/Business").iterator(); iterator.hasNext();)
		{
			Element business=(Element)iterator.next();
			
			String businessIdStr=business.attributeValue("id");
			String[] businessIds=businessIdStr.split(",");
			for(String businessId : businessIds){
				if(businessId ==null || businessId.equals(""))
					continue;
				if(Integer.parseInt(businessId)==parentProject.getBusinessId())
				{
					isExist=true;
					break;
				}
			}
			
			if(!isExist)
				continue;
		
			//获取图层
			for (Iterator items=doc.selectNodes("config/Business[@id='" + businessIdStr+ "']/Item").iterator(); items.hasNext();)
			{
				Element layer=(Element)items.next();
				String layerName=layer.attributeValue("layer");//图层名称
				// A missing or blank layer attribute aborts with null rather than a message, and
				// copySpatialData(String) passes that null on to its caller.
				if(layerName==null)
					return null;
				
				if(layerName.equals("") ) 
					return null;
				
				layerNames.put(layer.attributeValue("name"), layerName);
			}
		
			break;
		} 
		
		//续办空间数据
		String result="success";
		for(String layerName : layerNames.keySet())
		{
			// The Item name is passed as the layer name the features are written under, and the
			// layer attribute as the layer that is queried. The first failure ends the loop.
			result=doCopyForRedo(parentProject, curProject, layerName,layerNames.get(layerName));
			if(!result.equals("success"))
				return result;
		}
		return "success";
	}
	
	@SuppressWarnings("unchecked")
	protected List<Map<String,Object>> getLayerNamesByCheck(String fileCode,Boolean checkSpatialData){
		// Builds the check list from businessLayerForCheck.xml for the project's business. It
		// returns null for a blank code, an unknown project, a missing config, or any Item whose
		// layer attribute is missing or blank. Plain Items become single-entry maps from layer to
		// its parcel flag, and the Items under Or are gathered into one map tagged operation=or.
		List<Map<String,Object>> layerNames = new ArrayList<Map<String,Object>>();
		
		if(fileCode!=null && !fileCode.equals("")){
			//获取项目
			Project project = planningProjectService.getProjectByCaseCode(fileCode);
			if(project==null)
				return null;
			
			//获取图层
			Document doc = Configuration.initConfiguration("businessLayerForCheck.xml");
			if (doc == null)
				return null;
		
			//查找业务类型需要检查空间数据的图层
			Boolean isExist=false;
			for (Iterator iterator = doc.selectNodes("config/Business").iterator(); iterator.hasNext();)
			{
				Element business=(Element)iterator.next();
				
				String businessIdStr=business.attributeValue("id");
				if(checkSpatialData){
					String check=business.attributeValue("check");
					// When flags are honored, a Business element with check="false" in any letter
					// case is skipped entirely.
					if(check!=null && check.toUpperCase().equals("FALSE"))
						continue;
				}
				String[] businessIds=businessIdStr.split(",");
				for(String businessId : businessIds){
					if(businessId ==null || businessId.equals(""))
						continue;
					if(Integer.parseInt(businessId)==project.getBusinessId())
					{
						isExist=true;
						break;
					}
				}
				
				if(!isExist)
					continue;
			
				//获取图层
				Iterator items=doc.selectNodes("config/Business[@id='" + businessIdStr+ "']/Item").iterator();
				while(items.hasNext())
				{
					Element layer=(Element)items.next();
					String layerName=layer.attributeValue("layer");//图层名称
					String checkDKBH=layer.attributeValue("checkDKBH");//是否检查多地块编号
					Boolean check=false;
					// An Item's own check flag is read only when checkSpatialData is true, and it
					// must be exactly "true". Otherwise only Items with checkDKBH="true" qualify.
					if(checkSpatialData && layer.attributeValue("check")!=null)
						check=layer.attributeValue("check").equals("true");
					Boolean checkDK=false;
					if(checkDKBH!=null && checkDKBH.equals("true"))
						checkDK=true;
					
					if(layerName==null)
						return null;
					
					if(layerName.equals("") ) 
						return null;
					
					// For example, layer="A" with check="true" and no checkDKBH gives the entry
					// {A=false}, while layer="B" with neither attribute is left out.
					if(check || checkDK){
						Map<String,Object> map=new HashMap<String,Object>();
						map.put(layerName, checkDK);
						layerNames.add(map);
					}
				}
				
				//获取附加规则里面的，满足其一即可
				Iterator itemsOr=doc.selectNodes("config/Business[@id='" + businessIdStr+ "']/Or/Item").iterator();
				if(items!=null){
					Map<String, Boolean> layerNameTemp=new HashMap<String,Boolean>();
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("operation", "or");
					//获取图层
					while(itemsOr.hasNext())
					{
						Element layer=(Element)itemsOr.next();
						String layerName=layer.attributeValue("layer");//图层名称
						String checkDKBH=layer.attributeValue("checkDKBH");//是否检查多地块编号
						Boolean check=false;
						if(checkSpatialData && layer.attributeValue("check")!=null)
							check=layer.attributeValue("check").equals("true");
						Boolean checkDK=false;
						if(checkDKBH!=null && checkDKBH.equals("true"))
							checkDK=true;
						
						if(layerName==null)
							return null;
						
						if(layerName.equals("") ) 
							return null;
						
						if(check || checkDK){
							// Qualifying Or Items share one map keyed by layer, so a layer that
							// appears twice keeps only its last flag.
							map.put(layerName, checkDK);
						}
					}
					layerNames.add(map);
				}
				
				break;
			} 
		}
		else{
			return null;
		}
		return layerNames;
	}
	
	@SuppressWarnings("unchecked")
	protected List<Map<String,Object>> getLayerNames(String fileCode){
		// Returns one single-entry map per Item of the first Business matching the project,
		// mapping the layer to the Item's text, which is a comma-separated list of fields to
		// update. It returns null under the same conditions as getLayerNamesByCheck.
		List<Map<String,Object>> layerNames = new ArrayList<Map<String,Object>>();
		if(fileCode!=null && !fileCode.equals("")){
			//获取项目
			Project project = planningProjectService.getProjectByCaseCode(fileCode);
			if(project==null)
				return null;
			
			//获取图层
			Document doc = Configuration.initConfiguration("businessLayer.xml");
			if (doc == null)
				return null;
		
			//查找业务类型需要转移空间数据的图层
			Boolean isExist=false;
			for (Iterator iterator = doc.selectNodes("config/Business").iterator(); iterator.hasNext();)
			{
				Element business=(Element)iterator.next();
				
				String businessIdStr=business.attributeValue("id");
				String[] businessIds=businessIdStr.split(",");
				for(String businessId : businessIds){
					if(businessId ==null || businessId.equals(""))
						continue;
					if(Integer.parseInt(businessId)==project.getBusinessId())
					{
						isExist=true;
						break;
					}
				}
				
				if(!isExist)
					continue;
			
				//获取图层
				for (Iterator items=doc.selectNodes("config/Business[@id='" + businessIdStr+ "']/Item").iterator(); items.hasNext();)
				{
					Element layer=(Element)items.next();
					String layerName=layer.attributeValue("layer");//图层名称
					// getText returns an empty string for an Item with no text, and canContinue
					// treats that as permission to update every field.
					String fields=layer.getText();//相应的复制字段
					if(layerName==null)
						return null;
					
					if(layerName.equals("") ) 
						return null;
					
					Map<String,Object> map=new HashMap<String,Object>();
					map.put(layerName, fields);
					layerNames.add(map);
				}
				
				break;
			} 
		}
		else{
			return null;
		}
		return layerNames;
	}
	
	@SuppressWarnings("unchecked")
	protected String checkOrLayers(Map<String, Object> map,String fileCode){
		// Returns "success" as soon as any layer passes, skipping the operation marker. If every
		// layer fails, it returns the message of the last layer tried, which depends on HashMap
		// order. For example, if A fails and B passes, the result is "success". An exception ends
		// the loop and returns its message.
		String result="success";
		for(String k : map.keySet()){
			if(k.equals("operation"))
				continue;
			try{
				// The value is cast to Boolean and unboxed inside checkSpatialData, so a null flag
				// throws and is handled by the catch.
				result = checkSpatialData(fileCode, k, (Boolean)map.get(k)).trim();
				if(result.equals("success"))
					return result;
				else
					continue;
			}
			catch(Exception e){
				Loggers.error(this,e);
				return e.getMessage();
			}
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	protected String checkAndLayers(String fileCode,Map<String, Object> map)
	{		
		// Every layer in the map must pass; the first failure message or exception message is
		// returned. getLayerNamesByCheck passes single-entry maps here.
		for(String k : map.keySet()){
			try{
				String checkResult = checkSpatialData(fileCode, k, (Boolean)map.get(k));
				if(checkResult.equals("success"))
					continue;
				else
					return checkResult;
			}catch(Exception e){
				Loggers.error(e.getMessage());
				e.printStackTrace();
				return e.getMessage();
			}
		}
		
		return "success";
	}

	/**
	 * 
	 * <p>标题:doCopyForRedo</p>
	 * <p>功能:续办空间数据</p>
	 * <p>参数说明</p>
	 * <p>@param parentProject 被续办项目
	 * <p>@param curProject 续办项目
	 * <p>@param layername 被续办业务图层
	 * <p>@param layer 续办业务图层
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	protected String doCopyForRedo(Project parentProject, Project curProject,String layername,String layer)
	{
		//获取项目编号
		String curCaseCode = planningProjectService.getCaseCode(curProject.getId());
		if(StringUtil.isEmpty(curCaseCode))
			return "没有找到项目的业务信息！";
		
		String parentCaseCode = planningProjectService.getCaseCode(parentProject.getId());
		if(StringUtil.isEmpty(parentCaseCode))
			return "没有找到项目的业务信息！";
		
		Loggers.info("被续办业务图层：" + layer);
		Loggers.info("被续办项目案卷编号：" + parentCaseCode);
		
		String queryUrl = GlobalProperties.getProperty("checkSpatial.url");
		try{
			// Single quotes are doubled before URL encoding so that the code stays inside the
			// quoted literal of the where clause; for example O'B becomes O''B and then O%27%27B.
			parentCaseCode=URLEncoder.encode(escapeQuotes(parentCaseCode), "utf-8");
		}catch(Exception e){
			e.printStackTrace();
			Loggers.error(e.getMessage());
		}
		queryUrl += String.format("?layerName=%s&returnFields=*&whereClause=PROJECT_CODE='%s'", layer, parentCaseCode);
		
		Loggers.info("queryUrl:"+ queryUrl);
		// On failure doUpdate returns error text or an exception string instead of JSON. That text
		// fails to parse and is handed back inside the error message.
		String content = doUpdate(queryUrl);
		
		JSONObject jsonObject =  null;
		try {
			jsonObject = JSONObject.parseObject(content);
		} catch (Exception e) {
			Loggers.error(this,e);
			return "调用空间服务失败，请联系系统管理员！\t\n"+content;
		}
		// A WrongMsg field in the service's JSON reply is returned as is, so the caller sees the
		// service's own message.
		if(jsonObject != null && jsonObject.containsKey("WrongMsg"))
		{
			Loggers.error(this,jsonObject.getString("WrongMsg"));
			return jsonObject.getString("WrongMsg");
		}
		
		// The Count value is parsed from its string form, so it must be present and numeric.
		Integer count = Integer.parseInt(jsonObject.get("Count").toString());
		if(count <= 0){
			Loggers.error("可续办空间数据条目：" + count);
			return "success";
		}
		
		// The layer names are encoded only now because they go into the POST body built below; the
		// query URL above already used them raw.
		try{
			layername=URLEncoder.encode(layername, "utf-8");
			layer=URLEncoder.encode(layer, "utf-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		
		JSONArray jsonArray = jsonObject.getJSONArray("Result");
		
		for (Object object : jsonArray)
		{
			String addDataUrl = GlobalProperties.getProperty("addSpatial.url");
			
			JSONObject json = (JSONObject) JSONObject.toJSON(object);
			
			JSONObject curJson= new JSONObject();

			//转换polygon
			String polygon=json.get("GEOMETRY").toString();

			// The WKT text is converted to a JSON geometry by the script engine. A conversion
			// failure throws IllegalStateException out of this method and stops the copy loop.
			curJson.put("geometry", JSONObject.parseObject(WKTToGeometry(polygon)));
			
			// GEOMETRY is removed from the attributes because it already travels under the
			// geometry key.
			json.remove("GEOMETRY");
			json.remove("PROJECT_CODE");//移除原项目文件编号
			json.put("PROJECT_CODE", curCaseCode);//保持新项目文件编号
			
			json = removeEmptyAttribute(json);
			curJson.put("attributes", json);
			
			// Each feature is sent as a one-element array, so one POST is made per feature.
			String jsonStr = "[" + curJson.toJSONString() + "]";
			Loggers.info("续办复制空间数据=》查询结果：" + jsonStr);
			
			try{
				jsonStr=URLEncoder.encode(jsonStr, "utf-8");
			}catch(Exception e){
				e.printStackTrace();
				Loggers.error(e.getMessage());
			}
			
			String service=addDataUrl.substring(addDataUrl.indexOf("service="), addDataUrl.length());
			String params = String.format("%s&layername=%s&layer=%s&features=%s",service,layer,layername, jsonStr);
			Loggers.info("addDataUrl:"+ addDataUrl);
			Loggers.info("params:"+ params);
			
			String contentRes = doUpdatePost(addDataUrl, params);
			if(!"success".equals(contentRes)){
				return contentRes;
			}
			
			Loggers.info(contentRes);
		}
		return "success";
	}
	
	public String WKTToGeometry(String geometry){
		// Evaluates gisutil.js in a new "js" engine on every call, with a statement appended that
		// stores WKTToGeometry.write(wkt) into Result.message, and returns that message. A JVM
		// with no engine registered under "js" makes getEngineByName return null.
		Loggers.info(geometry);
		String script = getWKTToGeometryJS();
		// 转义后再拼入脚本字符串，避免几何串中的引号改变脚本内容
		String wkt = geometry == null ? null : geometry.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
		script+=" Result.message=WKTToGeometry.write(\"" + wkt + "\");";
		ScriptEngineManager m = new ScriptEngineManager();
		ScriptEngine engine = m.getEngineByName("js");
		Bindings binds = engine.getBindings(ScriptContext.GLOBAL_SCOPE);
		// A JSResult is put into the global bindings before evaluation so the script can write
		// into it. It is read back below under the name Result, which is the name the appended
		// statement writes to.
		binds.put(JSResult.PARAMETER_NAME, new JSResult());
		engine.setBindings(binds, ScriptContext.GLOBAL_SCOPE);
		try {
			engine.eval(script);
		} catch (ScriptException e) {
			Loggers.error(this,e);
			throw new IllegalStateException("几何转换失败：" + geometry, e);
		}
		JSResult result = (JSResult)binds.get("Result");
		Loggers.info(result.message);
		return result.message;
	}
	
	protected String getWKTToGeometryJS(){
		// getFile requires the resource to exist as a plain file on disk. An IOException is
		// printed and leaves the script empty, and the later evaluation then fails because
		// WKTToGeometry is undefined.
		org.springframework.core.io.Resource fileResource=new ClassPathResource("js/gisutil.js");
		
		String script = "";
		try {
			java.io.File file = fileResource.getFile();
			byte[] buffer=new byte[(int) file.length()];
			FileInputStream is=new FileInputStream(file);
			is.read(buffer, 0, buffer.length);
			is.close();
			// The file is decoded as UTF-8 no matter what the platform charset is.
			script = new String(buffer,"UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return script;
	}

	/**
	 * 
	 * <p>标题:doCopy</p>
	 * <p>功能:继承上手空间数据</p>
	 * <p>参数说明</p>
	 * <p>@param parentProject 被续办项目
	 * <p>@param curProject 续办项目
	 * <p>@param parentLayerName 被续办项目业务图层
	 * <p>@param currentLayerName 续办项目业务图层名称
	 * <p>@param currentLayer 续办项目业务图层
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	protected String doCopy(Project parentProject, Project curProject,String parentLayerName,String currentLayerName,String currentLayer)
	{
		//获取项目编号
		String curCaseCode = planningProjectService.getCaseCode(curProject.getId());
		// Works like doCopyForRedo, but first checks whether the current case already has features
		// in currentLayer. If it does, nothing is copied and "success" is returned.
		if(StringUtil.isEmpty(curCaseCode))
			return "没有找到项目的业务信息！";
		
		String parentCaseCode = planningProjectService.getCaseCode(parentProject.getId());
		if(StringUtil.isEmpty(parentCaseCode))
			return "没有找到项目的业务信息！";
		
		Loggers.info("被续办业务图层：" + parentLayerName);
		Loggers.info("被续办项目案卷编号：" + parentCaseCode);
		
		String queryUrl = GlobalProperties.getProperty("checkSpatial.url");
		try{
			parentCaseCode=URLEncoder.encode(escapeQuotes(parentCaseCode), "utf-8");
		}catch(Exception e){
			e.printStackTrace();
			Loggers.error(e.getMessage());
		}
		
		//查询新项目空间数据是否存在，如果存在，则返回；
		String checkresult=checkCurSpatialData(currentLayer,curCaseCode);
		// checkCurSpatialData returns "success" when features exist, the literal string "null"
		// when the count is zero, and anything else as error text.
		if("success".equals(checkresult)){
			return "success";
		}else if(!"null".equals(checkresult)){
			return "调用空间服务失败，请联系系统管理员！\t\n"+checkresult;
		}
		
		queryUrl += String.format("?layerName=%s&returnFields=*&whereClause=PROJECT_CODE='%s'", parentLayerName, parentCaseCode);
		Loggers.info("queryUrl:"+ queryUrl);
		String content = doUpdate(queryUrl);
		
		JSONObject jsonObject =  null;
		try {
			jsonObject = JSONObject.parseObject(content);
		} catch (Exception e) {
			Loggers.error(this,e);
			return "调用空间服务失败，请联系系统管理员！\t\n"+content;
		}
		
		// The reply's Count is parsed from its string form; a reply without it throws here.
		Integer count = Integer.parseInt(jsonObject.get("Count").toString());
		if(count <= 0){
			Loggers.error("可续办空间数据条目：" + count);
			return "success";
		}
		
		try{
			currentLayerName=URLEncoder.encode(currentLayerName, "utf-8");
			currentLayer=URLEncoder.encode(currentLayer, "utf-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		
		JSONArray jsonArray = jsonObject.getJSONArray("Result");
		
		for (Object object : jsonArray)
		{
			String addDataUrl = GlobalProperties.getProperty("addSpatial.url");
			
			JSONObject json = (JSONObject) JSONObject.toJSON(object);
			
			JSONObject curJson= new JSONObject();

			//转换polygon
			String polygon=json.get("GEOMETRY").toString();
			curJson.put("geometry", JSONObject.parseObject(WKTToGeometry(polygon)));
			
			json.remove("GEOMETRY");
			// The QGBH attribute is dropped as well as the geometry and the old PROJECT_CODE, so
			// the copied features do not carry it.
			json.remove("QGBH");
			json.remove("PROJECT_CODE");//移除原项目文件编号
			json.put("PROJECT_CODE", curCaseCode);//保持新项目文件编号
			json=removeEmptyAttribute(json);
			
			curJson.put("attributes", json);
			
			String jsonStr = "[" + curJson.toJSONString() + "]";
			Loggers.info("续办复制空间数据=》查询结果：" + jsonStr);
			
			try{
				jsonStr=URLEncoder.encode(jsonStr, "utf-8");
			}catch(Exception e){
				e.printStackTrace();
				Loggers.error(e.getMessage());
			}
			
			String service=addDataUrl.substring(addDataUrl.indexOf("service="), addDataUrl.length());
			// currentLayer is sent as layername and currentLayerName as layer.
			String params = String.format("%s&layername=%s&layer=%s&features=%s",service,currentLayer,currentLayerName, jsonStr);
			Loggers.info("addDataUrl:"+ addDataUrl);
			
			String contentRes = doUpdatePost(addDataUrl, params);
			if(!"success".equals(contentRes)){
				return contentRes;
			}
			Loggers.info(contentRes);
		}
		return "success";
	}
	
	/**
	 * 检查当前空间库中是否存在该数据
	 */
	protected String checkCurSpatialData(String layerName,String curFileCode){
		    // Queries the layer for features of the given case. It returns "success" when at least
		    // one exists, "null" when the count is zero, and the raw reply when it cannot be
		    // parsed or has no Count.
		    String queryUrl = GlobalProperties.getProperty("checkSpatial.url");
		    // The unencoded code is kept for the log message below, because curFileCode is
		    // overwritten with its encoded form.
		    String tempFileCode=curFileCode;
			try{
				curFileCode=URLEncoder.encode(escapeQuotes(curFileCode), "utf-8");
			}catch(Exception e){
				e.printStackTrace();
				Loggers.error(e.getMessage());
			}
			queryUrl += String.format("?layerName=%s&returnFields=*&whereClause=PROJECT_CODE='%s'", layerName, curFileCode);
			String content = doUpdate(queryUrl);
			
			JSONObject jsonObject =  null;
			Integer count=null;
			try {
				jsonObject = JSONObject.parseObject(content);
				   count=Integer.parseInt(jsonObject.get("Count").toString());
			} catch (Exception e) {
				e.printStackTrace();
				return content;
			}
			if(count>0){
				Loggers.error("空间库中已存在案卷编号为:["+tempFileCode+"]的数据");
				return "success";
			}
			return "null";
	}
	
	protected JSONObject removeEmptyAttribute(JSONObject json)
	{
		// Keys are copied to a list first, so removing entries does not disturb the iteration. A
		// value that is only whitespace is removed, so {A:" ", B:"x"} becomes {B:"x"}. The same
		// object is modified and returned, and a null value throws on toString.
		Set<String> sets=json.keySet();
		List<String> list=new ArrayList<String>(sets);
		for(String string : list)
		{
			if(json.get(string).toString().trim().equals(""))
			{
				json.remove(string);
			}
		}
		return json;
	}
	
	/**
	 * 将polygon进行转换
	 * @param polygon
	 * @return
	 */
	protected String buildPolygon(String polygon,String type)
	{
		// Turns a "x y, x y" point list into a single-ring string. For example "1 2, 3 4" becomes
		// "1 2,3 4", then the points [1,2] and [3,4], giving {'rings':[[[1,2],[3,4]]]}. The keys
		// are wrapped in single quotes, not double quotes.
		String[] polygonArr=polygon.replace(", ", ",").split(",");
		String polygonStr=String.format("{'%s':[[", type);
		Integer index=0;
		for(String point : polygonArr)
		{
			
			if(index==(polygonArr.length-1))
				polygonStr+="[" + point.replace(" ", ",") + "]";
			else
				polygonStr+="[" + point.replace(" ", ",") + "],";
			index++;
		}
		polygonStr+="]]}";
		return polygonStr;
	}
	
	protected String buildPolygon(String polygon)
	{
		// Uses "rings" as the default key.
		return buildPolygon(polygon,"rings");
	}

	
	/**
	 * 
	 * <p>标题:copyWorkLayer</p>
	 * <p>功能:复制项目工作图层</p>
	 * <p>参数说明</p>
	 * <p>@param parentProject 被续办项目
	 * <p>@param curProject 续办项目
	 * <p>返回值: void</p>
	 */
	protected void copyWorkLayer(Project parentProject,Project curProject){
		//1：文件移动
        Map<String,Object> projectInfo = projectService.getProjectInfoByProjectId(parentProject.getId());
		// Looks up the file codes of both projects, and copies the work layer only when both are
		// non-blank. The copy's result message is ignored.
		String fromFileCode=null;
		if(projectInfo.containsKey("FILECODE"))
		{
			fromFileCode = projectInfo.get("FILECODE") == null ? null : projectInfo.get("FILECODE").toString();
		}
		
		Map<String,Object> projectInfo2 = projectService.getProjectInfoByProjectId(curProject.getId());
		String toFileCode=null;
		if(projectInfo2.containsKey("FILECODE"))
		{
			toFileCode = projectInfo2.get("FILECODE") == null ? null : projectInfo2.get("FILECODE").toString();
		}
		
		if(!StringUtil.isEmpty(fromFileCode) && !StringUtil.isEmpty(toFileCode))
		 copyWorkLayer(fromFileCode, toFileCode);
	}
	
	/**
	 * 
	 * <p>标题:doUpdateSpatial</p>
	 * <p>功能:更新空间库指定项目的字段属性值</p>
	 * <p>参数说明</p>
	 * <p>@param fileCode
	 * <p>@param layerName
	 * <p>@param property
	 * <p>@param value
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	public String doUpdateSpatial(String fileCode,String layerName,String property,String value){
		
		// Builds updatestr as property='value' and condition as PROJECT_CODE='code', doubling
		// quotes in the value and the code and URL-encoding both, then posts them to
		// updateSpatial.url. For example PROJ_STATE with the value Done becomes
		// PROJ_STATE%3D%27Done%27. The property name and layerName are sent without escaping.
		Loggers.info("更新空间库指定属性值 开始");
		Loggers.info("案卷编号：" + fileCode);
		Loggers.info("图层名称：" + layerName);
		Loggers.info("空间属性：" + property);
		Loggers.info("空间属性值：" + value);
		
		String updateSpatialUrl = GlobalProperties.getProperty("updateSpatial.url");
		try{
			value=URLEncoder.encode(property+"='" + escapeQuotes(value) + "'", "UTF-8");
			fileCode=URLEncoder.encode("PROJECT_CODE='" + escapeQuotes(fileCode) + "'", "UTF-8");
		}catch(Exception e){}
		String params="layerName=" + layerName + "&updatestr=" + value + "&condition=" + fileCode;
		return doUpdatePost(updateSpatialUrl, params);
	}
	
	/**
	 * 更新空间库项目状态
	 * <p>标题:doUpdateSpatial</p>
	 * <p>功能:更新空间库项目状态</p>
	 * <p>参数说明</p>
	 * <p>@param fileCode
	 * <p>@param layerName
	 * <p>@param state
	 * <p>返回值: void</p>
	 */
	private void doUpdateSpatial(String fileCode,String layerName,String state){
		
		// Sends the state update as a GET request with the parameters in the URL. It logs only the
		// response code and never reads the body, so failures show up only in the log.
		Loggers.info("更新空间库项目状态 开始");
		Loggers.info("案卷编号：" + fileCode);
		Loggers.info("图层名称：" + layerName);
		Loggers.info("项目状态：" + state);
		
		String updateSpatialUrl = GlobalProperties.getProperty("updateSpatial.url");
		try{
			state=URLEncoder.encode("PROJ_STATE='" + escapeQuotes(state) + "'", "UTF-8");
			fileCode=URLEncoder.encode("PROJECT_CODE='" + escapeQuotes(fileCode) + "'", "UTF-8");
		}catch(Exception e){}
		// The parameters are appended to the configured URL, so updateSpatial.url must not already
		// contain a query string.
		updateSpatialUrl += "?layerName=" + layerName + "&updatestr=" + state + "&condition=" + fileCode;
		Loggers.info("空间库服务地址：" + updateSpatialUrl);

		try {
			//【4】根据URL获取一个HTTP连接对象
			URL url = new URL(updateSpatialUrl);
			//【5】转换成HttpURLConnecion对象
			HttpURLConnection httpurlconnection = (HttpURLConnection) url
					.openConnection();
			//【6】设置请求的MIME类型
			httpurlconnection.setRequestProperty("Content-type", "text/html");
			//【7】设置字符编码
			httpurlconnection.setRequestProperty("Accept-Charset", "utf-8");
			httpurlconnection.setRequestProperty("contentType", "utf-8");
			//【8】连接上面url
			httpurlconnection.connect();
			//【9】获取响应数据
			int resState = httpurlconnection.getResponseCode();
			Loggers.info("状态:"+resState);
			
			//【10】释放资源
			httpurlconnection.disconnect();
			Loggers.info("更新空间库项目状态 结束");
		}
		catch (Exception e) {
			Loggers.error(e.getMessage());
			Loggers.info("更新空间库项目状态 结束");
		}
	}
	
	/**
	 * 
	 * <p>标题:updateSpatialData</p>
	 * <p>功能:更新空间图层的业务数据</p>
	 * <p>参数说明</p>
	 * <p>@param fileCode
	 * <p>@param layerName
	 * <p>@param fields
	 * <p>@return
	 * <p>返回值: String</p>
	 */
	public String updateSpatialData(String fileCode,String layerName,String fields){
		// Loads the project's form data through ProjectDataEngine. The data model of the first
		// entity set selects rows from DAP_GRAPHMETADATA, which map form fields to layer
		// attributes, and updateData pushes the values. A project with no entity sets counts as
		// success, and a project that cannot be resolved surfaces as an init failure message.
		if(fileCode==null || fileCode.equals(""))
			return "案卷编号为空！";
		Project project = planningProjectService.getProjectByCaseCode(fileCode);
		ProjectDataEngine projectDataEngine=new ProjectDataEngine();
		try{
			projectDataEngine.init(project);
		}catch(Exception e){
			e.printStackTrace();
			Loggers.info("项目数据引擎初始化错误信息："+e.getMessage());
			return "数据引擎初始化失败，请联系管理员";
		}
		if(projectDataEngine.getDataEntitySets().size()>0){
			if(projectDataEngine.getDataEntitySets().get(0).getDataObject() == null)
				return "未找到业务数对象！";
			Integer dataModelID=projectDataEngine.getDataEntitySets().get(0).getDataObject().getDataModelId();
			String sql="SELECT * FROM DAP_GRAPHMETADATA G WHERE G.DATAMODEL =:dataModelID";
			Map<String,Object> args=new HashMap<String,Object>();
			args.put("dataModelID", dataModelID);
			// The metadata rows come from the model database, unlike the instance queries above,
			// and a data model with no rows means the mapping is not configured.
			List<Map<String,Object>> graphMetaDataList=baseDao.sqlAsMap("model", sql, args);
			if(graphMetaDataList.size()<=0)
				return "请检查构建端图文交互配置！";
			
			return updateData(graphMetaDataList, projectDataEngine,fileCode,layerName,project,fields);
		}
		return "success";

	}
	
	/**
	 * 
	 * <p>标题:checkSpatialData</p>
	 * <p>功能:对案卷的空间地块编号和mis表单的地块编号 数据条目和内容进行校验</p>
	 * <p>参数说明</p>
	 * <p>@param fileCode
	 * <p>@param layerName
	 * <p>@param checkDKBH
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	public String checkSpatialData(String fileCode,String layerName,Boolean checkDKBH){
		
		// Queries the layer for features of the case and returns "success" when any exist. When
		// checkDKBH is true, it also requires the DKBH parcel numbers on the form to match the
		// spatial ones. A null checkDKBH throws while being unboxed.
		String checkSpatialUrl = GlobalProperties.getProperty("checkSpatial.url");
		String layerStr = "";
		String whereStr = "";
		String returnFields = "";
		if(checkDKBH){
			layerStr = "layerName=" +layerName;
			returnFields = "returnFields=PROJECT_CODE,DKBH";
			
		}
		else{
			layerStr = "layerName=" + layerName;
			returnFields = "returnFields=PROJECT_CODE";
		}
		// Quotes in the case code are doubled before encoding so a code containing an apostrophe
		// stays inside the literal.
		whereStr = "whereClause=PROJECT_CODE='" + escapeQuotes(fileCode) + "'";
		try{
			whereStr=URLEncoder.encode(whereStr, "UTF-8");
		}
		catch(Exception e){
			e.printStackTrace();
			Loggers.error(e.getMessage());
			return whereStr+"，转码失败";
		}
		checkSpatialUrl = checkSpatialUrl +"?"+ layerStr + "&" + returnFields + "&"+ whereStr;
		// gbk applies only when decoding an error body; doUpdate always decodes a 200 reply as
		// UTF-8.
		String content = doUpdate(checkSpatialUrl,"gbk");
		Loggers.info("当前图层："+layerName);
		Loggers.info("是否检查多地块："+checkDKBH);
		Loggers.info("属性查询服务地址："+checkSpatialUrl);
		Loggers.info("查询返回结果："+content);
		JSONObject jsonObject =  null;
		
		// The service can report errors inside a normal body, so the text is checked for dci_error
		// and WrongMsg before it is parsed.
		if(content.contains("dci_error") || content.contains("WrongMsg")){
			Loggers.error(this,content);
			return "调用空间服务失败，请联系系统管理员！\t\n"+content;
		}
		try {
			jsonObject = JSONObject.parseObject(content);
		} catch (Exception e) {
			Loggers.error(this,content);
			return "调用空间服务失败，请联系系统管理员！\t\n"+content;
		}
		
		// A reply with no Count is treated the same as zero features, meaning no parcel has been
		// drawn yet.
		if(jsonObject==null || jsonObject.get("Count")==null)
			return "空间上的地块不存在，请绘制！";
		
		Integer count = Integer.parseInt(jsonObject.get("Count").toString());
		if(count <= 0){
			Loggers.info("检测结果为：false，不允许往下发送");
			return "空间上的地块不存在，请绘制！";
		}
		
		JSONObject json = null;
		JSONArray jsonArray = jsonObject.getJSONArray("Result");
			if(checkDKBH)
			{
				// The form's BZ_DKZB rows must number exactly Count, and each row's trimmed DKBH
				// must equal the DKBH of some feature. For example, form {D1,D2} against spatial
				// {D2,D1} passes, and form {D1,D1} against spatial {D1,D2} also passes, because
				// matching is checked only from the form side.
				Project project = planningProjectService.getProjectByCaseCode(fileCode);
				ProjectDataEngine projectDataEngine=new ProjectDataEngine();
				try{
					projectDataEngine.init(project);
					Loggers.info("-------------项目数据引擎初始化成功------------");
				}catch(Exception e){
					e.printStackTrace();
					Loggers.info("-------------项目数据引擎初始化失败------------");
					Loggers.info("项目数据引擎初始化错误信息："+e.getMessage());
					return "数据引擎初始化错误，请联系管理员！";
				}
					DataEntitySet entitySet=projectDataEngine.getDataEntitySet("BZ_DKZB");
					if(entitySet==null)
					{
						Loggers.info("检测结果为：false，mis地块编号和空间地块编号数据条目不匹配");
						return "表单地块编号不存在，请检查！";
					}
					if(entitySet.getDataEntities().size()!=count)
					{
						Loggers.info("检测结果为：false，mis地块编号和空间地块编号数据条目不匹配");
						Loggers.info("MIS地块编号条目："+entitySet.getDataEntities().size());
						Loggers.info("空间地块编号条目："+count);
						return "表单地块个数与空间上的地块个数不一致，请检查！";
					}
					
					//循环比较MIS上的地块编号在空间上是否存在
					for(DataEntity entity : entitySet.getDataEntities())
					{
						Boolean compareSuccess=false;//是否比较成功
						String mDKBH=entity.getValue("DKBH")==null?"":entity.getValue("DKBH").toString().trim();//mis系统地块编号
						
						for (Object object : jsonArray)
						{
							json = (JSONObject) JSONObject.toJSON(object);
							// Features without a DKBH are never matched. A form row with a null
							// DKBH therefore never matches and fails with an empty parcel number
							// in the message.
							if(json.get("DKBH")==null || entity.getValue("DKBH")==null)
								continue;
							
							String sDKBH=json.get("DKBH").toString().trim();//空间数据地块编号
							Loggers.info("空间地块编号："+sDKBH);
							Loggers.info("MIS地块编号："+mDKBH);
							
							if(sDKBH.equals(mDKBH))
							{
								compareSuccess=true;
								break;
							}
						}
						if(!compareSuccess)
						{
							Loggers.info("检测结果为：false，不允许往下发送");
							Loggers.info("地块编号"+mDKBH+"在空间库中未匹配到");
							return "表单地块"+mDKBH+"与空间上的地块不匹配，请检查！";
						}
					}
				
				Loggers.info("检测结果为：true，允许往下发送");
				return "success";
			}
			
			Loggers.info("检测结果为：true，允许往下发送");
			return "success";
	}
	
	protected String updateData(List<Map<String,Object>> graphMetaDataList,ProjectDataEngine projectDataEngine,String fileCode,String layerName,Project project,String fields)
	{
		// For each entity of each entity set, builds a comma-separated list of FIELD=value pairs
		// from the metadata rows that pass canContinue, then posts one update per entity, limited
		// to the case's features. The first failed post is returned. With no entity sets at all, a
		// message is returned instead of "success".
		List<DataEntitySet> entitySets =projectDataEngine.getDataEntitySets();
		if(entitySets!=null && entitySets.size()>0)
		{
			for(DataEntitySet entitySet : entitySets)
			{
				String metaDataObject=entitySet.getDataObject().getMetadataobject();
				
				List<DataEntity> entities=entitySet.getDataEntities();
				if(entities!=null && entities.size()>0)
				{
					for(DataEntity entity : entities)
					{						
						String updateStr="";//更新的图层字段与字段值
						String conditionStr="";//更新条件
						
						
						for(Map<String,Object> map : graphMetaDataList )
						{
							if(map.get("METADATAENGLISHNAME") == null)
								continue;
							
							String metaDataName=map.get("METADATAENGLISHNAME").toString();//metadata名称
							String dataObject=map.get("DATAOBJECT").toString();//数据表
							String dataObjectDetail=map.get("DATAOBJECTDETAIL").toString();//字段名称
						
							// canContinue restricts the update to the fields listed for the layer
							// in businessLayer.xml; an empty list allows every field.
							if(!canContinue(metaDataName,fields))
								continue;
							
							Object value=null;
							//【1】.先判断是否为业务表字段
							CustomDataModelDefault dataModel = CustomModelEngine.getCustomDataModel("pcc_project");		            
							if( dataModel != null){
								List<CustomDataField> fieldList = dataModel.getCustionDataFields();
								for(CustomDataField dataField : fieldList)
								{
									if(dataField.getName().toUpperCase().equals(dataObjectDetail.toUpperCase()))
									{
										Loggers.info("系统字段："+dataField.getName());
										Loggers.info("系统字段类型："+dataField.getDataType());
										try {
											//从本表中取数据
											value=ReflectUtil.getValue(project, dataField.getName());
											if(value == null)
												continue;
											// formatValue turns the value into update syntax:
											// strings are quoted with their quotes doubled, dates
											// become to_date expressions, and numbers and booleans
											// are left as they are.
											value=formatValue(dataField.getDataType(),value);
											updateStr+=metaDataName+"="+value + ",";
										} catch (Exception e) {
											Loggers.error(e.getMessage());
											e.printStackTrace();
										}
									}
								}
							} 

							//【2】.判断是否为附表字段
							DataObjectDetail objDetail = entitySet.getDataObjectDetail(dataObjectDetail);
							// When the entity set has no such column, the rest of this metadata
							// row is skipped, but any project value appended above stays in the
							// list.
							if(objDetail == null)
								continue;
							// The entity's own column is used only when the set's metadata object
							// names the same table as DATAOBJECT, compared ignoring case.
							if(objDetail!=null && metaDataObject.toUpperCase().equals(dataObject.toUpperCase()))
							{
								 value=entity.getValue(dataObjectDetail);
								 
								 if(value == null)
									 continue;
								 
								 value=formatValue(objDetail.getFielddatatype(),value);
								 // OPYEAR is taken from the project's creation time rather than
								 // from the form value. getYear counts years from 1900, so 1900 is
								 // added back.
								 if(metaDataName.toUpperCase().equals("OPYEAR"))
								 {
									 Loggers.info("--------业务年份 取登记日期的年份-------");
									 Loggers.info("登记日期："+project.getCreateTime());
									 if(project.getCreateTime() == null)
										 continue;
									 value=project.getCreateTime().getYear()+1900;	
									 Loggers.info("业务年份："+value);
								 }
								 
								 if(value == null)
									 continue;
								 
								 updateStr+=metaDataName+"="+value+ ",";
							}
						}
						if(updateStr.equals(""))
							continue;
						// The trailing comma is removed, so "A=1,B='x'," becomes "A=1,B='x'".
						// Entities that produced no pairs were skipped above.
						updateStr=updateStr.substring(0, updateStr.length()-1);//更新属性集合
						
						Loggers.info("POST参数：" +"layerName=" + layerName + "&updatestr=" + updateStr + "&condition=" + conditionStr );
						if(conditionStr.equals("")){
							try {
								// The condition limits the update to this case's features, with
								// quotes doubled. Both the condition and the update text are
								// URL-encoded, and an encoding failure skips this entity.
								conditionStr="PROJECT_CODE='" + escapeQuotes(fileCode) + "'";
								Loggers.info("------编码前------");
								Loggers.info("conditionStr:" + conditionStr);
								Loggers.info("updateStr:" + updateStr);
								conditionStr=URLEncoder.encode(conditionStr, "UTF-8");
								updateStr=URLEncoder.encode(updateStr, "UTF-8");
								Loggers.info("------编码后------");
								Loggers.info("conditionStr:" + conditionStr);
								Loggers.info("updateStr:" + updateStr);
							} catch (Exception e) {
								Loggers.error(e.getMessage());
								continue;
							}
						}else{
							conditionStr+=" and PROJECT_CODE='"+escapeQuotes(fileCode)+"'";
							Loggers.info("------编码前------");
							Loggers.info("conditionStr:" + conditionStr);
							Loggers.info("updateStr:" + updateStr);
							try {
								conditionStr=URLEncoder.encode(conditionStr, "UTF-8");
								updateStr=URLEncoder.encode(updateStr, "UTF-8");
								Loggers.info("------编码后------");
								Loggers.info("conditionStr:" + conditionStr);
								Loggers.info("updateStr:" + updateStr);
							} catch (Exception e) {
								Loggers.error(e.getMessage());
								continue;
							}
						}
						 
						String updateSpatialUrl = GlobalProperties.getProperty("updateSpatial.url");
						String params="layerName=" + layerName + "&updatestr=" + updateStr + "&condition=" + conditionStr;
						Loggers.info("空间库服务地址：" + updateSpatialUrl);
						// gbk applies only if the service answers with an error body; a 200 reply
						// is always decoded as UTF-8.
						String res=doUpdatePost(updateSpatialUrl,params,"gbk");
						Loggers.info(res);
						if(!res.equals("success"))
							return  res;
					}
				}
			}
			return  "success";
		}
		return "未找到可更新的表单数据！";
	}
	
	/**
	 * 判断是否可以更新
	 * @param metaDataName 图层字段名称
	 * @param fields 配置的字段
	 * @return
	 */
	protected boolean canContinue(String metaDataName,String fields){
		// A null or empty field list allows every field. Otherwise the name must equal one listed
		// field, trimmed and ignoring case; for example fields " a, B" lets the metadata name "b"
		// through.
		if(fields!=null && !fields.equals("")){
			String[] fieldArr=fields.trim().split(",");
			for(String field : fieldArr)
			{
				if(metaDataName.toUpperCase().trim().equals(field.toUpperCase().trim()))
					return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * <p>标题:updateSpatialProject</p>
	 * <p>功能:更新空间库项目属性信息</p>
	 * <p>参数说明</p>
	 * <p>@param fileCode
	 * <p>@param property
	 * <p>@param value
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	@SuppressWarnings("unchecked")
	public String updateSpatialProject(String fileCode,String property,String value)
	{
		// Updates one attribute on every layer that businessLayer.xml lists for the case's
		// business, and stops at the first failure. If no Business matches, the result is
		// "success" with nothing updated.
		if(fileCode!=null && !fileCode.equals("")){
			//获取项目
			Project project = planningProjectService.getProjectByCaseCode(fileCode);
			if(project==null)
				return "未找到案卷编号为:【"+fileCode+"】的项目";
			//获取图层
			Document doc = Configuration.initConfiguration("businessLayer.xml");
			if (doc == null)
				return "未找到businessLayer.xml文件！";
		
			//查找业务类型需要转移空间数据的图层
			Boolean isExist=false;
			for (Iterator iterator = doc.selectNodes("config/Business").iterator(); iterator.hasNext();)
			{
				Element business=(Element)iterator.next();
				
				String businessIdStr=business.attributeValue("id");
				String[] businessIds=businessIdStr.split(",");
				for(String businessId : businessIds){
					if(businessId ==null || businessId.equals(""))
						continue;
					if(Integer.parseInt(businessId)==project.getBusinessId())
					{
						isExist=true;
						break;
					}
				}
				
				if(!isExist)
					continue;
			
				//获取图层
				for (Iterator items=doc.selectNodes("config/Business[@id='" + businessIdStr+ "']/Item").iterator(); items.hasNext();)
				{
					Element layer=(Element)items.next();
					String layerName=layer.attributeValue("layer");//图层名称
					if(layerName==null)
						return "请检查businessLayer.xml配置！";
					
					if(layerName.equals("") ) 
						return "请检查businessLayer.xml配置！";
	
					// Each layer gets its own POST, with the value's quotes doubled and the value
					// encoded as doUpdateSpatial does.
					String result = doUpdateSpatial(fileCode,layerName,property,value);
					if(!"success".equals(result))
						return result;
				}
				break;
			} 
		}
		else
			return "案卷编号为空！";
		
		return "success";
	}
	
	/**
	 * 
	 * <p>标题:doUpdatePost</p>
	 * <p>功能:UrlConn post请求调用</p>
	 * <p>参数说明</p>
	 * <p>@param updateSpatialUrl
	 * <p>@param params
	 * <p>@return</p>
	 * <p>返回值: String</p>
	 */
	public String doUpdatePost(String updateSpatialUrl,String params){
		// Uses UTF-8 to decode any error body.
		return doUpdatePost(updateSpatialUrl, params, "utf-8");
	}
	
	/**
	 * POSTs the params as the request body, so callers must URL-encode them first. A 200 reply
	 * counts as success unless its body contains dci_error or WrongMsg. Any other status returns a
	 * message built from the error body decoded with code, and an exception returns its message.
	 * The connection is disconnected in finally on every path.
	 */
	public String doUpdatePost(String updateSpatialUrl,String params,String code){
		String content=null;
		HttpURLConnection httpurlconnection=null;
		try {
			//【4】根据URL获取一个HTTP连接对象
			URL url = new URL(updateSpatialUrl);
			//【5】转换成HttpURLConnecion对象
			httpurlconnection = (HttpURLConnection) url.openConnection();
			
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setDoOutput(true);   
			// getBytes uses the platform default charset, so the params are expected to be plain
			// ASCII once they have been URL-encoded.
			byte[] bytes= params.getBytes();
			// Opening the output stream connects implicitly, so the connect call that follows has
			// no further effect.
			httpurlconnection.getOutputStream().write(bytes);// 输入参数    
			
			httpurlconnection.connect();
			//【9】获取响应数据
			int resState = httpurlconnection.getResponseCode();
			
			
			Loggers.info("状态:"+resState);
			if(resState==200){
				//【10】获取文件返回的输入流，也就是返回的数据流
				InputStream in = httpurlconnection.getInputStream(); 
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null){
					stringBuffer.append(line); 
				}
				reader.close();
				content=stringBuffer.toString(); //返回结果
				// A 200 status alone does not mean success; the service can put its error markers
				// inside a normal body.
				if(content.contains("dci_error") || content.contains("WrongMsg")){
					Loggers.info("调用空间服务失败，请联系系统管理员！\t\n"+content);
					return "调用空间服务失败，请联系系统管理员！\t\n"+content;
				}
				Loggers.info("success");
				return "success";
			}
			else{
				//【10】获取文件返回的输入流，也就是返回的数据流
				InputStream in = httpurlconnection.getErrorStream(); 
				// When the server sends no error body, getErrorStream returns null, and the
				// exception that follows is turned into the returned message by the catch below.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, code));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null){
					stringBuffer.append(line); 
				}
				reader.close();
				
				content=stringBuffer.toString(); //返回结果
				Loggers.error(this,"调用空间服务失败，请联系系统管理员！\t\n"+content);
				return "调用空间服务失败，请联系系统管理员！\t\n"+content;
			}
		}
		catch (Exception e) 
		{
			Loggers.error(e.getMessage());
			return e.getMessage();
		}finally{
			if(httpurlconnection!=null)
				httpurlconnection.disconnect();
		}
	}
	
	/**
	 * 
	 * <p>标题:doUpdate</p>
	 * <p>功能:调用空间库服务</p>
	 * <p>参数说明</p>
	 * <p>@param checkSpatialUrl
	 * <p>@return
	 * <p>返回值: String</p>
	 */
	public String doUpdate(String checkSpatialUrl){
		// Decodes any error body as UTF-8.
		return doUpdate(checkSpatialUrl, "utf-8");
	}
	
	/**
	 * Sends a GET request and returns the raw body: the normal body on 200, the error body
	 * otherwise (which is also logged), or the exception's string form on failure. Callers can
	 * only tell these apart by trying to parse the text as JSON.
	 */
	public String doUpdate(String updateSpatialUrl,String code)
	{
		String content=null;
		HttpURLConnection httpurlconnection=null;
		try {
			//【4】根据URL获取一个HTTP连接对象
			URL url = new URL(updateSpatialUrl);
			//【5】转换成HttpURLConnecion对象
			httpurlconnection = (HttpURLConnection) url
					.openConnection();
			//【6】设置请求的MIME类型
			httpurlconnection.setRequestProperty("Content-type", "text/html");
			
			//【7】设置字符编码
			httpurlconnection.setRequestProperty("Accept-Charset", "utf-8");
			httpurlconnection.setRequestProperty("contentType", "utf-8");
			//【8】连接上面url
			httpurlconnection.connect();
			//【9】获取响应数据
			int resState = httpurlconnection.getResponseCode();
			Loggers.info("状态:"+resState);
			if(resState==200){
				//【10】获取文件返回的输入流，也就是返回的数据流
				InputStream in = httpurlconnection.getInputStream(); 
				// A 200 body is always decoded as UTF-8; code affects only the error body.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				
				while ((line = reader.readLine()) != null){
					stringBuffer.append(line); 
				}
				reader.close();
				content=stringBuffer.toString(); //返回结果
			}
			else{
				//【10】获取文件返回的输入流，也就是返回的数据流
				InputStream in = httpurlconnection.getErrorStream(); 
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, code));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				
				while ((line = reader.readLine()) != null){
					stringBuffer.append(line); 
				}
				reader.close();
				content=stringBuffer.toString(); //返回结果
				Loggers.error(this,content);
			}
		}
		catch (Exception e) {
			Loggers.error(e.getMessage());
			content=e.toString();
		}finally{
			if(httpurlconnection!=null)
				httpurlconnection.disconnect();
		}
		return content;
	}
	
	
	/**
	 * 
	 * <p>标题:formatValue</p>
	 * <p>功能:根据字段类型返回字段值格式</p>
	 * <p>参数说明</p>
	 * <p>@param fieldType
	 * <p>@param value
	 * <p>@return</p>
	 * <p>返回值: Object</p>
	 */
	protected Object formatValue(String fieldType,Object value){
		// Strips any package prefix from the type, so "java.lang.String" becomes "String". INT,
		// DECIMAL and BOOLEAN values are returned unchanged. STRING values are quoted with their
		// quotes doubled, so O'B becomes 'O''B'. DATE values become a to_date expression. Any
		// other type gives null, and a null fieldType throws.
		Loggers.info("字段类型："+fieldType);
		Loggers.info("格式化之前的值："+value);
		fieldType=fieldType.substring(fieldType.lastIndexOf(".")+1);
		if(fieldType.toUpperCase().equals("INT")  ||
		    fieldType.toUpperCase().equals("DECIMAL") ||
		    fieldType.toUpperCase().equals("BOOLEAN"))
		{//直接返回原值
			Loggers.info("格式化之后的值："+value);
			return value;
		}
		else if(fieldType.toUpperCase().equals("STRING"))
		{
			value="'" + escapeQuotes(String.valueOf(value)) + "'";
			Loggers.info("格式化之后的值："+value);
			return value;
		}
		else if(fieldType.toUpperCase().equals("DATE")) //oracle
		{
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// SimpleDateFormat.format accepts only a Date or a Number, and any other value throws
			// IllegalArgumentException. The Java pattern matches the to_date mask used on the next
			// line.
			value=formatDate.format(value);
			value="to_date('" + value + "','yyyy-mm-dd HH24:mi:ss')";
			Loggers.info("格式化之后的值："+value);
			return value;
		}
		return null;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted literal, for example it's
	 * becomes it''s. Null passes through unchanged.
	 */
	private static String escapeQuotes(String value){
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public String copyWorkLayer(String fromFileCode, String toFileCode) {
		// Copies the CAD drawing <from>.dwg, stored under /WorkLayer in the CADWorkLayer store, to
		// <to>.dwg by going through a temporary file. It returns an empty string on success and a
		// message when either code is blank, the source is missing, or the transfer fails. For
		// example, the codes A1 and B2 copy /WorkLayer/A1.dwg to /WorkLayer/B2.dwg.
		if(StringUtil.isEmpty(fromFileCode) || StringUtil.isEmpty(toFileCode))
			return "案卷编号不能为空！";
		
		String configName="CADWorkLayer";
		String ifile=null;
		String fromfileAttributes=String.format("{\"filename\":\"%s.dwg\",\"realpath\":\"/WorkLayer/%s.dwg\"}",fromFileCode,fromFileCode);
		String tofileAttributes=String.format("{\"filename\":\"%s.dwg\",\"realpath\":\"/WorkLayer/%s.dwg\"}",toFileCode,toFileCode);
		RSFileStoreService rSFileStoreService = new RSFileStoreService();
		if(!rSFileStoreService.exists(configName,null, fromfileAttributes)){
			return String.format("not exists %s WorkLayer", fromFileCode);
		}
		// The stored file is located by its attributes, with a null first argument.
		String rIfile=fileStoreService.getOneFile(ifile, fromfileAttributes);
		String filename=fileStoreService.getFileName(configName, rIfile);
		if(StringUtil.isEmpty(filename))
			filename=rIfile;
		try {
			// The file is downloaded into a temporary file, closed, and then uploaded again under
			// the target attributes. deleteOnExit acts as a fallback, and the explicit delete
			// after the upload removes the file right away.
			File file=File.createTempFile( configName+"_", null);
			FileOutputStream fos=new FileOutputStream(file);
			fileStoreService.get(configName, rIfile, fos);
			fos.close();
			file.deleteOnExit();
			FileInputStream fileInputStream = new FileInputStream(file);
			
			fileStoreService.save(configName, tofileAttributes, fileInputStream);
			fileInputStream.close();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return String.format("copy %s WorkLayer failed: %s", fromFileCode, e.getMessage());
		}
		
		return "";
	}
}
