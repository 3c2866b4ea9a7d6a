// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.camera;

public enum Resolution { Resolution_640x480, Resolution_1280x720, Resolution_1920x1080 }
