/* Stand-in for the platform's bdf IDataGrid: one page of rows and the total. */
package com.melnelor.bdf.base.datagrid;

import java.util.List;

public interface IDataGrid<T> {

    List<T> getRows();

    void setRows(List<T> rows);

    int getTotal();

    void setTotal(int total);
}
