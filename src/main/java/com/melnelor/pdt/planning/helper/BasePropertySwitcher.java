/*
 * Plain holder implementing PropertySwitcher. It carries one property of a business table, its two
 * aliases and a value, all stored exactly as set with no conversion or checks.
 */
package com.melnelor.pdt.planning.helper;

import com.melnelor.dcc.bde.helper.PropertySwitcher;

/**
 * 属性转换器：业务表字段与图形元数据之间的对应关系及取得的值
 */
public class BasePropertySwitcher implements PropertySwitcher {

    /**
     * 数据对象（业务表）名称
     */
    private String objectName;
    /**
     * 属性（字段）名称
     */
    private String propertyName;
    /**
     * 属性别名
     */
    private String propertyAlias;
    /**
     * 属性英文别名
     */
    private String propertyEnglishAlias;
    /**
     * 属性值
     */
    private Object value;

    /**
     * objectName and propertyName together identify the field; nothing here checks that they name
     * a real table column.
     */
    @Override
    public String getObjectName() {
        return objectName;
    }

    @Override
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getPropertyAlias() {
        return propertyAlias;
    }

    @Override
    public void setPropertyAlias(String propertyAlias) {
        this.propertyAlias = propertyAlias;
    }

    @Override
    public String getPropertyEnglishAlias() {
        return propertyEnglishAlias;
    }

    @Override
    public void setPropertyEnglishAlias(String propertyEnglishAlias) {
        this.propertyEnglishAlias = propertyEnglishAlias;
    }

    /**
     * The value is untyped, so callers must know the property's type and cast it; any object, or
     * null, is accepted.
     */
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }
}
