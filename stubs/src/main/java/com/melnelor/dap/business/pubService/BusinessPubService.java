/* Stand-in for the platform's BusinessPubService (business definitions: states, forms, activities, roles,
   processes and graphic metadata, read from the DAP_* and DCC_FORM tables). */
package com.melnelor.dap.business.pubService;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessDTO;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.dto.BusinessRoleDTO;
import com.melnelor.dap.business.dto.GraphMetadataDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.entity.BusinessRoleUserEntity;
import com.melnelor.dcc.form.dto.FormDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("businessPubService")
public class BusinessPubService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** The states of a business, by id. */
    public List<StateDTO> listStateListByBusinessId(int businessId) {
        return baseDao.criteria(StateDTO.class, List.of(Restrictions.eq("businessId", businessId)), Order.asc("id"));
    }

    /** The form links of a business, by id. */
    public List<BusinessFormDTO> listBusinessFormDTO(Integer businessId) {
        return baseDao.criteria(BusinessFormDTO.class, List.of(Restrictions.eq("businessId", businessId)), Order.asc("id"));
    }

    /** The forms with these ids and this form type, by id. */
    public List<FormDTO> getForm(List<Integer> formIds, String formType) {
        if (formIds == null || formIds.isEmpty()) {
            return new ArrayList<>();
        }
        return baseDao.criteria(FormDTO.class,
                List.of(Restrictions.in("id", formIds), Restrictions.eq("formType", formType)), Order.asc("id"));
    }

    /** The activity of a process revision at a workflow activity; null when none. */
    public BusinessActivityDTO getBusinessActivityDTO(Integer processId, Integer revisionId, String wfActivityId) {
        List<BusinessActivityDTO> list = baseDao.criteria(BusinessActivityDTO.class,
                List.of(Restrictions.eq("businessProcessId", processId), Restrictions.eq("processRevisionId", revisionId),
                        Restrictions.eq("wfActivityId", wfActivityId)), Order.asc("id"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The activity's CAD form; null when there is none. */
    public FormDTO getActivityCadFormDTO(BusinessActivityDTO activity) {
        if (activity == null || activity.getCadFormId() == null) {
            return null;
        }
        return (FormDTO) baseDao.get(FormDTO.class, activity.getCadFormId());
    }

    /** The activity's GIS form; null when there is none. */
    public FormDTO getActivityGisFormDTO(BusinessActivityDTO activity) {
        if (activity == null || activity.getGisFormId() == null) {
            return null;
        }
        return (FormDTO) baseDao.get(FormDTO.class, activity.getGisFormId());
    }

    /** The activity's business role; null when there is none. */
    public BusinessRoleDTO getActivityBusinessRoleDTO(BusinessActivityDTO activity) {
        if (activity == null || activity.getBusinessRoleId() == null) {
            return null;
        }
        return (BusinessRoleDTO) baseDao.get(BusinessRoleDTO.class, activity.getBusinessRoleId());
    }

    /** The activity's state; null when there is none. */
    public StateDTO getActivityStateDTO(BusinessActivityDTO activity) {
        if (activity == null || activity.getStateId() == null) {
            return null;
        }
        return (StateDTO) baseDao.get(StateDTO.class, activity.getStateId());
    }

    /** Whether the user (login name) is a member of the business role. */
    public boolean checkUserInBusinessRole(String loginName, Integer roleId) {
        if (loginName == null || roleId == null) {
            return false;
        }
        return baseDao.count(BusinessRoleUserEntity.class,
                List.of(Restrictions.eq("roleId", roleId), Restrictions.eq("loginName", loginName))) > 0;
    }

    /** The business process by id; null when none. */
    public BusinessProcessDTO getBusinessProcessDTO(Integer processId) {
        if (processId == null) {
            return null;
        }
        return (BusinessProcessDTO) baseDao.get(BusinessProcessDTO.class, processId);
    }

    /** The graphic metadata of a data model, by id. */
    public List<GraphMetadataDTO> getGraphMetadata(int datamodelId) {
        return baseDao.criteria(GraphMetadataDTO.class, List.of(Restrictions.eq("datamodel", datamodelId)), Order.asc("id"));
    }

    /** The forms of this form type linked (DAP_BUSINESSFORM) to the business of the process, by id. */
    public List<FormDTO> listFormDTOByBusinessProcessId(Integer processId, String formType) {
        String sql = "select f.* from DCC_FORM f where f.FORMTYPE = :formType and f.ID in ("
                + "select bf.FORMID from DAP_BUSINESSFORM bf, DAP_BUSINESSPROCESS bp"
                + " where bf.BUSINESSID = bp.BUSINESSID and bp.ID = :processId) order by f.ID";
        Map<String, Object> args = new HashMap<>();
        args.put("processId", processId);
        args.put("formType", formType);
        return baseDao.sql(FormDTO.class, sql, args);
    }

    /** The business by id; null when none. */
    public BusinessDTO getBusinessDTO(Integer id) {
        if (id == null) {
            return null;
        }
        return (BusinessDTO) baseDao.get(BusinessDTO.class, id);
    }
}
