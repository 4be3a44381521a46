/* Stand-in for the platform's GraphMetadataDTO (a graphic-to-business field mapping of a data model, table DAP_GRAPHMETADATA). */
package com.melnelor.dap.business.dto;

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
@Table(name = "DAP_GRAPHMETADATA")
@DataBase("instances")
public class GraphMetadataDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer datamodel;
    private String dataObject;
    private String dataObjectDetail;
    private String metaDataName;
    private String metaDataEnglishName;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_DAP_GRAPHMETADATA", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "DATAMODEL")
    public Integer getDatamodel() {
        return datamodel;
    }

    public void setDatamodel(Integer datamodel) {
        this.datamodel = datamodel;
    }

    @Column(name = "DATAOBJECT", length = 100)
    public String getDataObject() {
        return dataObject;
    }

    public void setDataObject(String dataObject) {
        this.dataObject = dataObject;
    }

    @Column(name = "DATAOBJECTDETAIL", length = 100)
    public String getDataObjectDetail() {
        return dataObjectDetail;
    }

    public void setDataObjectDetail(String dataObjectDetail) {
        this.dataObjectDetail = dataObjectDetail;
    }

    @Column(name = "METADATANAME", length = 200)
    public String getMetaDataName() {
        return metaDataName;
    }

    public void setMetaDataName(String metaDataName) {
        this.metaDataName = metaDataName;
    }

    @Column(name = "METADATAENGLISHNAME", length = 200)
    public String getMetaDataEnglishName() {
        return metaDataEnglishName;
    }

    public void setMetaDataEnglishName(String metaDataEnglishName) {
        this.metaDataEnglishName = metaDataEnglishName;
    }
}
