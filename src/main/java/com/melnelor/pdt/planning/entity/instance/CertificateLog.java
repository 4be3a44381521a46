/*
 * Contract for a certificate operation record. CertificateDTOConverter reads it in full, calling
 * every getter declared here.
 */
package com.melnelor.pdt.planning.entity.instance;

import java.util.Date;

/**
 * 证书操作记录
 */
public interface CertificateLog {

    /**
     * 主键
     */
    Integer getId();

    /**
     * 证号
     */
    String getCertificateNumber();

    /**
     * 证书编号Id
     */
    Integer getCertificateId();

    /**
     * id and certificateNumber have getters only, so through this interface they are read-only;
     * every other property can be changed.
     */
    void setCertificateId(Integer certificateId);

    /**
     * 操作类型：注销,发放,打印,延期
     */
    String getOptType();

    void setOptType(String optType);

    /**
     * 操作人Id
     */
    Integer getOptUserId();

    void setOptUserId(Integer optUserId);

    /**
     * 操作人名称
     */
    String getOptUserName();

    void setOptUserName(String optUserName);

    /**
     * 操作时间
     */
    Date getOptTime();

    void setOptTime(Date optTime);

    /**
     * 操作内容
     */
    String getContent();

    void setContent(String content);

    /**
     * 操作原因
     */
    String getReason();

    void setReason(String reason);

    /**
     * 标识符
     */
    String getCertificateLogGuid();

    void setCertificateLogGuid(String certificateLogGuid);
}
