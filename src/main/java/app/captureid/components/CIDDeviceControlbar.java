/*
 * Builds a device control bar from an inflated layout: a barcode button, an open button that
 * slides a settings panel in and out, six further command buttons and a progress spinner.
 * Construction reads XML attributes into show flags, button height and icon tint, then init
 * inflates the layout, caches the buttons and wires one shared click listener and one long-click
 * listener. Clicks become calls on an OnDeviceControlbarEventListener with this bar as owner, and
 * non-open short clicks also report the current configuration as JSON. setConfiguration stores a
 * CIDDeviceBarConfig and applyConfiguration pushes its visibility and per-state colors onto the
 * buttons, while setModuleConfig decides which buttons are shown.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors end in init, so the button fields are set before any public method can be
 * called; config and listener stay null until setConfiguration and setDeviceControlbarListener.
 */
public class CIDDeviceControlbar extends ConstraintLayout {
    /**
     * Log tag used by setConfiguration and setModuleConfig when a JSON key is missing or of the
     * wrong type.
     */
    public static final String TAG = CIDDeviceControlbar.class.getSimpleName();
    public enum CIDControlButtons
    {
        ;
    }

    /**
     * Height in pixels from the cid_buttonheight attribute: 18 px when that attribute is absent,
     * and 0 only with the context-only constructor, in which case init keeps the heights from the
     * layout.
     */
    public int buttonHeight;

    /**
     * Show flags, true unless an XML attribute or setModuleConfig turns them off; init and
     * setModuleConfig map each one to VISIBLE or GONE on its button, and setModuleConfig never
     * changes settingsEnabled.
     */
    public boolean settingsEnabled = true;
    public boolean scanEnabled = true;
    public boolean cameraScanEnabled = true;
    public boolean btScanEnabled = true;
    public boolean rfidExternalEnabled = true;
    public boolean rfidEnabled = true;
    public boolean printEnabled = true;
    /**
     * Whether the settings panel is slid out. init overrides this initializer with false, so the
     * bar starts collapsed, and the open button flips it.
     */
    public boolean expanded = true;

    /**
     * Set to this in init so the anonymous listeners can pass the bar to the event callbacks.
     */
    public CIDDeviceControlbar owner;
    /**
     * Null until setConfiguration succeeds; applyConfiguration, enable, enableScanCommandButton
     * and each non-open short click with a listener read it, so they need it set.
     */
    public CIDDeviceBarConfig config;
    /**
     * ARGB tint applied to the icons with SRC_IN; init treats 0 as no tint.
     */
    public int iconColor;
    public ConstraintLayout contentLayout;
    public ConstraintLayout settingsLayout;
    public CIDTextButton barcodeButton;
    public CIDTextButton openButton;
    public CIDTextButton cameraScanButton;
    public CIDTextButton bluetoothScanButton;
    public CIDTextButton bluetoothTriggerButton;
    public CIDTextButton rfidButton;
    public CIDTextButton printButton;
    public CIDTextButton settingsButton;
    public ProgressBar spinner;

    /**
     * May be null: the click handlers check it, but enable, enableScanCommandButton and
     * setConfiguration call it directly, so it must be set before those are used.
     */
    public OnDeviceControlbarEventListener listener;

    /**
     * All four are loaded in init with animationListener attached; the open button starts
     * slideLeftAnimation to expand and slideRightAnimation to collapse.
     */
    public Animation slideDownAnimation;
    public Animation slideUpAnimation;
    public Animation slideLeftAnimation;
    public Animation slideRightAnimation;


