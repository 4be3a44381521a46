/*
 * JPA mapping of the case–item link onto table BZ_CASEINSTRRELATION, with one row per pair of ids.
 */
package com.melnelor.pdt.planning.entity.instance;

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
@Table(name = "BZ_CASEINSTRRELATION")
@DataBase("instances")
public class CaseInstrRelationEntity implements Serializable, CaseInstrRelation {

    private static final long serialVersionUID = -6349127455170582649L;
    private Integer id;
    /**
     * cid and pid are plain columns, not mapped relationships, so the mapping does not check that
     * the referenced rows exist.
     */
    private Integer cid;
    private Integer pid;

    /**
     * The annotations sit on getters, which selects property access: JPA reads and writes through
     * these accessors, and queries use the property names id, cid and pid. Each insert takes one
     * value from S_BZ_CASEINSTRRELATION, since allocationSize is 1.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_BZ_CASEINSTRRELATION", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "CID")
    public Integer getCid() {
        return cid;
    }

    @Override
    public void setCid(Integer cid) {
        this.cid = cid;
    }

    @Override
    @Column(name = "PID")
    public Integer getPid() {
        return pid;
    }

    @Override
    public void setPid(Integer pid) {
        this.pid = pid;
    }

}
