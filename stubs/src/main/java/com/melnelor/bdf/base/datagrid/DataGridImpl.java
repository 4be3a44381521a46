/* Stand-in for the platform's bdf DataGridImpl. */
package com.melnelor.bdf.base.datagrid;

import java.util.List;

public class DataGridImpl<T> implements IDataGrid<T> {

    private List<T> rows;
    private int total;

    @Override
    public List<T> getRows() {
        return rows;
    }

    @Override
    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }
}
