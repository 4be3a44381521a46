/*
 * Records certificate operations and keeps the certificate row in step with them, as the Spring
 * bean certificateService. Each operation method first builds and saves a CertificateLog through
 * createCertificateLog. Blank-out, delay and receive then run a named statement from the dynamic
 * SQL file certificate.xml. Blank-out and delay also write a project operation on the project
 * returned by planningProjectService.getProjectByObjectId with key BZ_ZSXX, and receive also saves
 * a CertificateReceiver linked to the new log's id. Two read methods turn their non-null arguments
 * into Hibernate criteria.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectOperateService;
import com.melnelor.pdt.planning.constant.CertificateOperateType;
import com.melnelor.pdt.planning.constant.CertificateState;
import com.melnelor.pdt.planning.entity.instance.CertificateLog;
import com.melnelor.pdt.planning.entity.instance.CertificateLogEntity;
import com.melnelor.pdt.planning.entity.instance.CertificateReceiver;
import com.melnelor.pdt.planning.entity.instance.CertificateReceiverEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("certificateService")
public class CertificateServiceImpl implements CertificateService {
    @Resource
    private HibernateDao baseDao;
    @Resource
    private PlanningProjectService planningProjectService;
    @Resource
    private ProjectOperateService projectOperateService;

    @Override
    @Transactional
    public CertificateLog blankOutCertificate(Integer zid, String guid, String reason, UserDTO userDTO) {
        String content = String.format("[%s][%s]了证号", userDTO.getUserName(), CertificateOperateType.注销.toString());
        CertificateLog certificateLog = createCertificateLog(zid, CertificateOperateType.注销.toString(), userDTO.getId(), userDTO.getUserName(), content, guid, reason);
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "certificate.xml", "blankOutCertificate");
        Map<String, Object> args = new HashMap<>();
        args.put("certificateId", zid);
        args.put("state", CertificateState.注销.toString());
        // The statement text is built from the configured blankOutCertificate entry using the
        // names of the args entries, and the same map then supplies the values when it runs.
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());

        baseDao.executeSql(config.getDbName(), sql, args);
        //处理事项信息
        Project project = planningProjectService.getProjectByObjectId("BZ_ZSXX", zid);
        content = String.format("[%s][注销]了该事项的证号", userDTO.getUserName(), CertificateOperateType.注销.toString());
        projectOperateService.saveProjectOperate(project.getId(), userDTO.getId(), userDTO.getUserName(), null, null, ProjectOperateType.证书延期.toString(), content, reason);
        return certificateLog;
    }

    @Override
    @Transactional
    public CertificateLog delayCertificate(Integer zid, Date delayDate, String guid, String reason, UserDTO userDTO) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Formatting runs before anything is saved, so a null delayDate throws without writing a
        // log.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String delayDateString = formatter.format(delayDate);
        // The content names the user and the new date in yyyy-MM-dd form, dropping any time of day
        // carried by delayDate.
        String content = String.format("[%s]将证书[延期]至[%s]", userDTO.getUserName(), delayDateString);

        CertificateLog certificateLog = createCertificateLog(zid, CertificateOperateType.延期.toString(), userDTO.getId(), userDTO.getUserName(), content, guid, reason);
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "certificate.xml", "delayCertificate");
        Map<String, Object> args = new HashMap<>();
        args.put("certificateId", zid);
        args.put("state", CertificateState.延期.toString());
        args.put("delayDate", delayDate);
        // fzsj is set to the time of this call, while delayDate travels separately as its own
        // parameter.
        args.put("fzsj", new Date());
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());

        baseDao.executeSql(config.getDbName(), sql, args);
        //处理事项信息
        Project project = planningProjectService.getProjectByObjectId("BZ_ZSXX", zid);
        content = String.format("[%s]将该事项的证书[延期]至[%s]", userDTO.getUserName(), delayDateString);
        projectOperateService.saveProjectOperate(project.getId(), userDTO.getId(), userDTO.getUserName(), null, null, ProjectOperateType.证书延期.toString(), content, reason);
        return certificateLog;
    }

    /**
     * Saves the log first because the receiver row needs the log id, which the sequence generator
     * assigns at save time. The guid is a fresh random UUID, not one from the caller, and no
     * project operation is recorded.
     */
    @Override
    @Transactional
    public CertificateReceiver receiveCertificate(Integer certificateId, String certificateNumber, String receiveUserName, String telephone, String idNumber, Date receiveTime, String reason, UserDTO userDTO) {
        String content = String.format("[%s][%s]了证号", userDTO.getUserName(), CertificateOperateType.发放.toString());
        String guid = UUID.randomUUID().toString();
        CertificateLog certificateLog = createCertificateLog(certificateId, CertificateOperateType.发放.toString(), userDTO.getId(), userDTO.getUserName(), content, guid, reason);
        CertificateReceiver certificateReceiver = createCertificateReceiver(certificateLog.getId(), certificateId, certificateNumber, receiveUserName, telephone, idNumber, receiveTime);

        //修改证照信息证照状态
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "certificate.xml", "receiveCertificate");
        Map<String, Object> args = new HashMap<>();
        args.put("certificateId", certificateId);
        args.put("state", "已发放");
        // fzsj gets the moment of this call, independent of receiveTime.
        args.put("fzsj", new Date());
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());
        baseDao.executeSql(config.getDbName(), sql, args);

        return certificateReceiver;
    }

    /**
     * Printing only writes a log entry with a new random guid; the certificate row and the project
     * are left unchanged.
     */
    @Override
    @Transactional
    public CertificateLog printCertificate(Integer zid, String reason, UserDTO userDTO) {
        String content = String.format("[%s][%s]了证号", userDTO.getUserName(), CertificateOperateType.打印.toString());
        String guid = UUID.randomUUID().toString();
        CertificateLog certificateLog = createCertificateLog(zid, CertificateOperateType.打印.toString(), userDTO.getId(), userDTO.getUserName(), content, guid, reason);
        return certificateLog;
    }

    /**
     * A filter is applied only when given: a null certificateId, or an optType array that is null
     * or empty, adds no condition, so omitting both returns every log. Results come newest first
     * by descending id. For example, certificateId 5 with two types returns the logs of
     * certificate 5 whose type is either one.
     */
    @Override
    public List<CertificateLog> getCertificateLogList(Integer certificateId, String[] optType) {
        List<CertificateLog> certificateLogList = new ArrayList<>();

        ArrayList<Criterion> condition = new ArrayList<>();
        if (certificateId != null) {
            condition.add(Restrictions.eq("certificateId", certificateId));
        }
        if (optType != null && optType.length > 0) {
            condition.add(Restrictions.in("optType", optType));
        }
        certificateLogList = this.baseDao.criteria(CertificateLogEntity.class, condition, Order.desc("id"));

        return certificateLogList;
    }

    /**
     * Passes an equality condition for each non-null argument, so all three null returns every
     * receiver. No order is set, so row order is whatever the database returns.
     */
    @Override
    public List<CertificateReceiver> getCertificateReceiverList(Integer logId, Integer certificateId, String certificateNumber) {
        List<CertificateReceiver> certificateReceiverList = new ArrayList<>();

        ArrayList<Criterion> condition = new ArrayList<>();
        if (logId != null) {
            condition.add(Restrictions.eq("certificateLogId", logId));
        }
        if (certificateId != null) {
            condition.add(Restrictions.eq("certificateId", certificateId));
        }
        if (certificateNumber != null) {
            condition.add(Restrictions.eq("certificateNumber", certificateNumber));
        }
        certificateReceiverList = this.baseDao.criteria(CertificateReceiverEntity.class, condition);

        return certificateReceiverList;
    }


    /**
     * Runs inside the calling method's transaction and stamps optTime with the current time. After
     * save, the generated id is available on the returned object, which receiveCertificate relies
     * on.
     */
    public CertificateLog createCertificateLog(Integer zid, String optType, Integer optUserId, String optUserName, String content, String guid, String reason) {
        CertificateLog certificateLog = new CertificateLogEntity();
        certificateLog.setCertificateId(zid);
        certificateLog.setOptType(optType);
        certificateLog.setOptTime(new Date());
        certificateLog.setOptUserId(optUserId);
        certificateLog.setOptUserName(optUserName);
        certificateLog.setContent(content);
        certificateLog.setReason(reason);
        certificateLog.setCertificateLogGuid(guid);
        this.baseDao.save(certificateLog);
        return certificateLog;

    }

    public CertificateReceiver createCertificateReceiver(Integer logId, Integer certificateId, String certificateNumber, String name, String telephone, String idNumber, Date receiveTime) {
        CertificateReceiver certificateReceiver = new CertificateReceiverEntity();
        certificateReceiver.setName(name);
        certificateReceiver.setCertificateId(certificateId);
        certificateReceiver.setCertificateNumber(certificateNumber);
        certificateReceiver.setIdNumber(idNumber);
        certificateReceiver.setCertificateLogId(logId);
        certificateReceiver.setTelephone(telephone);
        // A null receiveTime falls back to the current time, and the column keeps only the date
        // part.
        certificateReceiver.setCreateTime(receiveTime == null ? new Date() : receiveTime);
        this.baseDao.save(certificateReceiver);
        return certificateReceiver;

    }


}
