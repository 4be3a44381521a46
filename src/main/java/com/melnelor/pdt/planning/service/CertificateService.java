package com.melnelor.pdt.planning.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.planning.entity.instance.CertificateLog;
import com.melnelor.pdt.planning.entity.instance.CertificateReceiver;

import java.util.Date;
import java.util.List;

/**
 * 证书管理
 */
public interface CertificateService {

    /**
     * 证书注销
     * @param zid 证书编号Id
     * @param guid 标识符
     * @param reason 注销原因
     * @param userDTO 操作用户
     */
    CertificateLog blankOutCertificate(Integer zid, String guid, String reason, UserDTO userDTO);

    /**
     * 证书延期
     * @param zid 证书编号Id
     * @param delayDate 延期日期
     * @param guid 标识符
     * @param reason 延期原因
     * @param userDTO 操作用户
     */
    CertificateLog delayCertificate(Integer zid, Date delayDate, String guid, String reason, UserDTO userDTO);

    /**
     * 证书领取
     * @param certificateId 证书编号Id
     * @param certificateNumber 证号
     * @param receiveUserName 领取人名称
     * @param telephone 领取人联系电话
     * @param idNumber 领取人身份证号
     * @param receiveTime 领取时间
     * @param reason 领取原因
     * @param userDTO 发放人
     */
    CertificateReceiver receiveCertificate(Integer certificateId, String certificateNumber, String receiveUserName, String telephone, String idNumber, Date receiveTime, String reason, UserDTO userDTO);

    /**
     * 证书打印
     * @param zid 证书编号Id
     * @param reason 打印原因
     * @param userDTO 操作用户
     */
    CertificateLog printCertificate(Integer zid, String reason, UserDTO userDTO);

    /**
     * 获取证书操作记录
     * @param certificateId 证书编号Id
     * @param optType 操作类型：注销,领取,发放,打印,延期
     */
    List<CertificateLog> getCertificateLogList(Integer certificateId, String[] optType);

    /**
     * 获取证书领取详情列表
     * @param logId 证书操作日志Id
     * @param certificateId 证书编号Id
     * @param certificateNumber 证书编号
     */
    List<CertificateReceiver> getCertificateReceiverList(Integer logId, Integer certificateId, String certificateNumber);
}
