/* Stand-in for the platform's MaterialCategoryInst (a project's material category and its top folders). */
package com.melnelor.pcc.approve.entity.instance;

import java.util.ArrayList;
import java.util.List;

public class MaterialCategoryInst {

    private Integer id;
    private String categoryInstName;
    private List<MaterialDirectoryInst> children = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategoryInstName() {
        return categoryInstName;
    }

    public void setCategoryInstName(String categoryInstName) {
        this.categoryInstName = categoryInstName;
    }

    /** The category's top folders. */
    public List<MaterialDirectoryInst> getChildren() {
        return children;
    }
}
