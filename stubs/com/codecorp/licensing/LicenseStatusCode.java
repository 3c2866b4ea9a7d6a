// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.licensing;

public enum LicenseStatusCode {
    LicenseStatus_LicenseValid, LicenseStatus_LicenseActivated, LicenseStatus_LicenseExpired,
    LicenseStatus_LicenseInvalid, LicenseStatus_LicenseMismatch
}
