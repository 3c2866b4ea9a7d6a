/*
 * Seek bar preference that keeps its own progress and max alongside those of SeekBarPreference.
 * XML attributes supply the label text, the default and the max. onSetInitialValue and setValue
 * load progress, and onBindViewHolder applies max and progress to the bar with id seekbar. Each
 * move of the bar persists progress, updates the summary and calls the change listener, and a
 * click persists the current progress again.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

public class SeekBarPreferenceEx extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public Context context;

    public String text;
    public int defaultValue;
    public int progress;
    public int max;

    public SeekBarPreferenceEx(Context context) {
        this(context,null);
    }

    public SeekBarPreferenceEx(Context context, AttributeSet attrs) {
        // TypedArrayUtils.getAttr falls back to the platform seekBarStyle when the theme defines
        // no seekBarPreferenceStyle.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.seekBarPreferenceStyle, android.R.attr.seekBarStyle));
    }

    public SeekBarPreferenceEx(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);

    }

    public SeekBarPreferenceEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;

        // Created in code without attributes: no text, progress 0 and max 20.
        if (attrs == null) {
            max = 20;
            setSummary(progress + " ms");
            return;
        }

        // The text attribute may be a resource reference or a literal string; a resource id of 0
        // means there is no reference, so the raw string is used, and text is null if the
        // attribute is absent.
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);

        if (id == 0) {
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

        } else {
            text = this.context.getString(id);
        }

        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);

        // progress starts at the XML default, and onSetInitialValue may later replace it with the
        // persisted value.
        progress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue",0);

        // Without an android:max attribute the bar runs from 0 to 20.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 20);

        setSummary(progress + " ms");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, defStyleAttr, defStyleRes);

        typedArray.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        // persistInt writes only when the preference is persistent and has a key; progress is held
        // here either way.
        persistInt(progress);
    }

    /**
     * The thumb shows progress, so a value set from outside moves it too.
     */
    @Override
    public void setValue(int seekBarValue) {
        super.setValue(seekBarValue);
        // Reads back getValue rather than seekBarValue because the base class clamps to its own
        // range; for example, with a base max of 100, setValue(150) leaves progress at 100.
        progress = getValue();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        // This runs after super.onBindViewHolder, so this class's max and progress override what
        // the base class just set on the same bar. Replacing the listener routes bar moves here
        // instead of to the base class.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        // When restoring, the stored int is read, falling back to the XML default, and a
        // preference that does not persist resets progress to 0. Otherwise the given default is
        // cast to int, which requires it to be an Integer.
        if (restorePersistedValue) {

            if (shouldPersist()) {

                progress = getPersistedInt(this.defaultValue);
            } else {
                progress = 0;
            }
        } else {
            progress = (int) defaultValue;
        }

        // Here the summary is progress followed by ms, so a progress of 300 shows "300 ms"; the
        // text label is not used on this path.
        setSummary(progress + " ms");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 5 with text "ms" gives the summary "5 ms", and with no text just
        // "5".
        String t = String.valueOf(progress);
        if (text != null) {
            t = t.concat(" " + text);
        }
        // Progress is stored and persisted before the change listener is told, and the listener's
        // result is not consulted. This path runs for code-driven moves too, since fromUser is not
        // checked.
        setProgress(progress);
        setSummary(t);
        callChangeListener(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        // Persists only when the preference is persistent; each bar move has already persisted
        // progress through setProgress.
        if (shouldPersist()) {
            persistInt(progress);
        }
    }
}
