package com.calbelia.config;

/**
 * com.calbelia.common.AppConfig under the name CSChat imports: every static field reached through
 * this name is the one in common.AppConfig.
 */
public class CoreConfig extends com.calbelia.common.AppConfig {
}
