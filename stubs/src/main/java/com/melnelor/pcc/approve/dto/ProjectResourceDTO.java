/* Stand-in for the platform's ProjectResourceDTO (a node of a project's resource tree). */
package com.melnelor.pcc.approve.dto;

import java.util.ArrayList;
import java.util.List;

public class ProjectResourceDTO {

    private Integer id;
    private String name;
    private String type;
    private String resourceId;
    private List<ProjectResourceDTO> children = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public List<ProjectResourceDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ProjectResourceDTO> children) {
        this.children = children;
    }
}
