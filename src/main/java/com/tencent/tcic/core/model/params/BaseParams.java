/*
 * Base for parameter classes; initFromJson does nothing unless a subclass overrides it.
 */
package com.tencent.tcic.core.model.params;

import org.json.JSONException;

/**
 * 所有 KVO 参数的基类；需要手工解析的参数类覆盖 initFromJson
 */
public class BaseParams {

    public void initFromJson(String json) throws JSONException {
    }
}
