/* Stand-in for the platform's BusinessProcessDTO (a business process and its data model, table DAP_BUSINESSPROCESS). */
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
@Table(name = "DAP_BUSINESSPROCESS")
@DataBase("instances")
public class BusinessProcessDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer businessId;
    private Integer datamodelId;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSPROCESS", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "BUSINESSID")
    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    @Column(name = "DATAMODELID")
    public Integer getDatamodelId() {
        return datamodelId;
    }

    public void setDatamodelId(Integer datamodelId) {
        this.datamodelId = datamodelId;
    }
}
