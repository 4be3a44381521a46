/* Stand-in for the platform's PropertySwitcher (one business-table field asked of the data engine:
   table, column, aliases, and the value the engine fills in). */
package com.melnelor.dcc.bde.helper;

public interface PropertySwitcher {

    String getObjectName();

    void setObjectName(String objectName);

    String getPropertyName();

    void setPropertyName(String propertyName);

    String getPropertyAlias();

    void setPropertyAlias(String propertyAlias);

    String getPropertyEnglishAlias();

    void setPropertyEnglishAlias(String propertyEnglishAlias);

    Object getValue();

    void setValue(Object value);
}
