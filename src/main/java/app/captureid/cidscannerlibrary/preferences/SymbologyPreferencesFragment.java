/*
 * Builds the barcode symbology settings screen from an XML preference layout and keeps it in step
 * with the decoder's license and with per-symbology properties objects. onCreatePreferences
 * resolves the shared decoder and caches each toggle by key. Each onResume unchecks and disables
 * every toggle, then re-enables only those whose symbology the activated license lists, with their
 * checked state read back from the matching Properties object. While the fragment is resumed, a
 * shared-preference listener writes each user toggle back through that Properties object's
 * setEnabled. Because the listener is registered only after this rebuild and removed in onPause,
 * the rebuild itself never writes into the Properties objects.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;

import com.codecorp.decoder.CortexDecoderLibrary;
import com.codecorp.symbology.Symbologies.*;
import com.codecorp.symbology.SymbologyType;

/**
 * All preference fields are filled in by onCreatePreferences and then read both by
 * preferenceListener and by onResume, so neither may run before onCreatePreferences has completed.
 */
public class SymbologyPreferencesFragment extends PreferenceFragmentCompat
{

    /**
     * Used as the log tag for the debug message onResume writes for licensed types that have no
     * matching toggle.
     */
    public static final String TAG = "SymbologyPreferencesFragment";

    /**
     * The three parent groups that hold the toggles; they serve as lookup scopes in
     * onCreatePreferences and are the units resetCategory walks on each resume.
     */
    public PreferenceCategory oneDCategory;
    public PreferenceCategory twoDCategory;
    public PreferenceCategory postalCategory;

    // 1D Symbologies

    public TwoStatePreference code32;

    /**
     * The 1D toggles declared as plain TwoStatePreference are switched only on and off, unlike the
     * AdvancedPreference entries below.
     */
    public TwoStatePreference plessey;

    public TwoStatePreference telepen;

    public TwoStatePreference trioptic;

    /**
     * The 1D entries typed AdvancedPreference get their own setChecked call in resetCategory,
     * because that method tests for AdvancedPreference before TwoStatePreference.
     */
    public AdvancedPreference codabar;

    public AdvancedPreference code11;

    public AdvancedPreference code128;

    public AdvancedPreference code39;

    public AdvancedPreference code93;

    public AdvancedPreference ean13;

    public AdvancedPreference ean8;

    /**
     * One toggle stands for six licensed DataBar-related types in onResume and is written through
     * GS1DataBar14Properties by the listener.
     */
    public AdvancedPreference gs1DataBar;

    public AdvancedPreference hongKong2of5;

    public AdvancedPreference iata2of5;

    public AdvancedPreference interleaved2of5;

    public AdvancedPreference matrix2of5;

    public AdvancedPreference msiPlessey;

    public AdvancedPreference nec2of5;

    public AdvancedPreference straight2of5;

    public AdvancedPreference upcA;

    public AdvancedPreference upcE;

    // 2D Symbologies

    public TwoStatePreference aztec;

    public TwoStatePreference codablockF;

    public TwoStatePreference code49;

    public TwoStatePreference dataMatrix;

    public TwoStatePreference gridMatrix;

    public TwoStatePreference dotCode;

    public TwoStatePreference hanXinCode;

    public TwoStatePreference qrCode;

    public TwoStatePreference microQR;

    public TwoStatePreference pdf417;

    public TwoStatePreference maxiCode;

    public TwoStatePreference microPDF417;

    /**
     * Sits in the 2D category but is an AdvancedPreference; it is enabled when the license lists
     * any of CCA, CCB or CCC.
     */
    public AdvancedPreference compositeCode;

    // Postal Symbologies

    public TwoStatePreference australiaPost;

    public TwoStatePreference canadaPost;

    public TwoStatePreference dutchPost;

    public TwoStatePreference japanPost;

    public TwoStatePreference koreaPost;

    public TwoStatePreference royalMail;

    public TwoStatePreference uspsIntelligentMail;

    public TwoStatePreference uspsPlanet;

    public TwoStatePreference uspsPostnet;

    /**
     * Postal toggles are all plain TwoStatePreference and live in postalCategory.
     */
    public TwoStatePreference upu;

