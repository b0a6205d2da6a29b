/*
 * Holds the name of a report function, which ReportJsCallback copies into its reply head.
 */
package com.tencent.tcic.core.model.params;

public class ReportFunc {
    private String reportfunc;

    public String getReportfunc() {
        return reportfunc;
    }

    public void setReportfunc(String reportfunc) {
        this.reportfunc = reportfunc;
    }
}
