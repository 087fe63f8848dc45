package com.calbelia.services;

import android.content.Context;

/**
 * The SDK's application context. App sets both names to the same context; the wrapper reads
 * appContext and the SDK internals read context.
 */
public class CACommonService {
    public static Context appContext;
    public static Context context;
}
