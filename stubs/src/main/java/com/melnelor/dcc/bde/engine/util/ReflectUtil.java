/* Stand-in for the platform's ReflectUtil (reads a bean property by name, case-insensitive). */
package com.melnelor.dcc.bde.engine.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class ReflectUtil {

    /** The value of the bean's property of this name (case-insensitive); null when the bean has no such property. */
    public static Object getValue(Object bean, String property) throws Exception {
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            if (pd.getName().equalsIgnoreCase(property) && pd.getReadMethod() != null) {
                return pd.getReadMethod().invoke(bean);
            }
        }
        return null;
    }
}
