/*
 * Holds a beauty-filter request as one int style and three float levels (beauty, whiteness,
 * ruddiness), set and read through plain accessors with no range checks.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SetBeautyParams extends BaseParams {

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setRuddyLevel(float ruddyLevel) {
        this.ruddyLevel = ruddyLevel;
    }

    public float getRuddyLevel() {
        return ruddyLevel;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    /**
     * Assigns zero to every value, the same default Java already gives int and float fields, so a
     * fresh instance reads style 0 with all levels 0.
     */
    public SetBeautyParams() {
        super();
        this.beautyStyle = 0;
        this.beautyLevel = 0;
        this.whitenessLevel = 0;
        this.ruddyLevel = 0;
    }

    private int beautyStyle;

    private float beautyLevel;

    private float whitenessLevel;

    private float ruddyLevel;
}
