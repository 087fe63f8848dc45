/* Stands for the service of the sipservice (pjsip-android) library; the app only asks whether it runs. */
package net.gotev.sipservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SipService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
