/*
 * Builds a project-tree node from a project base record: type "projectBase", the record's id, XMMC
 * as the name and XMBH as the resource id. A null record gives null rather than an empty node.
 */
package com.melnelor.pdt.planning.dto;

import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pdt.planning.entity.instance.ProjectBase;

/**
 * 项目基本信息转换为项目树节点
 */
public class ProjectBaseDTOConverter {

    /**
     * 项目基本信息转换为项目树节点（类型：projectBase，名称：项目名称，资源Id：项目编号）
     * @param projectBase 项目基本信息
     */
    public static ProjectResourceDTO toDTO(ProjectBase projectBase) {
        if (projectBase == null) {
            return null;
        }
        ProjectResourceDTO dto = new ProjectResourceDTO();
        dto.setId(projectBase.getId());
        dto.setName(projectBase.getXMMC());
        dto.setType("projectBase");
        dto.setResourceId(projectBase.getXMBH());
        return dto;
    }
}