    /**
     * Keeps settingsLayout visibility in step with expanded around a slide. The callbacks run once
     * the animation starts drawing, after the click handler has already flipped expanded, so they
     * see the new state.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation) {
            // Only when expanding: a GONE panel is made visible so the slide-in can be seen, while
            // a collapsing panel stays visible until the animation ends.
            if(expanded && settingsLayout.getVisibility() == GONE)
                settingsLayout.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // On collapse the panel becomes INVISIBLE, which keeps its space in the layout.
            // Example: a click while expanded is false starts slideLeftAnimation, sets expanded to
            // true, and the panel ends VISIBLE.
            if(!expanded)
                settingsLayout.setVisibility(INVISIBLE);
            else
                settingsLayout.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Handles short clicks for all eight buttons. The open button only toggles the panel and never
     * reaches the listener; any other click, when a listener is set, fires the matching callback
     * and then onConfigurationChanged.
     */
    public OnTextButtonEventListener textButtonListener = new OnTextButtonEventListener() {
        @Override
        public void onTextButtonClicked(CIDTextButton view) {
            if(view.getId() == R.id.tb_open)
            {
                // The animation is chosen from the state before the toggle: true starts the
                // collapsing slideRightAnimation, false the expanding slideLeftAnimation.
                if(expanded)
                    settingsLayout.startAnimation( slideRightAnimation);
                else
                    settingsLayout.startAnimation( slideLeftAnimation);

                // Flipped after startAnimation but before the animation callbacks run, so they
                // read the new value.
                expanded = !expanded;
            }
            else
            {
                // Without a listener, non-open clicks are dropped, including the spinner display
                // for the Bluetooth scan button.
                if(listener != null) {
                    // Each event carries false for a short click; longClickListener passes true to
                    // the same callbacks.
                    if(view.getId() == R.id.tb_barcode)
                        listener.onStartScanButtonClicked(owner,new ControlBarEvent(view,false));
                    else if(view.getId() ==  R.id.iv_camscan)
                        listener.onCameraScanButtonClicked(owner,new ControlBarEvent(view,false));
                    else if(view.getId() ==  R.id.iv_btscanner)
                    {
                        // The spinner is shown before the callback runs and stays visible until
                        // showSpinner(false) is called.
                        CIDDeviceControlbar.this.showSpinner(true);
                        listener.onBTScanButtonClicked(owner, new ControlBarEvent(view,false));
                    }
                    else if(view.getId() ==  R.id.iv_rfidreader_ext)
                        listener.onRFIDReaderExternalClicked(owner,new ControlBarEvent(view,false));
                    else if(view.getId() == R.id.iv_rfid)
                        listener.onRFIDButtonClicked(owner,new ControlBarEvent(view,false));
                    else if(view.getId() == R.id.iv_print)
                        listener.onPrintButtonClicked(owner,new ControlBarEvent(view,false));
                    else if(view.getId() == R.id.iv_settings)
                        listener.onSettingsButtonClicked(owner,new ControlBarEvent(view,false));

                    // Runs after any matched callback and also for an id with no branch, so the
                    // listener gets the config JSON on every non-open short click; config must not
                    // be null here.
                    listener.onConfigurationChanged(owner,config.getJSONConfig());
                }
            }
        }
    };

