/* Stand-in for the platform's DataEntity (one row of a project's business table; values by column name,
   case-insensitive). */
package com.melnelor.dcc.bde.engine;

import java.util.Map;
import java.util.TreeMap;

public class DataEntity {

    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DataEntity(Map<String, Object> row) {
        values.putAll(row);
    }

    /** The value of the column; null when the row has no such column. */
    public Object getValue(String column) {
        return values.get(column);
    }
}
