/*
 * Maps one handover of a certificate to table PDT_CERTIFICATE_RECEIVER: who received it, their
 * contact details and the log entry that recorded the handover. The certificate service builds and
 * saves one instance right after it saves the matching CertificateLog, copying that log's
 * generated id into certificateLogId. It later finds receivers by log id, certificate id or
 * certificate number.
 */
package com.melnelor.pdt.planning.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Uses the same string discriminator column and value base as the log entity, so rows of this
 * table record their mapped type the same way.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name = "PDT_CERTIFICATE_RECEIVER")
@DataBase("instances")
public class CertificateReceiverEntity implements Serializable, CertificateReceiver{

    private static final long serialVersionUID = -3224250839037749410L;
    private Integer id;
    private Integer certificateLogId;
    private Integer certificateId;
    private String certificateNumber;
    private String name;
    private String telephone;
    private String idNumber;
    private Date createTime;

    /**
     * Ids come one at a time from sequence S_PDT_CERTIFICATE_RECEIVER because allocationSize is 1.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PDT_CERTIFICATE_RECEIVER", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
    @Override
    @Column(name = "CERTIFICATENUMBER",length = 50)
    public String getCertificateNumber() {
        return certificateNumber;
    }
    @Override
    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }
    @Override
    @Column(name = "CERTIFICATEID")
    public Integer getCertificateId() {
        return certificateId;
    }
    @Override
    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }
    /**
     * Holds the id of the CertificateLogEntity row written for the same handover. It is a plain
     * integer column rather than a JPA relationship, so loading a receiver never loads its log,
     * and the link exists only because the service sets it.
     */
    @Override
    @Column(name = "CERTIFICATELOGID")
    public Integer getCertificateLogId() {
        return certificateLogId;
    }
    @Override
    public void setCertificateLogId(Integer certificateLogId) {
        this.certificateLogId = certificateLogId;
    }
    @Override
    @Column(name = "NAME",length =50)
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    @Override
    @Column(name = "TELEPHONE",length = 50)
    public String getTelephone() {
        return telephone;
    }
    @Override
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    @Override
    @Column(name = "IDNUMBER",length = 50)
    public String getIdNumber() {
        return idNumber;
    }
    @Override
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
    /**
     * DATE keeps only the calendar day, so the time part of the receive time is dropped when
     * stored. The same applies to the current time the service uses when no receive time is given.
     */
    @Override
    @Temporal(TemporalType.DATE)
    @Column(name = "CREATETIME",length = 7)
    public Date getCreateTime() {
        return createTime;
    }
    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
