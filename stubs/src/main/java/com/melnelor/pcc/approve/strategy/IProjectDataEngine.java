/* Stand-in for the platform's IProjectDataEngine (reads a project's business data by table and column). */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.pcc.approve.entity.instance.Project;

public interface IProjectDataEngine {

    /** Prepares the engine for the project; its business tables are read when first needed. */
    void lazyInit(Project project);

    /** Fills each switcher's value from its table (objectName) and column (propertyName). */
    void getData(PropertySwitcher[] switchers);
}
