/* Stand-in for the platform's ReflectUtil (reads a bean property by name, case-insensitive). */
package com.melnelor.dcc.bde.engine.util;

import com.melnelor.bdf.util.format.Parse;

public class ReflectUtil {

    /** The value of the bean's property of this name (case-insensitive); null when the bean has no such property. */
    public static Object getValue(Object bean, String property) throws Exception {
        return Parse.getProperty(bean, property, true);
    }
}
