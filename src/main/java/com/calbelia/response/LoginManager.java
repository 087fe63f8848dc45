/*
 * Stores the credentials both in the settings and in AppConfig, marks a login as pending, then
 * opens the shared connection and queues the login frame. request() rebuilds that frame from the
 * stored settings, which lets ResponseStore put it in front of the queue again after a lost
 * session.
 */
package com.calbelia.response;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.transfer.ResponseStore;

import java.io.ByteArrayOutputStream;

/**
 * Logs in. The login reply reads the credentials back from the settings, so they are stored
 * before the request goes out.
 */
public class LoginManager
{
	public static boolean login(String password, String phoneNumber, String brandPin)
	{
		ChannelDatabase.setSetting("setings_randomid", password);
		ChannelDatabase.setSetting("setings_phoneNumber", phoneNumber);
		ChannelDatabase.setSetting("setings_brandpin", brandPin);
		AppConfig.password = password;
		AppConfig.phoneNumber = phoneNumber;
		AppConfig.brandPin = brandPin;
		AppConfig.loginPending = true;
		// A fresh login is not a replay: clearing this flag keeps ResponseStore.open from queuing
		// a second login frame ahead of the one sent below.
		AppConfig.reconnectPending = false;
		ResponseStore responseStore = new ResponseStore();
		responseStore.connect();
		responseStore.send(request());
		// Always true, because the frame is only queued; success or failure arrives later as the
		// login reply.
		return true;
	}

	/** The login request with the stored credentials. */
	public static ByteArrayOutputStream request()
	{
		return new RequestBuilder().buildLoginRequest(ChannelDatabase.getSetting("setings_randomid"),
				ChannelDatabase.getSetting("setings_phoneNumber"), ChannelDatabase.getSetting("setings_brandpin"));
	}
}
