// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.symbology;

import android.content.Context;

/**
 * Per-symbology settings, kept through SymbologyProperties. Defaults follow the project's default
 * configuration: enabled are Code 128, Code 93, DataMatrix, EAN-13, EAN-8, GS1 DataBar,
 * Interleaved 2 of 5, QR, UPC-A and UPC-E; minimum length 4; no checksum; other flags off, except
 * the GS1 DataBar variants, which are on.
 */
public final class Symbologies {
    private Symbologies() {
    }

    public enum CodabarPropertiesChecksum { Disabled, Enabled, EnabledStripCheckCharacter }

    public enum Code11PropertiesChecksum { Disabled, OneCheckDigit, TwoCheckDigits }

    public enum Code39PropertiesChecksum { Disabled, Enabled, EnabledStripCheckCharacter }

    public enum Interleaved2of5PropertiesChecksum { Disabled, Enabled, EnabledStripCheckCharacter }

    public enum Symbology2of5PropertiesChecksum { Disabled, Enabled, EnabledStripCheckCharacter }

    public enum MSIPlesseyPropertiesChecksum { Disabled, Mod10, Mod10Mod10, Mod11Mod10 }

    /** Minimum result length; the decoder rejects shorter results. */
    public interface MinCharsOption {
        /**
         * Apart from isEnabled, this minimum is the only option the stub decoder reads. The
         * checksum, strip-checksum, UPC/EAN supplemental, ASCII mode, quiet-zone, partial-decode,
         * expansion, DataBar variant and composite flags below are kept in preferences but change
         * no decode result, while the real library applies them.
         */
        default int getMinChars(Context c) { return ((SymbologyProperties) this).getInt(c, "minChars", 4); }

        default void setMinChars(Context c, int minChars) { ((SymbologyProperties) this).put(c, "minChars", minChars); }
    }

    public interface StripChecksumOption {
        default boolean isStripChecksumEnabled(Context c) { return ((SymbologyProperties) this).getBoolean(c, "stripChecksum", false); }

        default void setStripChecksumEnabled(Context c, boolean on) { ((SymbologyProperties) this).put(c, "stripChecksum", on); }
    }

    public abstract static class ChecksumProperties<E extends Enum<E>> extends SymbologyProperties {
        private final E none;

        ChecksumProperties(boolean enabled, E none) { super(enabled); this.none = none; }

        public E getChecksumProperties(Context c) { return getEnum(c, "checksum", none); }

        public void setChecksumProperties(Context c, E checksum) { put(c, "checksum", checksum); }
    }

    public abstract static class Symbology2of5Properties extends ChecksumProperties<Symbology2of5PropertiesChecksum> {
        Symbology2of5Properties() { super(false, Symbology2of5PropertiesChecksum.Disabled); }
    }

    public abstract static class UpcEanProperties extends SymbologyProperties {
        UpcEanProperties() { super(true); }

        public boolean isSupplemental2DigitDecodingEnabled(Context c) { return getBoolean(c, "supplemental2Digit", false); }

        public void setSupplemental2DigitDecodingEnabled(Context c, boolean on) { put(c, "supplemental2Digit", on); }

        public boolean isSupplemental5DigitDecodingEnabled(Context c) { return getBoolean(c, "supplemental5Digit", false); }

        public void setSupplemental5DigitDecodingEnabled(Context c, boolean on) { put(c, "supplemental5Digit", on); }

        public boolean isAddSpaceEnabled(Context c) { return getBoolean(c, "addSpace", false); }

        public void setAddSpaceEnabled(Context c, boolean on) { put(c, "addSpace", on); }

        public boolean isRequireSupplemental(Context c) { return getBoolean(c, "requireSupplemental", false); }

        public void setRequireSupplemental(Context c, boolean on) { put(c, "requireSupplemental", on); }
    }

    // 1D

    public static class CodabarProperties extends ChecksumProperties<CodabarPropertiesChecksum> implements MinCharsOption {
        public CodabarProperties() { super(false, CodabarPropertiesChecksum.Disabled); }
    }

