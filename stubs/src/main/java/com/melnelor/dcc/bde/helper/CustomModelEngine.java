/* Stand-in for the platform's CustomModelEngine (custom data models, read from BDE_CUSTOMDATAFIELD). */
package com.melnelor.dcc.bde.helper;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.spring.SpringContextUtil;

import java.util.List;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CustomModelEngine {

    /** The custom data model of this name; null when the model has no fields. */
    public static CustomDataModelDefault getCustomDataModel(String modelName) {
        HibernateDao baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
        List<CustomDataField> fields = baseDao.criteria(CustomDataField.class,
                List.of(Restrictions.eq("modelName", modelName)), Order.asc("id"));
        return fields.isEmpty() ? null : new CustomDataModelDefault(fields);
    }
}
