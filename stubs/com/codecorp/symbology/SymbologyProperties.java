// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.symbology;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the Symbologies.*Properties classes. Every option lives in the SharedPreferences file
 * "cortex_symbologies" under the key "<SimpleClassName>.<option>"; unset options read as defaults.
 */
public abstract class SymbologyProperties {
    public static final String PREFS = "cortex_symbologies";
    private final boolean enabledByDefault;

    protected SymbologyProperties(boolean enabledByDefault) {
        this.enabledByDefault = enabledByDefault;
    }

    public boolean isEnabled(Context context) {
        return getBoolean(context, "enabled", enabledByDefault);
    }

    public void setEnabled(Context context, boolean enabled) {
        put(context, "enabled", enabled);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(String option) {
        return getClass().getSimpleName() + "." + option;
    }

    boolean getBoolean(Context context, String option, boolean def) {
        return prefs(context).getBoolean(key(option), def);
    }

    int getInt(Context context, String option, int def) {
        return prefs(context).getInt(key(option), def);
    }

    <E extends Enum<E>> E getEnum(Context context, String option, E def) {
        return Enum.valueOf(def.getDeclaringClass(), prefs(context).getString(key(option), def.name()));
    }

    void put(Context context, String option, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key(option), (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key(option), (Integer) value);
        else editor.putString(key(option), ((Enum<?>) value).name());
        editor.apply();
    }
}
