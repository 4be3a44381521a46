/* Stand-in for the platform's PrivilegeDescriptorDTO (one privilege: an operation on a resource for a role
   in a state, table DCC_PRIVILEGE; only read). */
package com.melnelor.dcc.setting.dto;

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
@Table(name = "DCC_PRIVILEGE")
@DataBase("instances")
public class PrivilegeDescriptorDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String type;
    private String resourceid;
    private String operate;
    private Integer role;
    private String state;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_DCC_PRIVILEGE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** e.g. CAD权限 */
    @Column(name = "TYPE", length = 50)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** businessId|formId|TYPE|ID */
    @Column(name = "RESOURCEID", length = 500)
    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    @Column(name = "OPERATE", length = 50)
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    @Column(name = "ROLEID")
    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    @Column(name = "STATEID", length = 50)
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
