package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.datagrid.IDataGrid;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.planning.entity.instance.ExportTask;

/**
 * 项目导出任务
 */
public interface ExportTaskService {

    /**
     * 获取导出任务列表
     * @param state 任务状态
     * @param username 用户名称
     * @param title 任务标题
     * @param pageSize 分页大小，小于0时不分页
     * @param pageIndex 页码
     */
    IDataGrid<ExportTask> listTask(String[] state, String username, String title, int pageSize, int pageIndex);

    /**
     * 创建导出任务，相同项目存在等待开始或正在处理的任务时返回该任务
     * @param exportTask 导出任务
     */
    ExportTask create(ExportTask exportTask);

    /**
     * 删除导出任务（正在处理的任务不删除）
     * @param id 导出任务Id
     */
    boolean delete(Integer... id);

    /**
     * 激活失败任务
     * @param id 导出任务Id
     */
    boolean active(int id);

    /**
     * 项目状态变化后重新加入导出任务
     * @param user 当前用户
     */
    void executeTaskReady(UserDTO user);
}
