/* Stand-in for the platform's DataEntitySet (a business table of a project: its data object, its columns
   and the project's rows in it). */
package com.melnelor.dcc.bde.engine;

import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;

import java.util.List;

public class DataEntitySet {

    private final DataObject dataObject;
    private final List<DataObjectDetail> dataObjectDetails;
    private final List<DataEntity> dataEntities;

    public DataEntitySet(DataObject dataObject, List<DataObjectDetail> dataObjectDetails, List<DataEntity> dataEntities) {
        this.dataObject = dataObject;
        this.dataObjectDetails = dataObjectDetails;
        this.dataEntities = dataEntities;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    /** The project's rows in the table. */
    public List<DataEntity> getDataEntities() {
        return dataEntities;
    }

    /** The column of this name (case-insensitive); null when the table has no such column. */
    public DataObjectDetail getDataObjectDetail(String column) {
        for (DataObjectDetail detail : dataObjectDetails) {
            if (detail.getName() != null && detail.getName().equalsIgnoreCase(column)) {
                return detail;
            }
        }
        return null;
    }
}
