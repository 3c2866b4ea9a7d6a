// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.symbology;

/**
 * Symbology names as the project uses them; each name also exists in the project's own
 * app.captureid.cidscannerbase.data.SymbologyType.SymbologyTypes.
 */
public enum SymbologyType {
    SymbologyType_AustraliaPost, SymbologyType_Aztec, SymbologyType_BC412, SymbologyType_CanadaPost,
    SymbologyType_CCA, SymbologyType_CCB, SymbologyType_CCC, SymbologyType_Codabar,
    SymbologyType_CodablockF, SymbologyType_Code11, SymbologyType_Code128, SymbologyType_Code32,
    SymbologyType_Code39, SymbologyType_Code49, SymbologyType_Code93, SymbologyType_DataBarExpanded,
    SymbologyType_DataBarExpandedStacked, SymbologyType_DataBarLimited, SymbologyType_DataBarStacked,
    SymbologyType_DataMatrix, SymbologyType_DB14, SymbologyType_DC, SymbologyType_DutchPost,
    SymbologyType_EAN13, SymbologyType_EAN8, SymbologyType_Extended, SymbologyType_GC,
    SymbologyType_GridMatrix, SymbologyType_HanXin, SymbologyType_HongKong2of5, SymbologyType_IATA2of5,
    SymbologyType_Interleaved2of5, SymbologyType_JapanMail, SymbologyType_KoreaPost,
    SymbologyType_Matrix2of5, SymbologyType_MC, SymbologyType_MPDF, SymbologyType_MSIPlessy,
    SymbologyType_NEC2of5, SymbologyType_PDF417, SymbologyType_Pharmacode, SymbologyType_Plessy,
    SymbologyType_QR, SymbologyType_QRMicro, SymbologyType_QRModel1, SymbologyType_RoyalMail,
    SymbologyType_Straight2of5, SymbologyType_Telepen, SymbologyType_TLC39, SymbologyType_Trioptic,
    SymbologyType_UPCA, SymbologyType_UPCE, SymbologyType_UPU, SymbologyType_USPSIntelligentMail,
    SymbologyType_USPSPlanet, SymbologyType_USPSPostnet
}