    /**
     * Code 11, MSI Plessey, the 2 of 5 variants other than Interleaved, Code 32, Plessey, Telepen,
     * Trioptic, BC412, Pharmacode, MicroPDF417, MicroQR, Codablock F, Code 49, Grid Matrix,
     * DotCode, GoCode, Han Xin, composite and all postal symbologies have no ZXing format in
     * CortexDecoderLibrary's map, so enabling them in this stub never yields a result, whereas the
     * real library decodes them once enabled.
     */
    public static class Code11Properties extends ChecksumProperties<Code11PropertiesChecksum> implements StripChecksumOption {
        public Code11Properties() { super(false, Code11PropertiesChecksum.Disabled); }
    }

    public static class Code39Properties extends ChecksumProperties<Code39PropertiesChecksum> implements MinCharsOption {
        public Code39Properties() { super(false, Code39PropertiesChecksum.Disabled); }

        public boolean isAsciiModeEnabled(Context c) { return getBoolean(c, "asciiMode", false); }

        public void setAsciiModeEnabled(Context c, boolean on) { put(c, "asciiMode", on); }
    }

    public static class Interleaved2of5Properties extends ChecksumProperties<Interleaved2of5PropertiesChecksum> implements MinCharsOption {
        public Interleaved2of5Properties() { super(true, Interleaved2of5PropertiesChecksum.Disabled); }

        public boolean isAllowShortQuietZone(Context c) { return getBoolean(c, "allowShortQuietZone", false); }

        public void setAllowShortQuietZone(Context c, boolean on) { put(c, "allowShortQuietZone", on); }

        public boolean isRejectPartialDecode(Context c) { return getBoolean(c, "rejectPartialDecode", false); }

        public void setRejectPartialDecode(Context c, boolean on) { put(c, "rejectPartialDecode", on); }
    }

    public static class MSIPlesseyProperties extends ChecksumProperties<MSIPlesseyPropertiesChecksum> implements MinCharsOption, StripChecksumOption {
        public MSIPlesseyProperties() { super(false, MSIPlesseyPropertiesChecksum.Disabled); }
    }

    public static class IATA2of5Properties extends Symbology2of5Properties implements MinCharsOption { }

    public static class HongKong2of5Properties extends Symbology2of5Properties { }

    public static class Matrix2of5Properties extends Symbology2of5Properties { }

    public static class NEC2of5Properties extends Symbology2of5Properties { }

    public static class Straight2of5Properties extends Symbology2of5Properties { }

    public static class Code128Properties extends SymbologyProperties implements MinCharsOption {
        public Code128Properties() { super(true); }
    }

    public static class Code93Properties extends SymbologyProperties implements MinCharsOption {
        public Code93Properties() { super(true); }
    }

    public static class EAN13Properties extends UpcEanProperties { }

    public static class EAN8Properties extends UpcEanProperties { }

    public static class UPCAProperties extends UpcEanProperties { }

    public static class UPCEProperties extends UpcEanProperties {
        public boolean isExpansionEnabled(Context c) { return getBoolean(c, "expansion", false); }

        public void setExpansionEnabled(Context c, boolean on) { put(c, "expansion", on); }
    }

    public static class GS1DataBar14Properties extends SymbologyProperties {
        public GS1DataBar14Properties() { super(true); }

        /**
         * The five DataBar variant flags default to true here, but decoding in this stub follows
         * only the DataBar enabled flag, and RSS_EXPANDED shares these same GS1DataBar14Properties
         * preferences.
         */
        public boolean isOmniTruncatedDecodingEnabled(Context c) { return getBoolean(c, "omniTruncated", true); }

        public void setOmniTruncatedDecodingEnabled(Context c, boolean on) { put(c, "omniTruncated", on); }

        public boolean isStackedDecodingEnabled(Context c) { return getBoolean(c, "stacked", true); }

        public void setStackedDecodingEnabled(Context c, boolean on) { put(c, "stacked", on); }

        public boolean isLimitedDecodingEnabled(Context c) { return getBoolean(c, "limited", true); }

        public void setLimitedDecodingEnabled(Context c, boolean on) { put(c, "limited", on); }

        public boolean isExpandedDecodingEnabled(Context c) { return getBoolean(c, "expanded", true); }

