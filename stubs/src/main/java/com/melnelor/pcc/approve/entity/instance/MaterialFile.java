/* Stand-in for the platform's MaterialFile (a material file of a project). */
package com.melnelor.pcc.approve.entity.instance;

public interface MaterialFile {

    Integer getId();

    String getFileName();

    String getExtension();

    String getFullPath();

    String getGuid();
}
