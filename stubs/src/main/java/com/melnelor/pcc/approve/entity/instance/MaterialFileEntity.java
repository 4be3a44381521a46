/* Stand-in for the platform's MaterialFileEntity (a material file in a project's folder, table PCC_MATERIALFILE;
   the stored bytes, column CONTENT, are not mapped: MaterialInstanceService reads them). */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "PCC_MATERIALFILE")
@DataBase("instances")
public class MaterialFileEntity implements Serializable, MaterialFile {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer directoryId;
    private String fileName;
    private String extension;
    private String fullPath;
    private String guid;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_MATERIALFILE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** The folder (PCC_MATERIALDIRECTORYINST) holding the file. */
    @Column(name = "DIRECTORYID")
    public Integer getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(Integer directoryId) {
        this.directoryId = directoryId;
    }

    @Override
    @Column(name = "FILENAME", length = 500)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    @Column(name = "EXTENSION", length = 50)
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    @Column(name = "FULLPATH", length = 1000)
    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    @Override
    @Column(name = "GUID", length = 128)
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
