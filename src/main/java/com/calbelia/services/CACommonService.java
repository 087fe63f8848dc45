/*
 * Holds the application context in one static field that the SDK's services share.
 */
package com.calbelia.services;

import android.content.Context;

/**
 * The SDK's application context, which App sets.
 */
public class CACommonService {
    public static Context context;
}
