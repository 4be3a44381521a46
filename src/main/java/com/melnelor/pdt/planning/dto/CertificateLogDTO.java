/*
 * Carries one certificate operation record outside the persistence layer as a plain mutable bean.
 * CertificateDTOConverter fills every field from a CertificateLog, and the class itself holds no
 * logic or checks.
 */
package com.melnelor.pdt.planning.dto;

import java.util.Date;

/**
 * 证书操作记录
 */
public class CertificateLogDTO {

    /**
     * 主键
     */
    private Integer id;
    /**
     * 证书编号Id
     */
    private Integer certificateId;
    /**
     * 证号
     */
    private String certificateNumber;
    /**
     * 操作类型：注销,发放,打印,延期
     */
    private String optType;
    /**
     * 操作人Id
     */
    private Integer optUserId;
    /**
     * 操作人名称
     */
    private String optUserName;
    /**
     * 操作时间
     */
    private Date optTime;
    /**
     * 操作内容
     */
    private String content;
    /**
     * 操作原因
     */
    private String reason;
    /**
     * 标识符
     */
    private String certificateLogGuid;

    /**
     * Accessors store and return values exactly as given, with no validation. Every field may be
     * null, and optType is not checked against the four listed operation kinds.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public Integer getOptUserId() {
        return optUserId;
    }

    public void setOptUserId(Integer optUserId) {
        this.optUserId = optUserId;
    }

    public String getOptUserName() {
        return optUserName;
    }

    public void setOptUserName(String optUserName) {
        this.optUserName = optUserName;
    }

    public Date getOptTime() {
        return optTime;
    }

    /**
     * The Date is kept by reference, so if a caller changes the passed object afterwards,
     * getOptTime returns the changed value.
     */
    public void setOptTime(Date optTime) {
        this.optTime = optTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The guid string is held alongside the numeric id, and nothing here ties the two together or
     * checks that either is unique.
     */
    public String getCertificateLogGuid() {
        return certificateLogGuid;
    }

    public void setCertificateLogGuid(String certificateLogGuid) {
        this.certificateLogGuid = certificateLogGuid;
    }
}
