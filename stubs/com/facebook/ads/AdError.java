// Stand-in for the Facebook Audience Network SDK: no ad ever fills, so every screen takes its no-ad branch.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    /**
     * Public fields here; the SDK exposes getErrorCode and getErrorMessage instead.
     */
    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
