/*
 * One callback that reports a changed setting by source, tab, name and new value.
 */
package app.captureid.cidscannerlibrary.notification;

public interface SettingEventListener {
    void onSettingChanged(Object source, String tab, String name, Object value);
}
