/* Stand-in for the platform's MaterialDirectoryInst (a folder of a material category: sub-folders and files). */
package com.melnelor.pcc.approve.entity.instance;

import java.util.ArrayList;
import java.util.List;

public class MaterialDirectoryInst {

    private Integer id;
    private String directoryName;
    private List<MaterialDirectoryInst> children = new ArrayList<>();
    private List<MaterialFile> materialFiles = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /** The sub-folders. */
    public List<MaterialDirectoryInst> getChildren() {
        return children;
    }

    public List<MaterialFile> getMaterialFiles() {
        return materialFiles;
    }
}
