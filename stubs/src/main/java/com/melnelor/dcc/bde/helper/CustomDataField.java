/* Stand-in for the platform's CustomDataField (a field of a custom data model such as pcc_project:
   a bean property name and its data type, table BDE_CUSTOMDATAFIELD). */
package com.melnelor.dcc.bde.helper;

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
@Table(name = "BDE_CUSTOMDATAFIELD")
@DataBase("instances")
public class CustomDataField implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String modelName;
    private String name;
    private String dataType;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_BDE_CUSTOMDATAFIELD", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "MODELNAME", length = 100)
    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Column(name = "NAME", length = 100)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "DATATYPE", length = 50)
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
