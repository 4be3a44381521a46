/* Stand-in for the platform's ProjectRelationService (a project's link to its parent project, PCC_PROJECTRELATION). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationEntity;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("projectRelationService")
public class ProjectRelationService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** The project's link to its parent project (the first by id); null when none. */
    public ProjectRelation getProjectRelation(Integer projectId) {
        List<ProjectRelation> list = baseDao.criteria(ProjectRelationEntity.class,
                List.of(Restrictions.eq("projectId", projectId)), Order.asc("id"));
        return list.isEmpty() ? null : list.get(0);
    }
}
