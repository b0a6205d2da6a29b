/*
 * Plain holder for a report event string together with the user id and class id it concerns. The
 * constructor sets all three strings, and setters can change each one afterwards.
 */
package com.tencent.tcic.core.model.params;

public class ReportParams {
    private String userId;
    private String classId;
    private String event;

    public ReportParams(String userId, String classId, String event) {
        this.userId = userId;
        this.classId = classId;
        this.event = event;
    }

    public String getClassId() {
        return classId;
    }

    public String getEvent() {
        return event;
    }

    public String getUserId() {
        return userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
