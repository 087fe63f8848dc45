package com.calbelia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppConfigTest {

    @Test
    public void oneStoreUnderEveryName() {
        AppConfig.brandPin = "54054"; // as CSCall writes it
        assertEquals("54054", com.calbelia.common.AppConfig.brandPin);
        com.calbelia.common.AppConfig.downloadDisabled = true;
        assertTrue(CoreConfig.downloadDisabled); // as CSChat reads it
        com.calbelia.common.AppConfig.brandPin = "";
        com.calbelia.common.AppConfig.downloadDisabled = false;
    }
}
