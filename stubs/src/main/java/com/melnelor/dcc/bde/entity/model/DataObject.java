/* Stand-in for the platform's DataObject (a business table of a data model, table BDE_DATAOBJECT). */
package com.melnelor.dcc.bde.entity.model;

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
@Table(name = "BDE_DATAOBJECT")
@DataBase("instances")
public class DataObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer dataModelId;
    private String name;
    private String metadataobject;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_BDE_DATAOBJECT", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "DATAMODELID")
    public Integer getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(Integer dataModelId) {
        this.dataModelId = dataModelId;
    }

    /** The business table's name. */
    @Column(name = "NAME", length = 100)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "METADATAOBJECT", length = 100)
    public String getMetadataobject() {
        return metadataobject;
    }

    public void setMetadataobject(String metadataobject) {
        this.metadataobject = metadataobject;
    }
}
