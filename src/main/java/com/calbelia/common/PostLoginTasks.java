package com.calbelia.common;

import com.calbelia.response.TransferManager;

/**
 * Work after each successful login, beside what the login reply's handler sends itself.
 */
public class PostLoginTasks {
    /** Brings the group list up to date. */
    public static void start() {
        new TransferManager().pullMyGroupsList();
    }
}
