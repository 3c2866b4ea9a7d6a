// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.util;

/** Codeword data of a decode; the stand-in never reports codewords. */
public class Codewords {
}
