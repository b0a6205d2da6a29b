/*
 * Message header naming a module, an action and a sequence id. InteractiveAction fills it from
 * JSON through Gson using the no-argument constructor, while QLiveCbHead builds one directly.
 */
package com.tencent.tcic.core.model;

public class Head {
    private String action;
    private String module;
    private long seqid;
    private String reportFunc;

    public Head() {
    }

    public Head(String module, String action, long seqid) {
        this.module = module;
        this.action = action;
        this.seqid = seqid;
    }

    public String getAction() {
        return this.action;
    }

    public String getModule() {
        return this.module;
    }

    public long getSeqid() {
        return this.seqid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setReportFunc(String reportFunc) {
        this.reportFunc = reportFunc;
    }

    /**
     * Takes an int although the field is a long, so larger ids can only be set through the
     * constructor or by Gson.
     */
    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    /**
     * reportFunc is not included in this text.
     */
    public String toString() {
        return "Head{module='" + this.module + '\'' + ", action='" + this.action + '\'' + ", seqid=" + this.seqid + '}';
    }
}
