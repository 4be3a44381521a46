/*
 * Contract for a certificate receipt record. CertificateDTOConverter reads it in full, calling
 * each getter declared here.
 */
package com.melnelor.pdt.planning.entity.instance;

import java.util.Date;

/**
 * 证书领取记录
 */
public interface CertificateReceiver {

    /**
     * 主键
     */
    Integer getId();

    /**
     * 证号
     */
    String getCertificateNumber();

    /**
     * Unlike CertificateLog, the certificate number is writable here; only id lacks a setter.
     */
    void setCertificateNumber(String certificateNumber);

    /**
     * 证书编号Id
     */
    Integer getCertificateId();

    void setCertificateId(Integer certificateId);

    /**
     * 证书操作记录Id
     */
    Integer getCertificateLogId();

    void setCertificateLogId(Integer certificateLogId);

    /**
     * 领取人名称
     */
    String getName();

    void setName(String name);

    /**
     * 领取人联系电话
     */
    String getTelephone();

    void setTelephone(String telephone);

    /**
     * 领取人身份证号
     */
    String getIdNumber();

    void setIdNumber(String idNumber);

    /**
     * 领取时间
     */
    Date getCreateTime();

    void setCreateTime(Date createTime);
}