    /**
     * Registered in init on six buttons, not on the open or settings button. The callback's
     * boolean is returned as is, so true marks the long click as consumed and false reports it as
     * unhandled; long clicks send no onConfigurationChanged.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(listener != null)
            {
                if(v.getId() == R.id.tb_barcode)
                {
                    // The cast holds because init gives this listener only to CIDTextButton views.
                    return listener.onStartScanButtonClicked(owner,new ControlBarEvent((CIDTextButton) v,true));
                }
                else if(v.getId() ==  R.id.iv_camscan)
                    return listener.onCameraScanButtonClicked(owner,new ControlBarEvent((CIDTextButton) v,true));
                else if(v.getId() ==  R.id.iv_btscanner)
                    return  listener.onBTScanButtonClicked(owner, new ControlBarEvent((CIDTextButton) v,true));
                else if(v.getId() == R.id.iv_print)
                    return  listener.onPrintButtonClicked(owner,new ControlBarEvent((CIDTextButton) v,true));
                else if(v.getId() ==  R.id.iv_rfidreader_ext)
                    return  listener.onRFIDReaderExternalClicked(owner,new ControlBarEvent((CIDTextButton) v,true));
                else if(v.getId() == R.id.iv_rfid)
                    return  listener.onRFIDButtonClicked(owner,new ControlBarEvent((CIDTextButton) v,true));
            }
            // Reached with no listener, or for an id without a branch.
            return false;
        }
    };

    /**
     * Without attributes, every button is shown, as with the attribute defaults, and buttonHeight
     * and iconColor stay 0, so init applies no height or tint.
     */
    public CIDDeviceControlbar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reads the DeviceControlElement attributes into the fields before init, because init uses
     * them to size, tint and show the buttons; any absent attribute falls back to the default
     * passed here.
     */
    public CIDDeviceControlbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Obtain typed array from attributes
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DeviceControlElement);
        try
        {
            // 0 when absent, which init reads as no tint.
            iconColor = ta.getColor(R.styleable.DeviceControlElement_cid_iconColor,0);
            boolean locked = ta.getBoolean(R.styleable.DeviceControlElement_cid_locked,false);
            rfidEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_rfid,true);
            cameraScanEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_camscan,true);
            btScanEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_btscan,true);
            rfidExternalEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_rfidext,true);
            scanEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_scan,true);
            printEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_print,true);
            settingsEnabled = ta.getBoolean(R.styleable.DeviceControlElement_cid_settings,true);

            // The default 18 is used as pixels unchanged, while a value such as 24dp in XML is
            // converted to pixels for the screen density.
            buttonHeight = ta.getDimensionPixelSize(R.styleable.DeviceControlElement_cid_buttonheight,18);
        }
        finally
        {
            // Recycling in finally releases the TypedArray even if a read throws.
            ta.recycle();
        }
        // Inflate layout
        init(context);
    }

    /**
     * Records the enabled flag in config and reports the new JSON without changing any view
     * directly; needs config and listener set.
     */
    public void enable(boolean b)
    {
        config.setEnabled(b);
        listener.onConfigurationChanged(this,config.getJSONConfig());
    }

    /**
     * Keeps the stored scan command state and the barcode button in step as ENABLED or DISABLED,
     * then reports the config; a SELECTED state stored in config is replaced.
     */
    public void enableScanCommandButton(boolean b)
    {
        config.getCommandBarConfig().getScanCommand().setState(b ? CIDColorSchema.ButtonState.ENABLED : CIDColorSchema.ButtonState.DISABLED);
        barcodeButton.setEnabled(b);
        listener.onConfigurationChanged(this,config.getJSONConfig());
    }

    public CIDTextButton getBluetoothScanButton() {
        return bluetoothScanButton;
    }

    public CIDTextButton getBluetoothTriggerButton() {
        return bluetoothTriggerButton;
    }

    public CIDTextButton getCameraScanButton() {
        return cameraScanButton;
    }

    public CIDTextButton getPrintButton() {
        return printButton;
    }

    public CIDTextButton getRFIDButton() {
        return rfidButton;
    }

    public CIDTextButton getSettingsButton() {
        return settingsButton;
    }

    /**
     * ENABLED and DISABLED share one branch that sets enabled to true or false; SELECTED only sets
     * the selected flag, leaving enabled as it was, and no state passed here clears selection. A
     * null state throws NullPointerException from the switch.
     */
    public void setBTScanState(CIDColorSchema.ButtonState state)
    {
        switch(state) {

            case DISABLED:
            case ENABLED:
                bluetoothScanButton.setEnabled(state == CIDColorSchema.ButtonState.ENABLED);
                break;
            case SELECTED:
                bluetoothScanButton.setSelected(true);
        }
    }

    /**
     * Same mapping as setBTScanState, applied to the Bluetooth trigger button.
     */
    public void setBTTriggerState(CIDColorSchema.ButtonState state)
    {
        switch(state) {

            case DISABLED:
            case ENABLED:
                bluetoothTriggerButton.setEnabled(state == CIDColorSchema.ButtonState.ENABLED);
                break;
            case SELECTED:
                bluetoothTriggerButton.setSelected(true);
        }
    }

    /**
     * Paints contentLayout rather than this view, so the bar's own background is not set through
     * this method.
     */
    @Override
    public void setBackgroundColor(int newColor) {
        contentLayout.setBackgroundColor(newColor);
    }

    /**
     * Accepts strings such as "#FF0000" or a named color; Color.parseColor throws
     * IllegalArgumentException for one it cannot parse.
     */
    public void setBackgroundColor(String newColor)
    {
        setBackgroundColor(Color.parseColor(newColor));
    }

    /**
     * Same mapping as setBTScanState, applied to the camera scan button.
     */
    public void setCameraScanState(CIDColorSchema.ButtonState state)
    {
        switch(state) {

            case DISABLED:
            case ENABLED:
                cameraScanButton.setEnabled(state == CIDColorSchema.ButtonState.ENABLED);
                break;
            case SELECTED:
                cameraScanButton.setSelected(true);
        }
    }

    /**
     * Unlike init, which tints six buttons, this tints all eight, the open and settings buttons
     * included; SRC_IN keeps each icon's shape and alpha and replaces its color.
     */
    public void setColor(int color)
    {
        iconColor = color;
        barcodeButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        openButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        cameraScanButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        bluetoothScanButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        bluetoothTriggerButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        rfidButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        printButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        settingsButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Takes the same color strings as setBackgroundColor(String); a bad string throws before any
     * button is tinted.
     */
    public void setColor(String newColor)
    {
        setColor(Color.parseColor(newColor));
    }

    /**
     * Expects the bar settings under the key "config", as in {"config":{...}}. On success it
     * applies them and reports the config; if the key is missing or not an object, the
     * JSONException is logged, false is returned, config keeps its earlier value and no view is
     * touched. listener must be set first.
     */
    public boolean setConfiguration(JSONObject configurationObj)
    {
        boolean returnVal = true;
        try
        {
            config = CIDDeviceBarConfig.getSharedObject(configurationObj.getJSONObject("config"));
            applyConfiguration();

            listener.onConfigurationChanged(this,config.getJSONConfig());

        } catch (JSONException e) {
            Log.d(TAG, "setConfiguration: " + e.getMessage());
            returnVal = false;
        }

        return returnVal;
    }


    public void setDeviceControlbarListener(OnDeviceControlbarEventListener eventListener)
    {
        this.listener = eventListener;
    }

    /**
     * Decides button visibility from module switches: camera scan needs both camerascan and
     * zebrascan, the barcode button needs camera scan, zebrabtscan or zebrascan, and print needs
     * mobileprint or desktopprint. Example: camerascan true, zebrascan false and zebrabtscan true
     * hide the camera scan button but show the barcode button.
     */
    public void setModuleConfig(JSONObject moduleconfig)
    {
            try {
                // getBoolean throws when a key is missing or not boolean, so flags assigned before
                // the failing key keep their new values and later ones keep their old; && skips
                // reading zebrascan when camerascan is false.
                cameraScanEnabled = moduleconfig.getBoolean("camerascan") && moduleconfig.getBoolean("zebrascan");
                btScanEnabled = moduleconfig.getBoolean("btscan");
                rfidExternalEnabled = moduleconfig.getBoolean("rfidexternal");
                rfidEnabled = moduleconfig.getBoolean("rfid");

                printEnabled = (moduleconfig.getBoolean("mobileprint") || moduleconfig.getBoolean("desktopprint"));
                scanEnabled = cameraScanEnabled || moduleconfig.getBoolean("zebrabtscan") || moduleconfig.getBoolean("zebrascan");

            } catch (JSONException e) {
                Log.d(TAG, "setModuleConfig " + e.getMessage());
            }
            // Runs after a JSON failure too, so the buttons match the flags as they now stand.
            cameraScanButton.setVisibility((cameraScanEnabled ?  View.VISIBLE : View.GONE));
            bluetoothScanButton.setVisibility((btScanEnabled ?  View.VISIBLE : View.GONE));
            // The Bluetooth trigger button follows rfidExternalEnabled.
            bluetoothTriggerButton.setVisibility((rfidExternalEnabled ?  View.VISIBLE : View.GONE));
            rfidButton.setVisibility((rfidEnabled ?  View.VISIBLE : View.GONE));
            printButton.setVisibility((printEnabled ?  View.VISIBLE : View.GONE));
            settingsButton.setVisibility((!settingsEnabled ?  View.GONE : View.VISIBLE));
            barcodeButton.setVisibility((scanEnabled ?  View.VISIBLE : View.GONE));
    }

    /**
     * Same mapping as setBTScanState, applied to the print button.
     */
    public void setPrintState(CIDColorSchema.ButtonState state)
    {
        switch(state) {
            case DISABLED:
            case ENABLED:
                printButton.setEnabled(state == CIDColorSchema.ButtonState.ENABLED);
                break;
            case SELECTED:
                printButton.setSelected(true);
        }
    }

    /**
     * Same mapping as setBTScanState, applied to the RFID button.
     */
    public void setRFIDState(CIDColorSchema.ButtonState state)
    {
        switch(state) {
            case DISABLED:
            case ENABLED:
                rfidButton.setEnabled(state == CIDColorSchema.ButtonState.ENABLED);
                break;
            case SELECTED:
                rfidButton.setSelected(true);
        }
    }


    /**
     * Stores the flag in config when there is one, so a later applyConfiguration keeps the same
     * visibility; before setConfiguration only contentLayout changes. Hiding uses INVISIBLE, which
     * keeps the bar's space in the layout.
     */
    public void show(boolean b)
    {
        if(config != null)
            config.setVisible(b);
        contentLayout.setVisibility((b ? View.VISIBLE : View.INVISIBLE) );
    }

    /**
     * GONE, unlike the INVISIBLE used for contentLayout, frees the spinner's space in the layout.
     */
    public void showSpinner(boolean b)
    {
        spinner.setVisibility( (b ?  View.VISIBLE : View.GONE));
    }

    /**
     * Pushes config onto the views: contentLayout visibility, then for each button its colors for
     * the enabled, disabled and selected states plus its button config. Needs init run and config
     * set; it changes no show flag, so visibility set by setModuleConfig stays.
     */
    public final void applyConfiguration()
    {
        contentLayout.setVisibility((config.isVisible() ? View.VISIBLE : View.INVISIBLE) );

        // The orientation is read but does not change the layout
        config.getOrientation().ordinal();

        // The barcode and open buttons take their settings from the command bar config, the other
        // six from the control bar config.
        CIDCommandBarConfig commandConfig = config.getCommandBarConfig();

        // Each set*Colors call takes a background color, then an image color, from the schema of
        // the matching state.
        barcodeButton.setEnabledColors(commandConfig.getScanCommand().getEnabledSchema().getBackgroundColor(),commandConfig.getScanCommand().getEnabledSchema().getImageColor());
        barcodeButton.setDisabledColors(commandConfig.getScanCommand().getDisabledSchema().getBackgroundColor(),commandConfig.getScanCommand().getDisabledSchema().getImageColor());
        barcodeButton.setSelectedColors(commandConfig.getScanCommand().getSelectedSchema().getBackgroundColor(),commandConfig.getScanCommand().getSelectedSchema().getImageColor());
        barcodeButton.setButtonConfig(commandConfig.getScanCommand());


        openButton.setEnabledColors(commandConfig.getDeviceCommand().getEnabledSchema().getBackgroundColor(),commandConfig.getDeviceCommand().getEnabledSchema().getImageColor());
        openButton.setDisabledColors(commandConfig.getDeviceCommand().getDisabledSchema().getBackgroundColor(),commandConfig.getDeviceCommand().getDisabledSchema().getImageColor());
        openButton.setSelectedColors(commandConfig.getDeviceCommand().getSelectedSchema().getBackgroundColor(),commandConfig.getDeviceCommand().getSelectedSchema().getImageColor());
        openButton.setButtonConfig(commandConfig.getDeviceCommand());



        CIDControlBarConfig controlConfig = config.getControlBarConfig();

        int iconWidth = Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,controlConfig.getButtonWidth(),getContext().getResources().getDisplayMetrics()));

        cameraScanButton.setEnabledColors(controlConfig.getCameraScan().getEnabledSchema().getBackgroundColor(),controlConfig.getCameraScan().getEnabledSchema().getImageColor());
        cameraScanButton.setDisabledColors(controlConfig.getCameraScan().getDisabledSchema().getBackgroundColor(),controlConfig.getCameraScan().getDisabledSchema().getImageColor());
        cameraScanButton.setSelectedColors(controlConfig.getCameraScan().getSelectedSchema().getBackgroundColor(),controlConfig.getCameraScan().getSelectedSchema().getImageColor());
        cameraScanButton.setButtonConfig(controlConfig.getCameraScan());

        bluetoothScanButton.setEnabledColors(controlConfig.getBluetoothScan().getEnabledSchema().getBackgroundColor(),controlConfig.getBluetoothScan().getEnabledSchema().getImageColor());
        bluetoothScanButton.setDisabledColors(controlConfig.getBluetoothScan().getDisabledSchema().getBackgroundColor(),controlConfig.getBluetoothScan().getDisabledSchema().getImageColor());
        bluetoothScanButton.setSelectedColors(controlConfig.getBluetoothScan().getSelectedSchema().getBackgroundColor(),controlConfig.getBluetoothScan().getSelectedSchema().getImageColor());
        bluetoothScanButton.setButtonConfig(controlConfig.getBluetoothScan());

        bluetoothTriggerButton.setEnabledColors(controlConfig.getBluetoothTrigger().getEnabledSchema().getBackgroundColor(),controlConfig.getBluetoothTrigger().getEnabledSchema().getImageColor());
        bluetoothTriggerButton.setDisabledColors(controlConfig.getBluetoothTrigger().getDisabledSchema().getBackgroundColor(),controlConfig.getBluetoothTrigger().getDisabledSchema().getImageColor());
        bluetoothTriggerButton.setSelectedColors(controlConfig.getBluetoothTrigger().getSelectedSchema().getBackgroundColor(),controlConfig.getBluetoothTrigger().getSelectedSchema().getImageColor());
        bluetoothTriggerButton.setButtonConfig(controlConfig.getBluetoothTrigger());

        rfidButton.setEnabledColors(controlConfig.getRFID().getEnabledSchema().getBackgroundColor(),controlConfig.getRFID().getEnabledSchema().getImageColor());
        rfidButton.setDisabledColors(controlConfig.getRFID().getDisabledSchema().getBackgroundColor(),controlConfig.getRFID().getDisabledSchema().getImageColor());
        rfidButton.setSelectedColors(controlConfig.getRFID().getSelectedSchema().getBackgroundColor(),controlConfig.getRFID().getSelectedSchema().getImageColor());
        rfidButton.setButtonConfig(controlConfig.getRFID());

        printButton.setEnabledColors(controlConfig.getPrint().getEnabledSchema().getBackgroundColor(),controlConfig.getPrint().getEnabledSchema().getImageColor());
        printButton.setDisabledColors(controlConfig.getPrint().getDisabledSchema().getBackgroundColor(),controlConfig.getPrint().getDisabledSchema().getImageColor());
        printButton.setSelectedColors(controlConfig.getPrint().getSelectedSchema().getBackgroundColor(),controlConfig.getPrint().getSelectedSchema().getImageColor());
        printButton.setButtonConfig(controlConfig.getPrint());

        settingsButton.setEnabledColors(controlConfig.getSettings().getEnabledSchema().getBackgroundColor(),controlConfig.getSettings().getEnabledSchema().getImageColor());
        settingsButton.setDisabledColors(controlConfig.getSettings().getDisabledSchema().getBackgroundColor(),controlConfig.getSettings().getDisabledSchema().getImageColor());
        settingsButton.setSelectedColors(controlConfig.getSettings().getSelectedSchema().getBackgroundColor(),controlConfig.getSettings().getSelectedSchema().getImageColor());
        settingsButton.setButtonConfig(controlConfig.getSettings());

        // forceLayout only marks settingsLayout for a fresh layout on the next pass; it does not
        // request one from the parent.
        settingsLayout.forceLayout();
    }

    /**
     * Shared by both constructors and run after the show flags, buttonHeight and iconColor are
     * set, since it applies them once; later changes to those fields need setModuleConfig or
     * setColor to show.
     */
    public final void init(Context context){
        owner = this;
        //Initialize Layout
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of the bar, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.devicecontrolbar,this);

        contentLayout = findViewById(R.id.ll_dcb_content);
        // The bar stays hidden until show(true), or until applyConfiguration runs with a visible
        // config.
        contentLayout.setVisibility(View.INVISIBLE);
        settingsLayout = findViewById(R.id.cl_settings);
        // Overrides the field default so the panel starts collapsed and the first open click
        // expands it.
        expanded = false;

        barcodeButton = findViewById(R.id.tb_barcode);
        openButton = findViewById(R.id.tb_open);
        cameraScanButton = findViewById(R.id.iv_camscan);
        bluetoothScanButton = findViewById(R.id.iv_btscanner);
        bluetoothTriggerButton = findViewById(R.id.iv_rfidreader_ext);
        rfidButton = findViewById(R.id.iv_rfid);
        printButton = findViewById(R.id.iv_print);
        settingsButton = findViewById(R.id.iv_settings);
        spinner = findViewById(R.id.pb_spinner);


        // Loaded with the application context; each one gets animationListener, so any of them
        // keeps the panel visibility in step with expanded.
        slideDownAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_up);
        slideDownAnimation.setAnimationListener(animationListener);
        slideUpAnimation.setAnimationListener(animationListener);

        slideLeftAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_left);
        slideRightAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_right);
        slideLeftAnimation.setAnimationListener(animationListener);
        slideRightAnimation.setAnimationListener(animationListener);

        //Set Visually

        if(buttonHeight != 0)
        {
            // Only these six buttons get the height, while the open and settings buttons keep the
            // height from the layout; requestLayout is needed because editing LayoutParams in
            // place does not start a layout.
            barcodeButton.getLayoutParams().height = buttonHeight;
            barcodeButton.requestLayout();
            cameraScanButton.getLayoutParams().height = buttonHeight;
            cameraScanButton.requestLayout();
            bluetoothScanButton.getLayoutParams().height = buttonHeight;
            bluetoothScanButton.requestLayout();
            bluetoothTriggerButton.getLayoutParams().height = buttonHeight;
            bluetoothTriggerButton.requestLayout();
            rfidButton.getLayoutParams().height = buttonHeight;
            rfidButton.requestLayout();
            printButton.getLayoutParams().height = buttonHeight;
            printButton.requestLayout();
        }

        if(iconColor != 0)
        {
            // Same six buttons as for the height; setColor later also tints the open and settings
            // buttons.
            barcodeButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            cameraScanButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            bluetoothScanButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            bluetoothTriggerButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            rfidButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            printButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        // Visibility comes from the flags as the constructor left them, true for each unless an
        // attribute turned it off.
        barcodeButton.setVisibility((scanEnabled ?  View.VISIBLE : View.GONE));
        cameraScanButton.setVisibility((cameraScanEnabled ?  View.VISIBLE : View.GONE));
        bluetoothScanButton.setVisibility((btScanEnabled ?  View.VISIBLE : View.GONE));
        bluetoothTriggerButton.setVisibility((rfidExternalEnabled ?  View.VISIBLE : View.GONE));
        rfidButton.setVisibility((rfidEnabled ?  View.VISIBLE : View.GONE));
        printButton.setVisibility((printEnabled ?  View.VISIBLE : View.GONE));
        settingsButton.setVisibility((!settingsEnabled ?  View.GONE : View.VISIBLE));

        // All eight buttons share one short-click listener, which tells them apart by view id.
        barcodeButton.setTextButtonEventListener(textButtonListener);
        openButton.setTextButtonEventListener(textButtonListener);
        cameraScanButton.setTextButtonEventListener(textButtonListener);
        bluetoothScanButton.setTextButtonEventListener(textButtonListener);
        bluetoothTriggerButton.setTextButtonEventListener(textButtonListener);
        rfidButton.setTextButtonEventListener(textButtonListener);
        printButton.setTextButtonEventListener(textButtonListener);
        settingsButton.setTextButtonEventListener(textButtonListener);

        // Long click is wired on these six only, matching the branches in longClickListener.
        barcodeButton.setOnLongClickListener(longClickListener);
        cameraScanButton.setOnLongClickListener(longClickListener);
        bluetoothScanButton.setOnLongClickListener(longClickListener);
        bluetoothTriggerButton.setOnLongClickListener(longClickListener);
        rfidButton.setOnLongClickListener(longClickListener);
        printButton.setOnLongClickListener(longClickListener);
    }

}
