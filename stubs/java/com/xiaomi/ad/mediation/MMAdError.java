// Stand-in for the mediation ad SDK's error.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this(errorCode, "error " + errorCode);
    }

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
