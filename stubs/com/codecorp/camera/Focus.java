// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.camera;

public enum Focus { Focus_Auto, Focus_Fixed, Focus_Far }
