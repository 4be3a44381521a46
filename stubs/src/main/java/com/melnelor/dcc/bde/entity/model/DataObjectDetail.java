/* Stand-in for the platform's DataObjectDetail (a column of a business table, table BDE_DATAOBJECTDETAIL). */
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
@Table(name = "BDE_DATAOBJECTDETAIL")
@DataBase("instances")
public class DataObjectDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer dataObjectId;
    private String name;
    private String fielddatatype;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_BDE_DATAOBJECTDETAIL", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "DATAOBJECTID")
    public Integer getDataObjectId() {
        return dataObjectId;
    }

    public void setDataObjectId(Integer dataObjectId) {
        this.dataObjectId = dataObjectId;
    }

    /** The column's name. */
    @Column(name = "NAME", length = 100)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The column's data type (String, Int, Decimal, Boolean, Date, ...). */
    @Column(name = "FIELDDATATYPE", length = 50)
    public String getFielddatatype() {
        return fielddatatype;
    }

    public void setFielddatatype(String fielddatatype) {
        this.fielddatatype = fielddatatype;
    }
}
