/*
 * Runs after each login. It requests the group list and sends any stored push token again. It also
 * sends usage stats at most once per day, judged by the stored date up to which stats are done.
 */
package com.calbelia.common;

import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.response.TransferManager;
import com.calbelia.transfer.ResponseStore;

import java.text.SimpleDateFormat;

/**
 * Work after each successful login, beside what the login reply's handler sends itself.
 */
public class PostLoginTasks {
    /** Brings the group list up to date and reports the stored push token (one given before login went unheard). */
    public static void start() {
        new TransferManager().pullMyGroupsList();
        String token = ChannelDatabase.getSetting("setings_fcmid");
        if (!token.isEmpty())
            new ResponseStore().send(new RequestBuilder().buildUpdateTokenRequest(token));
        // stats go up once a day; the reply marks setings_statsdone_till_date
        String done = ChannelDatabase.getSetting("setings_statsdone_till_date"), today = new SimpleDateFormat("dd-MM-yyyy").format(AppConfig.clock.currentTime());
        // The dates are compared as dd-MM-yyyy text on server time; until a reply stores today,
        // every login sends the stats again for the range from done to today.
        if (!today.equals(done))
            new ResponseStore().send(new RequestBuilder().buildPutStatsReq(done, today));
    }
}
