/*
 * Runs project export tasks kept as ExportTaskEntity rows, whose state string moves from "等待开始" to
 * "正在处理" and then to "已经完成" or "处理失败". Query methods list tasks, optionally paged and filtered,
 * while create, save, delete and active change single tasks. On a fixed delay, executeCommand
 * claims one waiting task through setProcessing's row lock, zips the project's material tree in
 * memory and uploads it by FTP, then records the outcome and updates the project's ExportTaskReady
 * row. Two other scheduled jobs put processing or failed tasks back to waiting once their stopTime
 * is older than maxProcessing.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.base.datagrid.DataGridImpl;
import com.melnelor.bdf.base.datagrid.IDataGrid;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.format.DateTime;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.ftp.FtpParameter;
import com.melnelor.bdf.util.ftp.FtpUtil;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pdt.planning.entity.instance.ExportTask;
import com.melnelor.pdt.planning.entity.instance.ExportTaskCommand;
import com.melnelor.pdt.planning.entity.instance.ExportTaskEntity;
import com.melnelor.pdt.planning.entity.instance.ExportTaskReady;
import com.melnelor.pdt.planning.entity.instance.ExportTaskReadyEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("exportTaskService")
public class ExportTaskServiceImpl implements ExportTaskService{
	@Autowired
	@Qualifier("baseDao")
	private HibernateDao baseDao;
	@Autowired
	@Qualifier("projectService")
	private ProjectService projectService;
	@Resource
	private ProjectMaterialService projectMaterialService;
	@Resource
	private MaterialInstanceService materialInstanceService;

	public List<ExportTask> listTask() {
		return baseDao.criteria(ExportTaskEntity.class);
	}

	/**
	 * Age limit in milliseconds for both reset jobs, compared against stopTime: 1000 * 60 * 30 =
	 * 1,800,000 ms, which is 30 minutes.
	 */
	private long maxProcessing = 1000 * 60 * 30;
	public long getMaxProcessing() {
		return maxProcessing;
	}
	public void setMaxProcessing(long maxProcessing) {
		this.maxProcessing = maxProcessing;
	}

	public List<ExportTask> listTask(String[] state) {
		// An absent or empty array becomes a one-element array so the IN restriction always gets a
		// value; unlike the paged overloads, this one never drops the state filter.
		if(state == null || state.length == 0)
			state = new String[]{""};
		return baseDao.criteria(ExportTaskEntity.class, Restrictions.in("state", state));
	}

	/**
	 * A negative pageSize returns every matching row with total set to its size; otherwise a
	 * separate count query gives the total and pageIndex and pageSize are passed straight to the
	 * DAO.
	 */
	public IDataGrid<ExportTask> listTask(String[] state, int pageSize, int pageIndex) {
		List<Criterion> criterions =new ArrayList<>();
		if(state!=null && state.length>0)
			criterions.add(Restrictions.in("state", state));
		IDataGrid<ExportTask> data = new DataGridImpl<>();
		if(pageSize < 0){
			List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class, criterions, Order.desc("starttime"));
			data.setRows(list);
			data.setTotal(list.size());
		}else{
			int count = baseDao.count(ExportTaskEntity.class,criterions);
			List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class,criterions,Order.desc("starttime"),pageIndex,pageSize);
			data.setRows(list);
			data.setTotal(count);
		}
		return data;
	}

	@Override
	public IDataGrid<ExportTask> listTask(String[] state, String username,String title,int pageSize,int pageIndex){
		List<Criterion> criterions =new ArrayList<>();
		if(state!=null&&state.length>0)
			criterions.add(Restrictions.in("state", state));
		if(StringUtils.isNotEmpty(username))
			criterions.add(Restrictions.eq("username", username));
		if(StringUtils.isNotEmpty(title))
			criterions.add(Restrictions.like("title", title,MatchMode.ANYWHERE));
		IDataGrid<ExportTask> data = new DataGridImpl<>();
		if(pageSize < 0){
			List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class,criterions,Order.desc("starttime"));
			data.setRows(list);
			data.setTotal(list.size());
		}else{
			int count = baseDao.count(ExportTaskEntity.class, criterions);
			List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class,criterions,Order.desc("starttime"),pageIndex,pageSize);
			data.setRows(list);
			data.setTotal(count);
		}
		return data;
	}

	public ExportTask get(int id) {
		return (ExportTask) baseDao.get(ExportTaskEntity.class, id);
	}

	/**
	 * When an id is set, every copyable property of the argument is copied onto the loaded row,
	 * which is then saved and returned, so callers must use the return value rather than their own
	 * object.
	 */
	public ExportTask save(ExportTask exportTask) {
		if(exportTask.getId() != null)
		{
			ExportTask persistTask = get(exportTask.getId());
			BeanUtils.copyProperties(exportTask, persistTask);
			exportTask = persistTask;
		}		
		baseDao.save(exportTask);
		return exportTask;
	}

	@Override
	@Transactional
	public ExportTask create(ExportTask exportTask) {
		//查找相同项目是否存在等待开始和正在处理的任务
		int projectId = exportTask.getProjectId();
		// A project may have only one waiting or processing task; if one exists it is returned
		// unchanged and the argument is not saved.
		List<ExportTask> etList = baseDao.criteria(ExportTaskEntity.class
				,Restrictions.and(Restrictions.eq("projectid", projectId)
						, Restrictions.in("state", new String[]{"等待开始", "正在处理"})));
		if(etList != null && etList.size() > 0){
			return etList.get(0);
		}
		// The id is cleared so save inserts a new row instead of overwriting an existing task.
		exportTask.setId(null);
		return save(exportTask);
	}

	@Override
	public boolean delete(Integer... id) {
		if(id == null || id.length == 0){
			return true;
		}
		Map<String,Object> args = new HashMap<String, Object>();
		args.put("state", new String[]{"正在处理"});
		args.put("id", id);
		// Tasks in state "正在处理" are excluded from the delete, so they survive the call; it returns
		// true regardless of how many rows were removed.
		baseDao.executeHql(ExportTaskEntity.class, "delete from ExportTaskEntity where state not in (:state) and id in (:id)", args);
		return true;
	}
	/**
	 * 激活失败任务
	 */
	@Override
	public boolean active(int id) {
		// Only a task in state "处理失败" is requeued; its message is cleared and stopTime is
		// restamped. Any other state returns false.
		ExportTask task = (ExportTask) baseDao.get(ExportTaskEntity.class, id);
		if(task.getState().equals("处理失败")) {
			task.setState("等待开始");
			task.setMessage(null);
			task.setStopTime(new Date());
			baseDao.save(task);
			return true;
		}
		return false;
	}

	@Transactional
	@Scheduled(fixedDelayString = "${export.task.execute.interval}", initialDelayString = "${export.task.execute.interval}")
	public void executeCommand(){
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("state", "等待开始"));
		List<ExportTask>list = baseDao.criteria(ExportTaskEntity.class, criterions,1,10);
		ExportTask exportTask = null;
		for (ExportTask item : list) {
			if (setProcessing(item)) {
				exportTask = item;
				break;
			}
		}
		if (exportTask == null)
			return;
		Project project = projectService.getProject(exportTask.getProjectId().intValue());
		// A missing project ends the task as failed without attempting the export.
		if(project==null){
			exportTask.setState("处理失败");
			exportTask.setMessage("导出失败：项目不存在");
			exportTask.setStopTime(new Date());
			baseDao.save(exportTask);
			return;
		}
		Map<String, Object> projectInfo = projectService.getProjectInfoByProjectId(exportTask.getProjectId());
		String filecode = Parse.getString(projectInfo.get("FILECODE"), "");
		// Name pattern: timestamp "yyyy-MM-dd_HHmmss", then "_" plus FILECODE when it is
		// non-empty, then "_" plus the project id and ".zip".
		String filename = DateTime.toDateString(new Date(), "yyyy-MM-dd_HHmmss");
		if(filecode != null && filecode.length() > 0){
			filename += "_" + filecode;
		}
		filename += "_" + project.getId() + ".zip";
		String message = "导出成功";
		boolean success = false;
		try {
			//打包项目材料并上传到任务的服务器
			ExportTaskCommand command = ExportTaskCommand.parse(exportTask.getCommand());
			// Only the "ftp" type, in any case, is accepted; any other type fails the task through
			// the catch below.
			if(!"ftp".equalsIgnoreCase(command.getType())){
				throw new IOException("不支持的服务器类型：" + command.getType());
			}
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			// The zip stream must be closed before toByteArray, because closing writes the
			// archive's trailing directory; the whole archive is held in memory.
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				for (MaterialCategoryInst category : projectMaterialService.getCategoryInstList(project.getId(), null, "project", null)) {
					zipDirectories(out, category.getCategoryInstName() + "/", category.getChildren());
				}
			}
			FtpUtil.upload(FtpParameter.parse(command.getUrl(), command.getUser(), command.getPwd()), filename, new ByteArrayInputStream(zip.toByteArray()));
			success = true;
		} catch (Exception e) {
			Loggers.error(e);
			message = "导出失败：" + e.getMessage();
		}
		if(success){
			//导出成功
			exportTask.setState("已经完成");
			ExportTaskReady etr = getExportTaskReady(project.getId());
			// On success the ready row is removed when the project state is "结案"; otherwise it is
			// created or refreshed with this task's title, command and the project state.
			if("结案".equals(project.getProcessState())){
				if(etr != null){
					baseDao.delete(etr);
				}
			}else{
				if(etr == null){
					etr = new ExportTaskReadyEntity();
				}
				etr.setProjectId(exportTask.getProjectId());
				etr.setTitle(exportTask.getTitle());
				etr.setCommand(exportTask.getCommand());
				etr.setProcessState(project.getProcessState());
				etr.setLastModified(new Date());
				baseDao.save(etr);
			}
		}else{
			//导出失败
			exportTask.setState("处理失败");
		}
		// The message and stopTime are written for both outcomes; stopTime is what
		// resetFailureTask later measures.
		exportTask.setMessage(message);
		exportTask.setStopTime(new Date());
		baseDao.save(exportTask);
	}
	/**
	 * Walks depth-first, so each directory's subdirectories are written before its own files,
	 * giving entries such as "Category/Dir/Sub/file.pdf". A null child list or file list adds
	 * nothing.
	 */
	protected void zipDirectories(ZipOutputStream out, String path, List<MaterialDirectoryInst> dirs) throws IOException {
		if(dirs == null)
			return;
		for (MaterialDirectoryInst dir : dirs) {
			String dirPath = path + dir.getDirectoryName() + "/";
			zipDirectories(out, dirPath, dir.getChildren());
			for (MaterialFile file : dir.getMaterialFiles() == null ? new ArrayList<MaterialFile>() : dir.getMaterialFiles()) {
				// The extension is appended only when missing: name "plan" with extension "pdf"
				// becomes "plan.pdf", while "plan.pdf" stays as is.
				String name = file.getFileName().endsWith("." + file.getExtension()) ? file.getFileName() : file.getFileName() + "." + file.getExtension();
				out.putNextEntry(new ZipEntry(dirPath + name));
				// The file content is written straight into the currently open entry, which is
				// then closed before the next one starts.
				materialInstanceService.download(file.getId(), out, null);
				out.closeEntry();
			}
		}
	}
	/**
	 * Claims a task on the session from getLocalSession, inside its own transaction, reloading the
	 * row with LockOptions.UPGRADE and rechecking its state under the lock so concurrent runs
	 * cannot both claim it. Every path ends the transaction and closes the session, and the commit
	 * happens before executeCommand does the export.
	 */
	protected boolean setProcessing(ExportTask exportTask){
		Session session = baseDao.getLocalSession(ExportTaskEntity.class);
		Transaction transaction = session.beginTransaction();
		try {
			exportTask = session.get(ExportTaskEntity.class, exportTask.getId(),LockOptions.UPGRADE);
			if(exportTask == null){
				//可能数据已被删除
				transaction.rollback();
				session.close();
				return false;
			}
			if(exportTask.getState().equals("等待开始")){
				exportTask.setState("正在处理");
				// stopTime holds the claim time here, which resetProcessingTask uses to detect
				// stalled work.
				exportTask.setStopTime(new Date());
				session.save(exportTask);
				transaction.commit();
				session.close();
				return true;
			}else{
				transaction.rollback();
				session.close();
				return false;
			}
		} catch (RuntimeException e) {
			if(transaction.isActive())
				transaction.rollback();
			session.close();
			throw e;
		}
	}

	@Transactional
	@Scheduled(fixedDelayString = "${export.task.reset.interval}", initialDelayString = "${export.task.reset.interval}")
	public void resetProcessingTask(){
		List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class,Restrictions.eq("state", "正在处理"));
		long current = new Date().getTime();
		for(ExportTask exportTask : list){
			if(exportTask.getStopTime().getTime() < current - maxProcessing){
				exportTask.setState("等待开始");
				exportTask.setStopTime(new Date());
				baseDao.save(exportTask);
			}
		}
	}

	@Transactional
	@Scheduled(fixedDelayString = "${export.task.reset.interval}", initialDelayString = "${export.task.reset.interval}")
	public void resetFailureTask(){
		List<ExportTask> list = baseDao.criteria(ExportTaskEntity.class,Restrictions.eq("state", "处理失败"));
		long current = new Date().getTime();
		for(ExportTask exportTask : list){
			if(exportTask.getStopTime().getTime() < current - maxProcessing){
				exportTask.setState("等待开始");
				exportTask.setStopTime(new Date());
				baseDao.save(exportTask);
			}
		}
	}

	/**
	 * 通过项目ID获取文件准备
	 * @param projectId
	 * @return
	 */
	protected ExportTaskReady getExportTaskReady(int projectId){
		// If several ready rows match the project, only the first is returned; null means there is
		// none.
		List<ExportTaskReady> list = baseDao.criteria(ExportTaskReadyEntity.class,Restrictions.eq("projectid", projectId));
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	public void executeTaskReady(){
		// Runs the ready-task SQL with a null user parameter.
		this.executeTaskReady(null);
	}
	@Override
	@Transactional
	public void executeTaskReady(UserDTO user){
		// Runs a named SQL statement from configuration, binding its first declared parameter to
		// the user name, or to null when no user is given.
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "executeTaskReady");
		Map<String,Object> args = new HashMap<String,Object>();
		if(user == null){
			args.put(config.getParamNameList().get(0), null);
		}else{
			args.put(config.getParamNameList().get(0), user.getUserName());
		}
		baseDao.sqlExecute(config.getDbName(),config.getSqlStr(), args);
	}
}
