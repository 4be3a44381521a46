/*
 * Plain mutable bean for one certificate receipt record. CertificateDTOConverter copies every
 * field into it from a CertificateReceiver, and the bean itself does no checks.
 */
package com.melnelor.pdt.planning.dto;

import java.util.Date;

/**
 * 证书领取记录
 */
public class CertificateReceiverDTO {

    /**
     * 主键
     */
    private Integer id;
    /**
     * 证书操作记录Id
     */
    private Integer certificateLogId;
    /**
     * 证书编号Id
     */
    private Integer certificateId;
    /**
     * 证号
     */
    private String certificateNumber;
    /**
     * 领取人名称
     */
    private String name;
    /**
     * 领取人联系电话
     */
    private String telephone;
    /**
     * 领取人身份证号
     */
    private String idNumber;
    /**
     * 领取时间
     */
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Holds only the number that links to an operation record; no object is loaded or checked
     * here.
     */
    public Integer getCertificateLogId() {
        return certificateLogId;
    }

    public void setCertificateLogId(Integer certificateLogId) {
        this.certificateLogId = certificateLogId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Name, telephone and idNumber are kept as free strings, with no format or length check.
     */
    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The Date is stored by reference, so later changes to the passed object show through
     * getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
