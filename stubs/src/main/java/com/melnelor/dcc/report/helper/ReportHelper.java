/* Stand-in for the platform's ReportHelper (the report server's address, setting report.show.url). */
package com.melnelor.dcc.report.helper;

import com.melnelor.bdf.util.properties.GlobalProperties;

public class ReportHelper {

    /** The address of the report server's show page. */
    public static String getShowReportUrl() {
        return GlobalProperties.getProperty("report.show.url");
    }
}