    /**
     * Taken from SharedDataHolder when another component has stored one under "decoder", otherwise
     * obtained from CortexDecoderLibrary.sharedObject; onResume asks it for license status and the
     * licensed symbology list.
     */
    public CortexDecoderLibrary decoderLibrary;

    /**
     * Dispatches on the changed preference key and pushes the new checked state into the matching
     * Properties object. The value is read from the cached preference field, not from the
     * sharedPreferences argument, so each key here must match the key used for that field in
     * onCreatePreferences. Keys matching none of the branches, including the unlicensed but
     * unchanged ones, fall through with no effect.
     */
    public OnSharedPreferenceChangeListener preferenceListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys are compared without regard to case, so "Aztec" and "aztec" reach the same
            // branch; the comparison order does not matter because every key is distinct.
            if(key.equalsIgnoreCase("aztec"))
            {
                // A fresh Properties object is built for each change; setEnabled is given the
                // fragment's Context, so the change is expected only while the fragment is
                // attached, which holds between onResume and onPause.
                new AztecProperties().setEnabled(getContext(), aztec.isChecked());
            }
            else if(key.equalsIgnoreCase("codablockf"))
            {
                new CodablockFProperties().setEnabled(getContext(), codablockF.isChecked());
            }
            else if(key.equalsIgnoreCase("code32"))
            {
                new Code32Properties().setEnabled(getContext(), code32.isChecked());
            }
            else if(key.equalsIgnoreCase("code49"))
            {
                new Code49Properties().setEnabled(getContext(), code49.isChecked());
            }
            else if(key.equalsIgnoreCase("data_matrix"))
            {
                new DataMatrixProperties().setEnabled(getContext(), dataMatrix.isChecked());
            }
            else if(key.equalsIgnoreCase("grid_matrix"))
            {
                new GridMatrixProperties().setEnabled(getContext(), gridMatrix.isChecked());
            }
            else if(key.equalsIgnoreCase("dot_code"))
            {
                new DotCodeProperties().setEnabled(getContext(), dotCode.isChecked());
            }
            else if(key.equalsIgnoreCase("hanxin_code"))
            {
                new HanXinCodeProperties().setEnabled(getContext(), hanXinCode.isChecked());
            }
            else if(key.equalsIgnoreCase("maxi_code"))
            {
                new MaxiCodeProperties().setEnabled(getContext(), maxiCode.isChecked());
            }
            else if(key.equalsIgnoreCase("micropdf417"))
            {
                new MicroPDF417Properties().setEnabled(getContext(), microPDF417.isChecked());
            }
            else if(key.equalsIgnoreCase("microqr"))
            {
                new MicroQRProperties().setEnabled(getContext(), microQR.isChecked());
            }
            else if(key.equalsIgnoreCase("pdf417"))
            {
                new PDF417Properties().setEnabled(getContext(), pdf417.isChecked());
            }
            else if(key.equalsIgnoreCase("plessey"))
            {
                // Plessey is a 1D toggle but is dispatched in this first group together with the
                // 2D keys; the order of branches has no effect on the result.
                new PlesseyProperties().setEnabled(getContext(), plessey.isChecked());
            }
            else if(key.equalsIgnoreCase("qr_code"))
            {
                new QRProperties().setEnabled(getContext(), qrCode.isChecked());
            }
            else if(key.equalsIgnoreCase("telepen"))
            {
                new TelepenProperties().setEnabled(getContext(), telepen.isChecked());
            }
            else if(key.equalsIgnoreCase("trioptic"))
            {
                new TriopticProperties().setEnabled(getContext(), trioptic.isChecked());
            }

