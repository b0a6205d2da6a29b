/*
 * Holds an alert's title, its message and a list of action labels. The setter stores the list
 * reference and the getter returns that same reference, so the caller and this object share one
 * List instance.
 */
package com.tencent.tcic.core.model.params.os;

import java.util.List;

public class OpenSystemAlertParams {
    private List<String> actions;

    private String message;

    private String title;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getActions() {
        return actions;
    }

    public String getMessage() {
        return message;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

}