        public void setExpandedDecodingEnabled(Context c, boolean on) { put(c, "expanded", on); }

        public boolean isExpandedStackDecodingEnabled(Context c) { return getBoolean(c, "expandedStack", true); }

        public void setExpandedStackDecodingEnabled(Context c, boolean on) { put(c, "expandedStack", on); }
    }

    public static class Code32Properties extends SymbologyProperties { public Code32Properties() { super(false); } }

    public static class PlesseyProperties extends SymbologyProperties { public PlesseyProperties() { super(false); } }

    public static class TelepenProperties extends SymbologyProperties { public TelepenProperties() { super(false); } }

    public static class TriopticProperties extends SymbologyProperties { public TriopticProperties() { super(false); } }

    public static class BC412Properties extends SymbologyProperties { public BC412Properties() { super(false); } }

    public static class PharmacodeProperties extends SymbologyProperties { public PharmacodeProperties() { super(false); } }

    // 2D

    public static class QRProperties extends SymbologyProperties { public QRProperties() { super(true); } }

    public static class DataMatrixProperties extends SymbologyProperties { public DataMatrixProperties() { super(true); } }

    public static class AztecProperties extends SymbologyProperties { public AztecProperties() { super(false); } }

    public static class PDF417Properties extends SymbologyProperties { public PDF417Properties() { super(false); } }

    public static class MaxiCodeProperties extends SymbologyProperties { public MaxiCodeProperties() { super(false); } }

    public static class MicroPDF417Properties extends SymbologyProperties { public MicroPDF417Properties() { super(false); } }

    public static class MicroQRProperties extends SymbologyProperties { public MicroQRProperties() { super(false); } }

    public static class CodablockFProperties extends SymbologyProperties { public CodablockFProperties() { super(false); } }

    public static class Code49Properties extends SymbologyProperties { public Code49Properties() { super(false); } }

    public static class GridMatrixProperties extends SymbologyProperties { public GridMatrixProperties() { super(false); } }

    public static class DotCodeProperties extends SymbologyProperties { public DotCodeProperties() { super(false); } }

    public static class GoCodeProperties extends SymbologyProperties { public GoCodeProperties() { super(false); } }

    public static class HanXinCodeProperties extends SymbologyProperties { public HanXinCodeProperties() { super(false); } }

    public static class CompositeCodeProperties extends SymbologyProperties {
        public CompositeCodeProperties() { super(false); }

        public boolean isCcaDecodingEnabled(Context c) { return getBoolean(c, "cca", false); }

        public void setCcaDecodingEnabled(Context c, boolean on) { put(c, "cca", on); }

        public boolean isCcbDecodingEnabled(Context c) { return getBoolean(c, "ccb", false); }

        public void setCcbDecodingEnabled(Context c, boolean on) { put(c, "ccb", on); }

        public boolean isCccDecodingEnabled(Context c) { return getBoolean(c, "ccc", false); }

        public void setCccDecodingEnabled(Context c, boolean on) { put(c, "ccc", on); }
    }

    // Postal

    public static class AustraliaPostProperties extends SymbologyProperties { public AustraliaPostProperties() { super(false); } }

    public static class CanadaPostProperties extends SymbologyProperties { public CanadaPostProperties() { super(false); } }

    public static class DutchPostProperties extends SymbologyProperties { public DutchPostProperties() { super(false); } }

    public static class JapanPostProperties extends SymbologyProperties { public JapanPostProperties() { super(false); } }

    public static class KoreaPostProperties extends SymbologyProperties { public KoreaPostProperties() { super(false); } }

    public static class RoyalMailProperties extends SymbologyProperties { public RoyalMailProperties() { super(false); } }

    public static class UPUProperties extends SymbologyProperties { public UPUProperties() { super(false); } }

    public static class USPSIntelligentMailProperties extends SymbologyProperties { public USPSIntelligentMailProperties() { super(false); } }

    public static class USPSPlanetProperties extends SymbologyProperties { public USPSPlanetProperties() { super(false); } }

    public static class USPSPostnetProperties extends SymbologyProperties { public USPSPostnetProperties() { super(false); } }
}
