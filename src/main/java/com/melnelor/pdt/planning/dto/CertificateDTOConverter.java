/*
 * Turns certificate operation records and receipt records, read through their interfaces, into
 * standalone DTO beans by calling each getter and the matching setter. The two single-item
 * overloads do the copying and return null for null input. The list overload walks the list and
 * hands each element to whichever of them matches its runtime type.
 */
package com.melnelor.pdt.planning.dto;

import com.melnelor.pdt.planning.entity.instance.CertificateLog;
import com.melnelor.pdt.planning.entity.instance.CertificateReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书操作记录、领取记录转换为DTO
 */
public class CertificateDTOConverter {

    /**
     * 证书操作记录转换为DTO
     * @param certificateLog 证书操作记录
     */
    public static CertificateLogDTO toDTO(CertificateLog certificateLog) {
        // Null in gives null out, so callers of the single-item overloads must check the result
        // before using it.
        if (certificateLog == null) {
            return null;
        }
        CertificateLogDTO dto = new CertificateLogDTO();
        dto.setId(certificateLog.getId());
        dto.setCertificateId(certificateLog.getCertificateId());
        dto.setCertificateNumber(certificateLog.getCertificateNumber());
        dto.setOptType(certificateLog.getOptType());
        dto.setOptUserId(certificateLog.getOptUserId());
        dto.setOptUserName(certificateLog.getOptUserName());
        dto.setOptTime(certificateLog.getOptTime());
        dto.setContent(certificateLog.getContent());
        dto.setReason(certificateLog.getReason());
        dto.setCertificateLogGuid(certificateLog.getCertificateLogGuid());
        return dto;
    }

    /**
     * 证书领取记录转换为DTO
     * @param certificateReceiver 证书领取记录
     */
    public static CertificateReceiverDTO toDTO(CertificateReceiver certificateReceiver) {
        if (certificateReceiver == null) {
            return null;
        }
        CertificateReceiverDTO dto = new CertificateReceiverDTO();
        dto.setId(certificateReceiver.getId());
        dto.setCertificateLogId(certificateReceiver.getCertificateLogId());
        dto.setCertificateId(certificateReceiver.getCertificateId());
        dto.setCertificateNumber(certificateReceiver.getCertificateNumber());
        dto.setName(certificateReceiver.getName());
        dto.setTelephone(certificateReceiver.getTelephone());
        dto.setIdNumber(certificateReceiver.getIdNumber());
        dto.setCreateTime(certificateReceiver.getCreateTime());
        return dto;
    }

    /**
     * 证书操作记录列表或领取记录列表转换为DTO列表，按元素类型逐个转换
     * @param list 证书操作记录列表或领取记录列表
     */
    public static List<Object> toDTO(List<?> list) {
        // A new list is returned even for null input, so callers can iterate without a null check.
        List<Object> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // Order is kept, but elements of any other type are dropped, and so are null elements
        // because instanceof is false for null. For example, [log, receiver, "x", null] yields a
        // list of two DTOs.
        for (Object item : list) {
            if (item instanceof CertificateLog) {
                result.add(toDTO((CertificateLog) item));
            } else if (item instanceof CertificateReceiver) {
                result.add(toDTO((CertificateReceiver) item));
            }
        }
        return result;
    }
}
