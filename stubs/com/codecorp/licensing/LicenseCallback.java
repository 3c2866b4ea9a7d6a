// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.licensing;

public interface LicenseCallback {
    void onActivationResult(LicenseStatusCode status);

    void onDeviceIDResult(int errorCode, String responseMessage);
}
