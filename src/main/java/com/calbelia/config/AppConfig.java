package com.calbelia.config;

/**
 * com.calbelia.common.AppConfig under the name App, CSCall and CSPercentFrameLayout import: every
 * static field reached through this name is the one in common.AppConfig.
 */
public class AppConfig extends com.calbelia.common.AppConfig {
}
