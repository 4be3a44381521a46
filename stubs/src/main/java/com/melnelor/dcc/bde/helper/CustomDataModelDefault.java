/* Stand-in for the platform's CustomDataModelDefault (a custom data model: its fields). */
package com.melnelor.dcc.bde.helper;

import java.util.List;

public class CustomDataModelDefault {

    private final List<CustomDataField> custionDataFields;

    public CustomDataModelDefault(List<CustomDataField> custionDataFields) {
        this.custionDataFields = custionDataFields;
    }

    /** The model's fields (the platform's spelling). */
    public List<CustomDataField> getCustionDataFields() {
        return custionDataFields;
    }
}
