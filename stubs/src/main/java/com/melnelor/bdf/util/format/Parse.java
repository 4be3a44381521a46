/* Stand-in for the platform's bdf Parse: value conversions. */
package com.melnelor.bdf.util.format;

import java.beans.PropertyDescriptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.BeanUtils;

public final class Parse {

    private Parse() {
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** 读取Bean属性值，找不到时返回null */
    public static Object getProperty(Object bean, String name, boolean ignoreCase) {
        if (bean == null || name == null) {
            return null;
        }
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
            boolean same = ignoreCase ? pd.getName().equalsIgnoreCase(name) : pd.getName().equals(name);
            if (same && pd.getReadMethod() != null) {
                try {
                    return pd.getReadMethod().invoke(bean);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** 日期或 yyyy-MM-dd[ HH:mm:ss] 文本转日期，失败时返回默认值 */
    public static Date getDate(Object value, Date defaultValue) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString().trim();
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text.length() > 19 ? text.substring(0, 19) : text);
        } catch (ParseException e) {
            return defaultValue;
        }
    }
}
