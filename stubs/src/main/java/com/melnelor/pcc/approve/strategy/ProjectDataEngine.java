/* Stand-in for the platform's ProjectDataEngine (the business-data engine: a project's business tables are the
   BDE_DATAOBJECT rows of its business process's data model, its rows there those whose PID is the project id;
   values are read and written by table and column name, case-insensitive). */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ProjectDataEngine implements IProjectDataEngine {

    private final HibernateDao baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
    private Project project;
    private List<DataEntitySet> dataEntitySets;
    /** Values set and not yet saved: table -> column -> value. */
    private final Map<DataEntitySet, Map<String, Object>> changes = new LinkedHashMap<>();

    public ProjectDataEngine() {
    }

    /** Prepares the engine for the project and reads its business tables now. */
    public void init(Project project) {
        lazyInit(project);
        getDataEntitySets();
    }

    @Override
    public void lazyInit(Project project) {
        if (project == null) {
            throw new BaseException("项目为空，无法初始化数据引擎");
        }
        this.project = project;
        this.dataEntitySets = null;
        this.changes.clear();
    }

    /** The project's business tables, each with its columns and the project's rows. */
    public List<DataEntitySet> getDataEntitySets() {
        if (dataEntitySets != null) {
            return dataEntitySets;
        }
        if (project == null) {
            throw new BaseException("数据引擎未初始化");
        }
        Map<String, Object> args = new HashMap<>();
        args.put("processId", project.getBusinessProcessId());
        List<DataObject> dataObjects = baseDao.sql(DataObject.class, "select o.* from BDE_DATAOBJECT o, DAP_BUSINESSPROCESS p"
                + " where p.ID = :processId and o.DATAMODELID = p.DATAMODELID order by o.ID", args);
        Map<String, Object> rowArgs = new HashMap<>();
        rowArgs.put("projectId", project.getId());
        List<DataEntitySet> sets = new ArrayList<>();
        for (DataObject dataObject : dataObjects) {
            List<DataObjectDetail> details = baseDao.criteria(DataObjectDetail.class,
                    List.of(Restrictions.eq("dataObjectId", dataObject.getId())), Order.asc("id"));
            List<DataEntity> entities = new ArrayList<>();
            for (Map<String, Object> row : baseDao.sqlAsMap("instances",
                    "select * from " + dataObject.getName() + " where PID = :projectId", rowArgs)) {
                entities.add(new DataEntity(row));
            }
            sets.add(new DataEntitySet(dataObject, details, entities));
        }
        dataEntitySets = sets;
        return dataEntitySets;
    }

    /** The business table of this name (case-insensitive); null when it is not one of the project's. */
    public DataEntitySet getDataEntitySet(String table) {
        for (DataEntitySet set : getDataEntitySets()) {
            if (set.getDataObject().getName() != null && set.getDataObject().getName().equalsIgnoreCase(table)) {
                return set;
            }
        }
        return null;
    }

    /** Each switcher's value: its column in the project's first row of its table; null when there is none. */
    @Override
    public void getData(PropertySwitcher[] switchers) {
        for (PropertySwitcher switcher : switchers) {
            DataEntitySet set = getDataEntitySet(switcher.getObjectName());
            if (set == null || set.getDataEntities().isEmpty()) {
                switcher.setValue(null);
            } else {
                switcher.setValue(set.getDataEntities().get(0).getValue(switcher.getPropertyName()));
            }
        }
    }

    /** Sets a column of the project's row in a business table, written by saveData(). */
    public void setValue(String table, String field, Object value) {
        DataEntitySet set = getDataEntitySet(table);
        if (set == null) {
            throw new BaseException("业务表[" + table + "]不是项目的数据对象");
        }
        DataObjectDetail detail = set.getDataObjectDetail(field);
        if (detail == null) {
            throw new BaseException("业务表[" + table + "]没有字段[" + field + "]");
        }
        changes.computeIfAbsent(set, key -> new LinkedHashMap<>()).put(detail.getName(), value);
    }

    /**
     * Writes the values set: updates the project's rows (PID = project id) of each table, or inserts one with
     * PID (and ID from sequence S_<table>) when the project has none there. The tables are read again when next needed.
     */
    public void saveData() {
        for (Map.Entry<DataEntitySet, Map<String, Object>> change : changes.entrySet()) {
            String table = change.getKey().getDataObject().getName();
            Map<String, Object> args = new HashMap<>();
            args.put("projectId", project.getId());
            List<String> columns = new ArrayList<>(change.getValue().keySet());
            List<String> assignments = new ArrayList<>();
            List<String> parameters = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                args.put("v" + i, change.getValue().get(columns.get(i)));
                assignments.add(columns.get(i) + " = :v" + i);
                parameters.add(":v" + i);
            }
            String sql;
            if (change.getKey().getDataEntities().isEmpty()) {
                sql = "insert into " + table + " (ID, PID, " + String.join(", ", columns) + ") values (S_" + table
                        + ".nextval, :projectId, " + String.join(", ", parameters) + ")";
            } else {
                sql = "update " + table + " set " + String.join(", ", assignments) + " where PID = :projectId";
            }
            baseDao.executeSql("instances", sql, args);
        }
        changes.clear();
        dataEntitySets = null;
    }
}
