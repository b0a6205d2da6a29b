/*
 * Carries two strings, addRender and removeRender, which can both be set on one instance; a null
 * field is stored as is and printed as "null" by toString.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

/**
 * 设置渲染视图是否注册到底层
 */
public class RegistRenderParams extends BaseParams {

    private String addRender;

    private String removeRender;

    public String getAddRender() {
        return addRender;
    }

    public String getRemoveRender() {
        return removeRender;
    }

    @Override
    public String toString() {
        return "RegistRenderParams{" +
                "addRender='" + addRender + '\'' +
                ", removeRender='" + removeRender + '\'' +
                '}';
    }

    public void setAddRender(String addRender) {
        this.addRender = addRender;
    }

    public void setRemoveRender(String removeRender) {
        this.removeRender = removeRender;
    }
}
