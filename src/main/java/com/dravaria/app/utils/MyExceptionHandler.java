/*
 * Acts as a thread's uncaught-exception handler: it logs the crash, launches the given activity in
 * a new task, and then kills the current process.
 */
package com.dravaria.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * After an uncaught exception, starts the given activity again and ends the crashed process.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Class<?> restartActivity;

    public MyExceptionHandler(Activity activity, Class<?> restartActivity) {
        // Keeps the application context instead of the activity, so the handler stays usable after
        // the activity that installed it is gone.
        this.context = activity.getApplicationContext();
        this.restartActivity = restartActivity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("MyExceptionHandler", "uncaught exception in " + thread.getName(), throwable);
        Intent intent = new Intent(context, restartActivity);
        // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP removes any
        // activities above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
