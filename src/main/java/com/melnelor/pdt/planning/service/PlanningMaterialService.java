package com.melnelor.pdt.planning.service;

import com.melnelor.dcc.security.api.account.UserDTO;

/**
 * 规划业务 -> 获取办件材料
 */
public interface PlanningMaterialService {

    /**
     * 获取项目材料列表（xml）
     * @param projectCode 项目编号
     * @param caseCode 案卷编号
     */
    String getXmlMaterialList(String projectCode, String caseCode);

    /**
     * 按文件名查询材料文件列表（xml）
     * @param keyStr 关键字，|分隔
     * @param pageIndex 页码
     * @param pageSize 分页大小
     */
    String queryXmlFileList(String keyStr, Integer pageIndex, Integer pageSize);

    /**
     * 下载材料到指定目录，返回文件URL
     * @param id 材料文件Id
     * @param basePath 保存目录
     * @param userDTO 用户
     */
    String downloadMaterial2(Integer id, String basePath, UserDTO userDTO) throws Exception;

    /**
     * 下载材料到应用的临时目录，返回文件URL
     * @param id 材料文件Id
     * @param appName 应用名称
     * @param userDTO 用户
     */
    String downloadMaterial(Integer id, String appName, UserDTO userDTO) throws Exception;
}
