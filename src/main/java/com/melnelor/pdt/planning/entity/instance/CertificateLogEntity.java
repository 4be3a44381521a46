/*
 * Maps one certificate operation record to table PDT_CERTIFICATELOG through JPA, exposing each
 * column as a getter and setter pair declared by CertificateLog. The @Id sits on a getter, so the
 * persistence provider reads and writes state through these accessors rather than the fields. The
 * certificate service creates one instance per operation, fills it through the setters and saves
 * it, and later queries rows by certificateId and optType, ordered by id descending.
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
 * Declares a string column named discriminator and gives this class the value base, so each row
 * records its mapped type; a subclass sharing the table would supply its own value.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name = "PDT_CERTIFICATELOG")
@DataBase("instances")
public class CertificateLogEntity implements Serializable,CertificateLog {

    /**
     * Fixed, so instances serialized before a recompile still deserialize as long as the fields
     * stay the same.
     */
    private static final long serialVersionUID = 1468355189567759142L;
    private Integer id;
    private Integer certificateId;
    private String certificateNumber;
    private String optType;
    private Integer optUserId;
    private String optUserName;
    private Date optTime;
    private String content;
    private String reason;
    private String certificateLogGuid;

    /**
     * Ids come from sequence S_PDT_CERTIFICATELOG, and allocationSize 1 makes each insert take the
     * next value instead of reserving a block. The id is assigned at save time, which lets the
     * service link a receiver row to a log right after saving it.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PDT_CERTIFICATELOG", initialValue = 1, allocationSize = 1)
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

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * The property is certificateId but the column is ZID; criteria queries use the property name,
     * while SQL against the table must use ZID.
     */
    @Override
    @Column(name = "ZID")
    public Integer getCertificateId() {
        return certificateId;
    }

    @Override
    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }
    @Override
    @Column(name = "OPTTYPE",length = 50)
    public String getOptType() {
        return optType;
    }
    @Override
    public void setOptType(String optType) {
        this.optType = optType;
    }
    @Override
    @Column(name = "OPTUSERID")
    public Integer getOptUserId() {
        return optUserId;
    }
    @Override
    public void setOptUserId(Integer optUserId) {
        this.optUserId = optUserId;
    }
    @Override
    @Column(name = "OPTUSERNAME",length =100 )
    public String getOptUserName() {
        return optUserName;
    }
    @Override
    public void setOptUserName(String optUserName) {
        this.optUserName = optUserName;
    }
    /**
     * TIMESTAMP keeps both the date and the time, which the service sets to the moment the log is
     * created.
     */
    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "OPTTIME",length = 7)
    public Date getOptTime() {
        return optTime;
    }
    @Override
    public void setOptTime(Date optTime) {
        this.optTime = optTime;
    }
    @Override
    @Column(name = "CONTENT",length =1000)
    public String getContent() {
        return content;
    }
    @Override
    public void setContent(String content) {
        this.content = content;
    }
    @Override
    @Column(name = "REASON",length =1000)
    public String getReason() {
        return reason;
    }
    @Override
    public void setReason(String reason) {
        this.reason = reason;
    }
    /**
     * Holds either a guid passed in by the caller or a random 36-character UUID string; both fit
     * the 128-character column.
     */
    @Override
    @Column(name = "CERTIFICATELOGGUID",length = 128)
    public String getCertificateLogGuid() {
        return certificateLogGuid;
    }

    @Override
    public void setCertificateLogGuid(String certificateLogGuid) {
        this.certificateLogGuid = certificateLogGuid;
    }

}
