package com.melnelor.pdt.planning.constant;

/**
 * 证书操作类型
 */
public enum CertificateOperateType {
    /**
     * 注销
     */
    注销,
    /**
     * 发放
     */
    发放,
    /**
     * 打印
     */
    打印,
    /**
     * 延期
     */
    延期
}
