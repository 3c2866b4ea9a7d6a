package app.captureid.cidscannerbase.notification;

public interface LicenseListener {

    void onLicenseActivated(LicenseEvent licenseEvent);

    /**
     * Pairs a coarse outcome (LicenseEventType) with a detailed LicenseStatusCode.
     */
    class LicenseEvent
    {
        public LicenseEventType type;
        public LicenseStatusCode status;

        public LicenseEvent(LicenseEventType type, LicenseStatusCode status)
        {
            this.type = type;
            this.status = status;

        }

        public LicenseEventType getLicenseEventType()
        {
           return this.type;
        }

        public LicenseStatusCode getLicenseStatus()
        {
            return this.status;
        }

    }

    /**
     * These constants have no explicit codes, so any numeric form is the ordinal. Adding or
     * reordering constants shifts those numbers.
     */
    public enum LicenseStatusCode
    {
        //This status code indicates that License is Activated Successfully
        LicenseStatus_LicenseActivated,
        //This status code indicates that Existing License Info is Valid for Use
        LicenseStatus_LicenseValid,
        //This status code indicates that License Info is Expired.
        LicenseStatus_LicenseExpired,
        //This status code indicates that License Info is Invalid.
        LicenseStatus_LicenseInvalid,
        //This status code indicates that License Info is not found on Device.
        LicenseStatus_LicenseNotFound,
        //This status code indicates that License  Info Mismatched
        LicenseStatus_LicenseMismatch,
        //This status code indicates that Maximum number of license has been exceeded
        LicenseStatus_LicenseCountExceeded,
        //This status code indicates that Network for a network Type License is not available.
        LicenseStatus_LicenseNetworkNotAvailable,
        //This status code indicates that License Server for Network Type license is not found.
        LicenseStatus_LicenseServerNotAvailable,
        //This status code indicates that Current License Info is Valid for Few days , License is going to be Expired
        LicenseStatus_LicenseExpiresInDays,
        //This status code indicates  that default Execution count has been exceeded.
        // Either Activate the License or Contact Support for Further assistance.
        LicenseStatus_ExecutionCountExceeded;

        /**
         * values() builds a new array on every call, so this holds one copy. Any caller can
         * overwrite its elements, so treat it as read-only.
         */
        public static final LicenseStatusCode [] values=values();
    }

    /**
     * Coarse outcome category. The detailed reason is in LicenseStatusCode.
     */
    public enum LicenseEventType
    {
        LICENSE_VALID,
        LICENSE_EXPIRED,
        LICENSE_FAILED;
    }

}
