/*
 * Empty class with no fields or methods, so it carries no data.
 */
package app.captureid.cidscannerlibrary.notification;

public class CIDLicenseEvent {
}
