/*
 * Read/write contract for one link row that joins a case to an approval item by their numeric ids;
 * CaseInstrRelationEntity is the mapped implementation.
 */
package com.melnelor.pdt.planning.entity.instance;

/**
 * 案卷与审批事项的关联关系
 */
public interface CaseInstrRelation {

    /**
     * 主键
     */
    Integer getId();

    void setId(Integer id);

    /**
     * 案卷Id（BZ_PROJECTCASE.ID）
     */
    Integer getCid();

    void setCid(Integer cid);

    /**
     * 审批事项Id（PCC_PROJECT.ID）
     */
    Integer getPid();

    void setPid(Integer pid);
}
