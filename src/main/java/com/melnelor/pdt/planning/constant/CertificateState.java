package com.melnelor.pdt.planning.constant;

/**
 * 证书状态
 */
public enum CertificateState {
    /**
     * 注销
     */
    注销,
    /**
     * 延期
     */
    延期
}