            //Postal
            else if(key.equalsIgnoreCase("australia_post"))
            {
                // From here the postal keys map one to one onto their Properties classes,
                // mirroring the postal lookups in onCreatePreferences.
                new AustraliaPostProperties().setEnabled(getContext(), australiaPost.isChecked());
            }
            else if(key.equalsIgnoreCase("canada_post"))
            {
                new CanadaPostProperties().setEnabled(getContext(), canadaPost.isChecked());
            }
            else if(key.equalsIgnoreCase("dutch_post"))
            {
                new DutchPostProperties().setEnabled(getContext(), dutchPost.isChecked());
            }
            else if(key.equalsIgnoreCase("japan_post"))
            {
                new JapanPostProperties().setEnabled(getContext(), japanPost.isChecked());
            }
            else if(key.equalsIgnoreCase("korea_post"))
            {
                new KoreaPostProperties().setEnabled(getContext(), koreaPost.isChecked());
            }
            else if(key.equalsIgnoreCase("royal_mail"))
            {
                new RoyalMailProperties().setEnabled(getContext(), royalMail.isChecked());
            }
            else if(key.equalsIgnoreCase("usps_planet"))
            {
                new USPSPlanetProperties().setEnabled(getContext(), uspsPlanet.isChecked());
            }
            else if(key.equalsIgnoreCase("usps_postnet"))
            {
                new USPSPostnetProperties().setEnabled(getContext(), uspsPostnet.isChecked());
            }
            else if(key.equalsIgnoreCase("usps_intelligent_mail"))
            {
                new USPSIntelligentMailProperties().setEnabled(getContext(), uspsIntelligentMail.isChecked());
            }
            else if(key.equalsIgnoreCase("upu"))
            {
                new UPUProperties().setEnabled(getContext(), upu.isChecked());
            }

