package com.calbelia.common;

// Placeholder holding only what com.calbelia.protocol uses; replaced by the real AppConfig.
public class AppConfig {
    public static String phoneNumber = "";
}
