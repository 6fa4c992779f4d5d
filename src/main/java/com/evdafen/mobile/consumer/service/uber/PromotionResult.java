/*
 * Gson model exposing only the display_text value of a JSON response.
 */
package com.evdafen.mobile.consumer.service.uber;

import com.google.gson.annotations.SerializedName;

public class PromotionResult {
    @SerializedName("display_text")
    private String displayText;

    public String getDisplayText() {
        return displayText;
    }
}