            // 1D Symbologies
            else if(key.equalsIgnoreCase("codabar"))
            {
                // From here come the 1D keys whose fields are AdvancedPreference, and the
                // composite entry; isChecked reads the same on/off state as for the plain toggles.
                new CodabarProperties().setEnabled(getContext(), codabar.isChecked());
            }
            else if(key.equalsIgnoreCase("code128"))
            {
                new Code128Properties().setEnabled(getContext(), code128.isChecked());
            }
            else if(key.equalsIgnoreCase("code11"))
            {
                new Code11Properties().setEnabled(getContext(), code11.isChecked());
            }
            else if(key.equalsIgnoreCase("code39"))
            {
                new Code39Properties().setEnabled(getContext(), code39.isChecked());
            }
            else if(key.equalsIgnoreCase("code93"))
            {
                new Code93Properties().setEnabled(getContext(), code93.isChecked());
            }
            else if(key.equalsIgnoreCase("composite_code"))
            {
                // A single switch controls the composite setting as a whole; there is no separate
                // key for CCA, CCB or CCC.
                new CompositeCodeProperties().setEnabled(getContext(), compositeCode.isChecked());
            }
            else if(key.equalsIgnoreCase("ean13"))
            {
                new EAN13Properties().setEnabled(getContext(), ean13.isChecked());
            }
            else if(key.equalsIgnoreCase("ean8"))
            {
                new EAN8Properties().setEnabled(getContext(), ean8.isChecked());
            }
            else if(key.equalsIgnoreCase("gs1_databar"))
            {
                // The "gs1_databar" key writes through GS1DataBar14Properties, the same class
                // onResume reads for every DataBar-related licensed type.
                new GS1DataBar14Properties().setEnabled(getContext(), gs1DataBar.isChecked());
            }
            else if(key.equalsIgnoreCase("hong_kong_2_of_5"))
            {
                new HongKong2of5Properties().setEnabled(getContext(), hongKong2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("iata_2_of_5"))
            {
                new IATA2of5Properties().setEnabled(getContext(), iata2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("interleaved_2_of_5"))
            {
                new Interleaved2of5Properties().setEnabled(getContext(), interleaved2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("matrix_2_of_5"))
            {
                new Matrix2of5Properties().setEnabled(getContext(), matrix2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("msi_plessey"))
            {
                new MSIPlesseyProperties().setEnabled(getContext(), msiPlessey.isChecked());
            }
            else if(key.equalsIgnoreCase("nec_2_of_5"))
            {
                new NEC2of5Properties().setEnabled(getContext(), nec2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("straight_2_of_5"))
            {
                new Straight2of5Properties().setEnabled(getContext(), straight2of5.isChecked());
            }
            else if(key.equalsIgnoreCase("upc_a"))
            {
                new UPCAProperties().setEnabled(getContext(), upcA.isChecked());
            }
            else if(key.equalsIgnoreCase("upc_e"))
            {
                new UPCEProperties().setEnabled(getContext(), upcE.isChecked());
            }
        }
    };

    /**
     * Unchecks and disables every direct child of the given category so that onResume starts from
     * a blank state. Example: a licensed, checked "ean13" ends up unchecked and greyed out here,
     * and is restored a moment later by the license loop. Calling it while preferenceListener is
     * registered would send false into every Properties object, which is why onResume calls it
     * first.
     */
    public final void resetCategory(PreferenceCategory category)
    {
        // The count is read on each pass; the loop neither adds nor removes children, so it visits
        // each child exactly once.
        for(int i=0;i<category.getPreferenceCount();i++)
        {
            Preference preference = category.getPreference(i);
            // AdvancedPreference is tested first so that entries of that type get its own
            // setChecked; any other child that is neither type keeps its checked state but is
            // still disabled below.
            if(preference instanceof AdvancedPreference)
            {
                ((AdvancedPreference) preference).setChecked(false);
            }
            else if(preference instanceof TwoStatePreference)
            {
                ((TwoStatePreference) preference).setChecked(false);
            }
            // Disabling is applied to every child regardless of type, so a toggle stays greyed out
            // unless the license loop in onResume re-enables it.
            preference.setEnabled(false);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Must run before any findPreference call below, because it creates the preference tree
        // that those lookups search.
        setPreferencesFromResource(R.xml.symbology_preference, rootKey);

        // Reuses a decoder that another component has already placed in the shared holder, so this
        // screen queries the same instance rather than a second one.
        Object object = SharedDataHolder.getSharedObject().get("decoder");
        if(object != null)
        {
            decoderLibrary = (CortexDecoderLibrary) object;
        }
        else
        {
            // Fallback when nothing is stored under "decoder"; the result is not stored back into
            // the holder.
            decoderLibrary = CortexDecoderLibrary.sharedObject(getContext(), "");
        }

        PreferenceScreen preferenceScreen = (PreferenceScreen)getPreferenceScreen().findPreference("symbologies");

        // Each category is found by its XML key; if a key is absent, findPreference returns null
        // and the child lookups below would fail on that null category.
        oneDCategory = (PreferenceCategory)getPreferenceScreen().findPreference("1dsymbologies");
        twoDCategory = (PreferenceCategory)getPreferenceScreen().findPreference("2dsymbologies");
        postalCategory = (PreferenceCategory)getPreferenceScreen().findPreference("postalsymbologies");

        // Each toggle is looked up only inside its own category, so a preference moved to another
        // category in the XML would come back null here.
        code32 = (TwoStatePreference)oneDCategory.findPreference("code32");
        plessey = (TwoStatePreference)oneDCategory.findPreference("plessey");
        telepen = (TwoStatePreference)oneDCategory.findPreference("telepen");
        trioptic = (TwoStatePreference)oneDCategory.findPreference("trioptic");

        // These casts to AdvancedPreference require the XML to declare these entries with that
        // type; a plain switch there would raise ClassCastException.
        codabar = (AdvancedPreference)oneDCategory.findPreference("codabar");
        code11 = (AdvancedPreference)oneDCategory.findPreference("code11");
        code128 = (AdvancedPreference)oneDCategory.findPreference("code128");
        code39 = (AdvancedPreference)oneDCategory.findPreference("code39");
        code93 = (AdvancedPreference)oneDCategory.findPreference("code93");
        ean13 = (AdvancedPreference)oneDCategory.findPreference("ean13");
        ean8 = (AdvancedPreference)oneDCategory.findPreference("ean8");
        gs1DataBar = (AdvancedPreference)oneDCategory.findPreference("gs1_databar");
        hongKong2of5 = (AdvancedPreference)oneDCategory.findPreference("hong_kong_2_of_5");
        iata2of5 = (AdvancedPreference)oneDCategory.findPreference("iata_2_of_5");
        interleaved2of5 = (AdvancedPreference)oneDCategory.findPreference("interleaved_2_of_5");
        matrix2of5 = (AdvancedPreference)oneDCategory.findPreference("matrix_2_of_5");
        msiPlessey = (AdvancedPreference)oneDCategory.findPreference("msi_plessey");
        nec2of5 = (AdvancedPreference)oneDCategory.findPreference("nec_2_of_5");
        straight2of5 = (AdvancedPreference)oneDCategory.findPreference("straight_2_of_5");
        upcA = (AdvancedPreference)oneDCategory.findPreference("upc_a");
        upcE = (AdvancedPreference)oneDCategory.findPreference("upc_e");

        // 2D lookups; every key here must equal the one tested in preferenceListener for the same
        // field.
        aztec = (TwoStatePreference)twoDCategory.findPreference("aztec");
        codablockF = (TwoStatePreference) twoDCategory.findPreference("codablockf");
        code49 = (TwoStatePreference) twoDCategory.findPreference("code49");
        dataMatrix = (TwoStatePreference)twoDCategory.findPreference("data_matrix");
        dotCode = (TwoStatePreference)twoDCategory.findPreference("dot_code");
        gridMatrix = (TwoStatePreference)twoDCategory.findPreference("grid_matrix");
        hanXinCode = (TwoStatePreference)twoDCategory.findPreference("hanxin_code");
        maxiCode = (TwoStatePreference)twoDCategory.findPreference("maxi_code");
        microPDF417 = (TwoStatePreference)twoDCategory.findPreference("micropdf417");
        microQR = (TwoStatePreference)twoDCategory.findPreference("microqr");
        pdf417 = (TwoStatePreference)twoDCategory.findPreference("pdf417");
        qrCode = (TwoStatePreference)twoDCategory.findPreference("qr_code");
        // The composite entry is searched in twoDCategory, matching its place among the 2D fields.
        compositeCode = (AdvancedPreference)twoDCategory.findPreference("composite_code");

        // Postal lookups complete the cache; after this point every field used by onResume and the
        // listener is set.
        australiaPost = (TwoStatePreference)postalCategory.findPreference("australia_post");
        canadaPost = (TwoStatePreference)postalCategory.findPreference("canada_post");
        dutchPost = (TwoStatePreference)postalCategory.findPreference("dutch_post");
        japanPost = (TwoStatePreference)postalCategory.findPreference("japan_post");
        koreaPost = (TwoStatePreference)postalCategory.findPreference("korea_post");
        royalMail = (TwoStatePreference)postalCategory.findPreference("royal_mail");
        uspsIntelligentMail = (TwoStatePreference)postalCategory.findPreference("usps_intelligent_mail");
        uspsPlanet = (TwoStatePreference)postalCategory.findPreference("usps_planet");
        uspsPostnet = (TwoStatePreference)postalCategory.findPreference("usps_postnet");
        upu = (TwoStatePreference)postalCategory.findPreference("upu");
    }

    @Override
    public void onPause()
    {
        // Removing the listener before the fragment stops means later preference writes, such as
        // the resets in the next onResume, no longer reach the Properties objects; it pairs with
        // the registration at the end of onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // super.onResume runs first so the preference screen is fully resumed before its toggles
        // are changed.
        super.onResume();

        // Reset all categories: uncheck and disable every preference.
        resetCategory(oneDCategory);
        // These resets run while the listener is still unregistered, so unchecking here changes
        // only the displayed preferences and leaves every Properties object as it was.
        resetCategory(twoDCategory);
        resetCategory(postalCategory);

        // Update symbology selections based on licensed symbologies and current symbology settings.
        if(decoderLibrary.isLicenseActivated())
        {
            // When the license is not activated this loop is skipped and every toggle stays
            // unchecked and disabled. A type listed more than once, or several types that share
            // one toggle, just repeat the same enable and check, with the same result.
            for(SymbologyType type : decoderLibrary.getLicensedSymbologies())
            {
                switch (type)
                {
                    // 1D Symbologies
                    case SymbologyType_Code32: {
                        // Each case follows one pattern: enable the toggle, then set its checked
                        // state from the stored Properties value. The checked state shown on
                        // screen is therefore rebuilt from the Properties objects on every resume,
                        // not from the preference values the reset just overwrote.
                        Code32Properties properties = new Code32Properties();
                        code32.setEnabled(true);
                        code32.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // The license type is spelled SymbologyType_Plessy and maps onto the plessey
                    // toggle and PlesseyProperties.
                    case SymbologyType_Plessy: {
                        PlesseyProperties properties = new PlesseyProperties();
                        plessey.setEnabled(true);
                        plessey.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Telepen: {
                        TelepenProperties properties = new TelepenProperties();
                        telepen.setEnabled(true);
                        telepen.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Trioptic: {
                        TriopticProperties properties = new TriopticProperties();
                        trioptic.setEnabled(true);
                        trioptic.setChecked(properties.isEnabled(getContext()));
                        break;
                    }

                    case SymbologyType_Codabar: {
                        CodabarProperties properties = new CodabarProperties();
                        codabar.setEnabled(true);
                        codabar.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Code128: {
                        Code128Properties properties = new Code128Properties();
                        code128.setEnabled(true);
                        code128.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Code11: {
                        Code11Properties properties = new Code11Properties();
                        code11.setEnabled(true);
                        code11.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Code39: {
                        Code39Properties properties = new Code39Properties();
                        code39.setEnabled(true);
                        code39.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Code93: {
                        Code93Properties properties = new Code93Properties();
                        code93.setEnabled(true);
                        code93.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_EAN13: {
                        EAN13Properties properties = new EAN13Properties();
                        ean13.setEnabled(true);
                        ean13.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_EAN8: {
                        EAN8Properties properties = new EAN8Properties();
                        ean8.setEnabled(true);
                        ean8.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // Six licensed types fall through to one case, so a license listing any of
                    // them enables the single gs1DataBar toggle. Example: a license with
                    // DataBarLimited and DB14 reaches this case twice, and both passes leave the
                    // toggle enabled with the same checked value.
                    case SymbologyType_DataBarExpanded:
                    case SymbologyType_DataBarExpandedStacked:
                    case SymbologyType_DataBarLimited:
                    case SymbologyType_DataBarStacked:
                    case SymbologyType_DB14:
                    case SymbologyType_Extended: {
                        GS1DataBar14Properties properties = new GS1DataBar14Properties();
                        gs1DataBar.setEnabled(true);
                        gs1DataBar.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_HongKong2of5: {
                        HongKong2of5Properties properties = new HongKong2of5Properties();
                        hongKong2of5.setEnabled(true);
                        hongKong2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_IATA2of5: {
                        IATA2of5Properties properties = new IATA2of5Properties();
                        iata2of5.setEnabled(true);
                        iata2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Interleaved2of5: {
                        Interleaved2of5Properties properties = new Interleaved2of5Properties();
                        interleaved2of5.setEnabled(true);
                        interleaved2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Matrix2of5: {
                        Matrix2of5Properties properties = new Matrix2of5Properties();
                        matrix2of5.setEnabled(true);
                        matrix2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // SymbologyType_MSIPlessy maps onto msiPlessey and MSIPlesseyProperties.
                    case SymbologyType_MSIPlessy: {
                        MSIPlesseyProperties properties = new MSIPlesseyProperties();
                        msiPlessey.setEnabled(true);
                        msiPlessey.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_NEC2of5: {
                        NEC2of5Properties properties = new NEC2of5Properties();
                        nec2of5.setEnabled(true);
                        nec2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Straight2of5: {
                        Straight2of5Properties properties = new Straight2of5Properties();
                        straight2of5.setEnabled(true);
                        straight2of5.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_UPCA: {
                        UPCAProperties properties = new UPCAProperties();
                        upcA.setEnabled(true);
                        upcA.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_UPCE: {
                        UPCEProperties properties = new UPCEProperties();
                        upcE.setEnabled(true);
                        upcE.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // These licensed types have no toggle on this screen; they are ignored
                    // silently, unlike unmatched types, which reach the default log.
                    case SymbologyType_BC412:
                    case SymbologyType_Pharmacode:
                    {
                        break;
                    }

                    // 2D Barcodes
                    case SymbologyType_Aztec: {
                        AztecProperties properties = new AztecProperties();
                        aztec.setEnabled(true);
                        aztec.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_CodablockF: {
                        CodablockFProperties properties = new CodablockFProperties();
                        codablockF.setEnabled(true);
                        codablockF.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_Code49: {
                        Code49Properties properties = new Code49Properties();
                        code49.setEnabled(true);
                        code49.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_DataMatrix: {
                        DataMatrixProperties properties = new DataMatrixProperties();
                        dataMatrix.setEnabled(true);
                        dataMatrix.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // The license type DC drives the dotCode toggle, whose key is "dot_code".
                    case SymbologyType_DC: {
                        DotCodeProperties properties = new DotCodeProperties();
                        dotCode.setEnabled(true);
                        dotCode.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_GridMatrix: {
                        GridMatrixProperties properties = new GridMatrixProperties();
                        gridMatrix.setEnabled(true);
                        gridMatrix.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_HanXin: {
                        HanXinCodeProperties properties = new HanXinCodeProperties();
                        hanXinCode.setEnabled(true);
                        hanXinCode.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_QR: {
                        QRProperties properties = new QRProperties();
                        qrCode.setEnabled(true);
                        qrCode.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // MC drives the maxiCode toggle and MPDF below drives microPDF417, matching
                    // the "maxi_code" and "micropdf417" keys in the listener.
                    case SymbologyType_MC: {
                        MaxiCodeProperties properties = new MaxiCodeProperties();
                        maxiCode.setEnabled(true);
                        maxiCode.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_MPDF: {
                        MicroPDF417Properties properties = new MicroPDF417Properties();
                        microPDF417.setEnabled(true);
                        microPDF417.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_QRMicro: {
                        MicroQRProperties properties = new MicroQRProperties();
                        microQR.setEnabled(true);
                        microQR.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_PDF417: {
                        PDF417Properties properties = new PDF417Properties();
                        pdf417.setEnabled(true);
                        pdf417.setChecked(properties.isEnabled(getContext()));
                        break;
                    }

                    // Postal Symbologies
                    case SymbologyType_AustraliaPost: {
                        AustraliaPostProperties properties = new AustraliaPostProperties();
                        australiaPost.setEnabled(true);
                        australiaPost.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_CanadaPost: {
                        CanadaPostProperties properties = new CanadaPostProperties();
                        canadaPost.setEnabled(true);
                        canadaPost.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_DutchPost: {
                        DutchPostProperties properties = new DutchPostProperties();
                        dutchPost.setEnabled(true);
                        dutchPost.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // SymbologyType_JapanMail maps onto the japanPost toggle and
                    // JapanPostProperties.
                    case SymbologyType_JapanMail: {
                        JapanPostProperties properties = new JapanPostProperties();
                        japanPost.setEnabled(true);
                        japanPost.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_KoreaPost: {
                        KoreaPostProperties properties = new KoreaPostProperties();
                        koreaPost.setEnabled(true);
                        koreaPost.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_RoyalMail: {
                        RoyalMailProperties properties = new RoyalMailProperties();
                        royalMail.setEnabled(true);
                        royalMail.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_USPSIntelligentMail: {
                        USPSIntelligentMailProperties properties = new USPSIntelligentMailProperties();
                        uspsIntelligentMail.setEnabled(true);
                        uspsIntelligentMail.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_USPSPlanet: {
                        USPSPlanetProperties properties = new USPSPlanetProperties();
                        uspsPlanet.setEnabled(true);
                        uspsPlanet.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_USPSPostnet: {
                        USPSPostnetProperties properties = new USPSPostnetProperties();
                        uspsPostnet.setEnabled(true);
                        uspsPostnet.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    case SymbologyType_UPU: {
                        UPUProperties properties = new UPUProperties();
                        upu.setEnabled(true);
                        upu.setChecked(properties.isEnabled(getContext()));
                        break;
                    }

                    //Composite Codes
                    case SymbologyType_CCA:
                    // The three composite variants share a single toggle and one
                    // CompositeCodeProperties read.
                    case SymbologyType_CCB:
                    case SymbologyType_CCC:
                    {
                        CompositeCodeProperties properties = new CompositeCodeProperties();
                        compositeCode.setEnabled(true);
                        compositeCode.setChecked(properties.isEnabled(getContext()));
                        break;
                    }
                    // Any licensed type without a case, such as one added to the decoder library
                    // later, leaves its toggle disabled and is only logged at debug level.
                    default: {
                        Log.d(TAG, "SymbologyType: " + type + " not enabled");
                        break;
                    }
                }
            }
        }

        // Registered last so that only user changes made after the rebuild are written back to the
        // Properties objects; onPause removes it again.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
