/*
 * Maps one project record to table PDT_PROJECTBASE, with a sequence-generated id and seventeen
 * further properties, each a String stored in a column of the same name. Annotations sit on the
 * getters, so the persistence provider accesses state through these accessors. No conversion or
 * validation happens between a setter and the stored value. It follows the same mapping pattern as
 * the certificate log and receiver entities: a string discriminator with value base, the instances
 * database tag and ids drawn one by one from a sequence.
 */
package com.melnelor.pdt.planning.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Records the mapped type in column discriminator with value base; any subclass sharing
 * PDT_PROJECTBASE would need its own value.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name = "PDT_PROJECTBASE")
@DataBase("instances")
public class ProjectBaseEntity implements Serializable, ProjectBase {

    /**
     * Fixed, so serialized instances stay readable across recompiles while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = -729441753127597379L;
    private Integer id;
    private String XMBH;
    private String XMMC;
    private String JSDWMC;
    private String JSDWDM;
    private String XZQS;
    private String XMLX;
    private String JSDZ;
    private String TZLX;
    private String LXRDH;
    private String LXRMC;
    private String TH;
    private String FRXM;
    private String DJSJ;
    private String ZDXM;
    private String JSLX;
    private String GCLX;
    private String GCLXZL;
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PDT_PROJECTBASE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * These string columns set no length, so schema generation uses the JPA default of 255. A
     * value longer than the real column width fails when the row is written, not in the setter.
     */
    @Override
    @Column(name = "JSDWMC" )
    public String getJSDWMC() {
        return JSDWMC;
    }
    @Override
    public void setJSDWMC(String JSDWMC) {
        this.JSDWMC = JSDWMC;
    }

    @Override
    @Column(name = "TZLX" )
    public String getTZLX() {
        return TZLX;
    }
    @Override
    public void setTZLX(String TZLX) {
        this.TZLX = TZLX;
    }

    @Override
    @Column(name = "LXRDH" )
    public String getLXRDH() {
        return LXRDH;
    }
    @Override
    public void setLXRDH(String LXRDH) {
        this.LXRDH = LXRDH;
    }

    @Override
    @Column(name = "FRXM" )
    public String getFRXM() {
        return FRXM;
    }
    @Override
    public void setFRXM(String FRXM) {
        this.FRXM = FRXM;
    }

    @Override
    @Column(name = "DJSJ" )
    public String getDJSJ() {
        return DJSJ;
    }
    @Override
    public void setDJSJ(String DJSJ) {
        this.DJSJ = DJSJ;
    }
    @Override
    @Column(name = "XMBH" )
    public String getXMBH() {
        return XMBH;
    }
    @Override
    public void setXMBH(String XMBH) {
        this.XMBH = XMBH;
    }
    @Override
    @Column(name = "XMMC" )
    public String getXMMC() {
        return XMMC;
    }
    @Override
    public void setXMMC(String XMMC) {
        this.XMMC = XMMC;
    }
    @Override
    @Column(name = "JSDWDM" )
    public String getJSDWDM() {
        return JSDWDM;
    }
    @Override
    public void setJSDWDM(String JSDWDM) {
        this.JSDWDM = JSDWDM;
    }
    @Override
    @Column(name = "XZQS" )
    public String getXZQS() {
        return XZQS;
    }
    @Override
    public void setXZQS(String XZQS) {
        this.XZQS = XZQS;
    }
    @Override
    @Column(name = "JSDZ" )
    public String getJSDZ() {
        return JSDZ;
    }
    @Override
    public void setJSDZ(String JSDZ) {
        this.JSDZ = JSDZ;
    }
    @Override
    @Column(name = "ZDXM" )
    public String getZDXM() {
        return ZDXM;
    }
    @Override
    public void setZDXM(String ZDXM) {
        this.ZDXM = ZDXM;
    }
    @Override
    @Column(name = "JSLX" )
    public String getJSLX() {
        return JSLX;
    }
    @Override
    public void setJSLX(String JSLX) {
        this.JSLX = JSLX;
    }
    @Override
    @Column(name = "GCLX" )
    public String getGCLX() {
        return GCLX;
    }
    @Override
    public void setGCLX(String GCLX) {
        this.GCLX = GCLX;
    }
    @Override
    @Column(name = "GCLXZL" )
    public String getGCLXZL() {
        return GCLXZL;
    }
    @Override
    public void setGCLXZL(String GCLXZL) {
        this.GCLXZL = GCLXZL;
    }

    @Override
    @Column(name = "XMLX" )
    public String getXMLX() {
        return XMLX;
    }
    @Override
    public void setXMLX(String XMLX) {
        this.XMLX = XMLX;
    }

    @Column(name = "LXRMC")
    @Override
    public String getLXRMC() {
        return LXRMC;
    }

    @Override
    public void setLXRMC(String LXRMC) {
        this.LXRMC = LXRMC;
    }


    @Column(name = "TH")
    @Override
    public String getTH() {
        return TH;
    }

    @Override
    public void setTH(String TH) {
        this.TH = TH;
    }

}
