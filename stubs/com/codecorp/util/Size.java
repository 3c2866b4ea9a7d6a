// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.util;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
