/*
 * Contract for a project's basic information. Each property is a pair of accessors named with
 * uppercase abbreviations, used as they stand.
 */
package com.melnelor.pdt.planning.entity.instance;

/**
 * 项目基本信息
 */
public interface ProjectBase {

    /**
     * 主键
     */
    Integer getId();

    void setId(Integer id);

    /**
     * 建设单位名称
     */
    String getJSDWMC();

    /**
     * Every value, including codes and types such as TZLX and JSLX, is a plain String; the
     * interface fixes no allowed values.
     */
    void setJSDWMC(String JSDWMC);

    /**
     * 投资类型
     */
    String getTZLX();

    void setTZLX(String TZLX);

    /**
     * 联系人电话
     */
    String getLXRDH();

    void setLXRDH(String LXRDH);

    /**
     * 法人姓名
     */
    String getFRXM();

    void setFRXM(String FRXM);

    /**
     * 登记时间
     */
    String getDJSJ();

    /**
     * DJSJ holds a time but is declared as a String rather than a Date. Its format is therefore
     * whatever the implementation stores, and no date checks apply here.
     */
    void setDJSJ(String DJSJ);

    /**
     * 项目编号
     */
    String getXMBH();

    void setXMBH(String XMBH);

    /**
     * 项目名称
     */
    String getXMMC();

    void setXMMC(String XMMC);

    /**
     * 建设单位代码
     */
    String getJSDWDM();

    void setJSDWDM(String JSDWDM);

    /**
     * 行政区属
     */
    String getXZQS();

    void setXZQS(String XZQS);

    /**
     * 建设地址
     */
    String getJSDZ();

    void setJSDZ(String JSDZ);

    /**
     * 重点项目
     */
    String getZDXM();

    void setZDXM(String ZDXM);

    /**
     * 建设类型
     */
    String getJSLX();

    void setJSLX(String JSLX);

    /**
     * 工程类型
     */
    String getGCLX();

    void setGCLX(String GCLX);

    /**
     * 工程类型子类
     */
    String getGCLXZL();

    void setGCLXZL(String GCLXZL);

    /**
     * 项目类型
     */
    String getXMLX();

    void setXMLX(String XMLX);

    /**
     * 联系人名称
     */
    String getLXRMC();

    void setLXRMC(String LXRMC);

    /**
     * 图号
     */
    String getTH();

    void setTH(String TH);
}
