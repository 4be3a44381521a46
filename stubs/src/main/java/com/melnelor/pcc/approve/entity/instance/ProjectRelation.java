/* Stand-in for the platform's ProjectRelation (a project's link to the project it continues or redoes). */
package com.melnelor.pcc.approve.entity.instance;

public interface ProjectRelation {

    Integer getParentProjectId();

    /** The kind of link (2 = redone project). */
    Integer getType();
}
