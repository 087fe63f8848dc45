/*
 * Runs each call as a WebRTC peer connection that is tied to server signalling. start() builds the
 * session and its tracks. The SDP callbacks send the offer or the answer through RequestBuilder
 * and ResponseStore, and signal() turns server broadcasts into answers, candidates, hold changes
 * and ends. A session stays in the shared calls map until finish() removes it; finish() also keeps
 * AppConfig.callCount and callInProgress in step and completes the call log row. ICE candidates
 * that arrive before the remote description are queued and flushed in onSetSuccess.
 */
package com.calbelia.response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.AppConfig;
import com.calbelia.common.InternalEvents;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.model.IceCandidateObj;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ResponseStore;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call of ChannelSyncTask's engine: its peer connection, tracks, times and hold/mute state.
 * Calls are kept in the static calls map by call id, so any CSCall instance reaches them. The
 * signals of ResponseHandler arrive as the local broadcasts that listen() registers for. Signalling
 * is that of app-to-app calls (ops 195-203); a PSTN call goes the same way with its own messages
 * (15-18, 185-193, 205; incoming 241-249).
 */
class CallSession implements PeerConnection.Observer, SdpObserver
{
	/**
	 * finish() removes the entry before anything else, so being in this map is the test for a call
	 * that is still live.
	 */
	static final Map<String, CallSession> calls = new ConcurrentHashMap<String, CallSession>();
	/**
	 * The no-answer timer is posted here, so it fires on the main thread.
	 */
	static final Handler main = new Handler(Looper.getMainLooper());
	/** How long an outgoing call rings before it ends as not answered. */
	static final long NO_ANSWER_MILLIS = 60000L;
	/**
	 * The factory, EGL context and signal receiver are created lazily and shared by every call in
	 * the process.
	 */
	static PeerConnectionFactory factory;
	static EglBase eglBase;
	static BroadcastReceiver signals;

	final boolean outgoing;
	final String number, type, callId;
	final CSSurfaceViewRenderer localRender, remoteRender;
	final long startTime = AppConfig.clock.currentTime();
	/**
	 * Holds candidates received while the remote description is unset, because WebRTC can only add
	 * them after it is set.
	 */
	final List<IceCandidate> pendingCandidates = new ArrayList<IceCandidate>();
	final RequestBuilder requestBuilder = new RequestBuilder();
	PeerConnection peerConnection;
	AudioTrack audioTrack;
	VideoTrack localVideo, remoteVideo;
	CameraVideoCapturer capturer;
	boolean answered, connected, localHeld, remoteHeld, audioMuted, videoMuted, swapped;
	/**
	 * The call's duration is counted from this time. An incoming call uses startTime, and an
	 * outgoing call uses the time its answer arrived.
	 */
	long answerTime;

	final Runnable noAnswer = new Runnable()
	{
		@Override
		public void run()
		{
			// It is only cancelled by an answer in signal() or by finish(), so a call that neither
			// answers nor ends within the timeout ends as a local NoAnswer that the other side is
			// told about.
			event(CSEvents.CSCALL_NOANSWER);
			finish(CSConstants.E_NoAnswer, CSConstants.NoAnswer, true);
		}
	};

	CallSession(boolean outgoing, String number, String type, String callId, CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		this.outgoing = outgoing;
		this.number = number;
		this.type = type;
		this.callId = callId;
		this.localRender = localRender;
		this.remoteRender = remoteRender;
	}

	static EglBase egl()
	{
		if (eglBase == null)
			eglBase = EglBase.create();
		return eglBase;
	}

	static PeerConnectionFactory factory()
	{
		if (factory == null)
		{
			// initialize must run before the builder, and the null check makes both run once per
			// process.
			PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(CACommonService.context).createInitializationOptions());
			factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
		}
		return factory;
	}

	/** The TURN/STUN servers the server gave, and setings_ice_transport_type (all when unset). */
	static PeerConnection.RTCConfiguration configuration()
	{
		List<PeerConnection.IceServer> servers = new ArrayList<PeerConnection.IceServer>();
		Cursor cursor = ChannelDatabase.getTurnServersCursor();
		while (cursor.moveToNext())
		{
			String stun = cursor.getString(cursor.getColumnIndexOrThrow("turn_stun_url")), turn = cursor.getString(cursor.getColumnIndexOrThrow("turn_url"));
			if (!stun.equals(""))
				servers.add(PeerConnection.IceServer.builder(stun).createIceServer());
			if (!turn.equals(""))
				servers.add(PeerConnection.IceServer.builder(turn).setUsername(cursor.getString(cursor.getColumnIndexOrThrow("turn_username")))
						.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("turn_password"))).createIceServer());
		}
		cursor.close();
		PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(servers);
		// The setting holds an index into IceTransportsType.values(), and an empty setting leaves
		// the configuration's default in place.
		if (!ChannelDatabase.getSetting("setings_ice_transport_type").equals(""))
			configuration.iceTransportsType = PeerConnection.IceTransportsType.values()[ChannelDatabase.getIntSetting("setings_ice_transport_type")];
		return configuration;
	}

	/**
	 * Outgoing: sends the offer and rings for NO_ANSWER_MILLIS. Incoming (answering): answers the
	 * offer, with the candidates that came before. The call log row is written now and completed
	 * at the end.
	 */
	static void start(boolean outgoing, String number, String type, String offer, String callId, CSSurfaceViewRenderer localRender,
			CSSurfaceViewRenderer remoteRender)
	{
		// The receiver is registered before the session exists, so replies to the offer sent below
		// are not missed.
		listen();
		CallSession s = new CallSession(outgoing, number, type, callId, localRender, remoteRender);
		// The session goes into the map before the offer is created, so that replies looked up by
		// call id find it.
		calls.put(callId, s);
		AppConfig.callCount++;
		AppConfig.callInProgress = true;
		AppConfig.dstNumber = number;
		// Any type other than "video" or "pstn" is logged as AUDIO, for example "OUTGOING VIDEO
		// CALL". The duration is written as "0" until finish() updates it.
		ChannelDatabase.addCallLog(ChannelDatabase.getContactName(number), number, (outgoing ? "OUTGOING " : "INCOMING ")
				+ (type.equals("video") ? "VIDEO" : type.equals("pstn") ? "PSTN" : "AUDIO") + " CALL", s.startTime, "0", "", callId);
		// The session is its own observer, so its callbacks below drive the rest of the
		// signalling.
		s.peerConnection = factory().createPeerConnection(configuration(), s);
		s.audioTrack = factory.createAudioTrack("audio0", factory.createAudioSource(new MediaConstraints()));
		s.peerConnection.addTrack(s.audioTrack, Collections.singletonList("stream0"));
		if (type.equals("video"))
		{
			CSPercentFrameLayout.callid = callId;
			Camera1Enumerator cameras = new Camera1Enumerator(false);
			// Uses the first camera the enumerator lists.
			s.capturer = cameras.createCapturer(cameras.getDeviceNames()[0], null);
			VideoSource source = factory.createVideoSource(false);
			s.capturer.initialize(SurfaceTextureHelper.create("capture", egl().getEglBaseContext()), CACommonService.context, source.getCapturerObserver());
			s.capturer.startCapture(1280, 720, 30);
			s.localVideo = factory.createVideoTrack("video0", source);
			// Local video starts on localRender and remote video on remoteRender, until
			// toggleViews swaps them.
			s.localVideo.addSink(localRender);
			s.peerConnection.addTrack(s.localVideo, Collections.singletonList("stream0"));
		}
		if (outgoing)
		{
			// The offer itself is sent from onCreateSuccess once WebRTC has made it. Only outgoing
			// calls get the no-answer timer.
			s.peerConnection.createOffer(s, new MediaConstraints());
			main.postDelayed(s.noAnswer, NO_ANSWER_MILLIS);
			return;
		}
		// An incoming call is answered from the moment it starts, so its duration counts from
		// startTime.
		s.answered = true;
		s.answerTime = s.startTime;
		// Setting the offer triggers onSetSuccess, which creates the answer because there is no
		// local description yet.
		s.peerConnection.setRemoteDescription(s, new SessionDescription(SessionDescription.Type.OFFER, offer));
		// Iterates a snapshot of the shared list and takes only this call's candidates.
		// addCandidate queues them while the remote description is still unset.
		for (IceCandidateObj candidate : new ArrayList<IceCandidateObj>(AppConfig.iceCandidates))
			if (callId.equals(candidate.getCallId()))
				s.addCandidate(candidate.getCandidate());
		s.event(CSEvents.CSCALL_CALLANSWERED);
	}

	/** The call with this id, or else the one with this number, with or without '+'. */
	static CallSession find(String id)
	{
		// When the id is null or not a key, the lookup falls back to comparing numbers with '+'
		// removed, so "+4420" finds a call placed to "4420".
		CallSession s = id == null ? null : calls.get(id);
		if (s == null)
			for (CallSession call : calls.values())
				if (call.number.replace("+", "").equals(String.valueOf(id).replace("+", "")))
					return call;
		return s;
	}

	CallType callType()
	{
		return type.equals("video") ? CallType.E_VIDEOCALL : type.equals("pstn") ? CallType.E_PSTNCALL : CallType.E_VOICECALL;
	}

	void send(ByteArrayOutputStream request)
	{
		// Every request goes through a fresh ResponseStore.
		new ResponseStore().send(request);
	}

	static void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
	}

	void event(String action)
	{
		broadcast(new Intent(action).putExtra("callType", type).putExtra("callid", callId).putExtra("dstnumber", number));
	}

	/** Tracks are on unless muted or held at either end. */
	void applyMedia()
	{
		// A hold at either end disables the tracks even when they are not muted; for example,
		// remoteHeld true with audioMuted false still turns audio off. Only the local tracks are
		// switched here, and remote video is left alone.
		boolean held = localHeld || remoteHeld;
		audioTrack.setEnabled(!held && !audioMuted);
		if (localVideo != null)
			localVideo.setEnabled(!held && !videoMuted);
	}

	/** Swaps which view shows which video. */
	void toggleViews()
	{
		// Swapping needs both videos, so before remote video arrives this does nothing.
		if (localVideo == null || remoteVideo == null)
			return;
		// On the first call swapped becomes true, so local video leaves localRender for
		// remoteRender and remote video moves the other way. The next call reverses this.
		swapped = !swapped;
		localVideo.removeSink(swapped ? localRender : remoteRender);
		remoteVideo.removeSink(swapped ? remoteRender : localRender);
		localVideo.addSink(swapped ? remoteRender : localRender);
		remoteVideo.addSink(swapped ? localRender : remoteRender);
	}

	void addCandidate(String json)
	{
		try
		{
			JSONObject candidate = new JSONObject(json);
			IceCandidate iceCandidate = new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate"));
			// Queued until onSetSuccess sees a remote description. A JSON string without sdpMid,
			// sdpMLineIndex or candidate is logged and dropped.
			if (peerConnection.getRemoteDescription() == null)
				pendingCandidates.add(iceCandidate);
			else
				peerConnection.addIceCandidate(iceCandidate);
		}
		catch (Exception e)
		{
			ChannelSyncTask.logException(e);
		}
	}

	/**
	 * Ends the call: a local end tells the other side and sends CSCALL_CALLENDED (a remote end's
	 * comes from ResponseHandler); the call log row gets its duration.
	 */
	void finish(int endStatus, String endReason, boolean local)
	{
		// Only the first finish for a call passes this check, so a remote end after a local one,
		// or a second timer or failure, does nothing.
		if (calls.remove(callId) == null)
			return;
		main.removeCallbacks(noAnswer);
		// Only a local end sends a message. A PSTN call sends a call end when outgoing and a
		// reject when incoming, and other calls send the direct end.
		if (local && type.equals("pstn"))
			send(outgoing ? requestBuilder.buildCallEndRequest(number, callId, endStatus, endReason)
					: requestBuilder.buildIncomingCallReject(number, callType(), callId, startTime, endStatus, endReason));
		else if (local)
			send(requestBuilder.buildDirectCallEndRequest(number, callType(), callId, startTime, endStatus, endReason));
		peerConnection.dispose();
		// Only video calls have a capturer, so the renderers are released only for them.
		if (capturer != null)
		{
			try
			{
				capturer.stopCapture();
			}
			catch (InterruptedException e)
			{
				ChannelSyncTask.logException(e);
			}
			capturer.dispose();
			localRender.release();
			remoteRender.release();
		}
		AppConfig.callCount--;
		// callInProgress stays true while another call is still counted.
		AppConfig.callInProgress = AppConfig.callCount > 0;
		// The duration is stored in whole seconds from the answer. An answer at 10000 ms and an
		// end at 75500 ms give 65, and an unanswered call gives 0.
		ChannelDatabase.updateCallLog(callId, "calllog_duration", String.valueOf(answered ? (AppConfig.clock.currentTime() - answerTime) / 1000L : 0L));
		if (local)
			broadcast(new Intent(CSEvents.CSCALL_CALLENDED).putExtra("dstmumber", number).putExtra("srcnumber", AppConfig.phoneNumber)
					.putExtra("callid", callId).putExtra("endStatus", endStatus).putExtra("endReason", endReason));
		// Sent for every end, remote ones included.
		broadcast(new Intent(CSEvents.CSCALL_CALLLOGUPDATED));
	}

	/** The preferred codec's payload type first on its m= line; the SDP as it is when none is set or offered. */
	static String preferCodec(String sdp, String media, String codec)
	{
		// With codec PCMU, "a=rtpmap:0 PCMU/8000" and "m=audio 9 RTP/SAVPF 111 103 0", payload
		// becomes " 0". " 111 103 0 " then loses " 0 " and its trailing space, and the result is
		// "m=audio 9 RTP/SAVPF 0 111 103".
		Matcher rtpmap = Pattern.compile("a=rtpmap:(\\d+) " + Pattern.quote(codec) + "/").matcher(sdp);
		Matcher line = Pattern.compile("(?m)^(m=" + media + " \\S+ \\S+)((?: \\d+)+)").matcher(sdp);
		// An empty codec is checked first, so no pattern search decides anything then.
		if (codec.equals("") || !rtpmap.find() || !line.find())
			return sdp;
		String payload = " " + rtpmap.group(1);
		return sdp.substring(0, line.start()) + line.group(1) + payload + (line.group(2) + " ").replace(payload + " ", " ").replaceAll(" $", "")
				+ sdp.substring(line.end());
	}

	// ---- PeerConnection and SDP callbacks

	@Override
	public void onCreateSuccess(SessionDescription description)
	{
		// The reordered SDP is both the one sent and the one set locally, so both ends see the
		// same codec order.
		String sdp = preferCodec(preferCodec(description.description, "audio", ChannelDatabase.getSetting("setings_preferred_audio_codec")), "video",
				ChannelDatabase.getSetting("setings_preferred_video_codec"));
		// The message depends on the call type and direction, and only a direct outgoing call
		// carries the record flag from AppConfig.recordModes.
		if (type.equals("pstn"))
			send(outgoing ? requestBuilder.buildCallStartRequest(number, callId, sdp, AppConfig.brandPin) : requestBuilder.buildIncomingCallPlaceRequest(number, callId, sdp));
		else if (outgoing)
			send(requestBuilder.buildDirectCallStartRequest(number, callType(), callId, sdp, startTime,
					"RECORD".equals(AppConfig.recordModes.get(callId))));
		else
			send(requestBuilder.buildDirectCallAnswerRequest(number, callType(), callId, sdp));
		peerConnection.setLocalDescription(this, new SessionDescription(description.type, sdp));
	}

	@Override
	public void onSetSuccess()
	{
		// This runs after both local and remote sets, and the queue is flushed only once a remote
		// description exists. An answer is created only while there is no local description, which
		// is the incoming case after the offer has been set.
		if (peerConnection.getRemoteDescription() == null)
			return;
		for (IceCandidate candidate : pendingCandidates)
			peerConnection.addIceCandidate(candidate);
		pendingCandidates.clear();
		if (peerConnection.getLocalDescription() == null)
			peerConnection.createAnswer(this, new MediaConstraints());
	}

	@Override
	public void onCreateFailure(String error)
	{
		// Failures are only logged, and the call stays until it ends some other way.
		AppConfig.logger.info("sdp not made:" + error);
	}

	@Override
	public void onSetFailure(String error)
	{
		AppConfig.logger.info("sdp not set:" + error);
	}

	@Override
	public void onIceCandidate(IceCandidate candidate)
	{
		try
		{
			// Uses the same JSON keys that addCandidate reads. Each candidate is sent alone as it
			// is gathered, and an outgoing PSTN call also sends the bare candidate line.
			String json = new JSONObject().put("sdpMid", candidate.sdpMid).put("sdpMLineIndex", candidate.sdpMLineIndex).put("candidate", candidate.sdp).toString();
			if (!type.equals("pstn"))
				send(requestBuilder.buildDirectCallIceCandidatesRequest(number, callId, Collections.singletonList(json)));
			else if (outgoing)
				send(requestBuilder.buildIceCandidatesRequest(number, callId, Collections.singletonList(candidate.sdp), Collections.singletonList(json)));
			else
				send(requestBuilder.buildIncomingIceCandidatesRequest(number, callId, Collections.singletonList(json)));
		}
		catch (Exception e)
		{
			ChannelSyncTask.logException(e);
		}
	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState state)
	{
		// The connected flag makes each event fire only on a change; repeated CONNECTED states
		// send one CSCALL_MEDIACONNECTED.
		if (state == PeerConnection.IceConnectionState.CONNECTED && !connected)
		{
			connected = true;
			event(CSEvents.CSCALL_MEDIACONNECTED);
		}
		else if ((state == PeerConnection.IceConnectionState.DISCONNECTED || state == PeerConnection.IceConnectionState.FAILED
				|| state == PeerConnection.IceConnectionState.CLOSED) && connected)
		{
			connected = false;
			event(CSEvents.CSCALL_MEDIADISCONNECTED);
		}
	}

	@Override
	public void onAddTrack(RtpReceiver receiver, MediaStream[] streams)
	{
		if (receiver.track() instanceof VideoTrack)
		{
			// Remote video goes to remoteRender, and toggleViews relies on this field to move it.
			remoteVideo = (VideoTrack) receiver.track();
			remoteVideo.addSink(remoteRender);
		}
	}

	// ---- signals from ResponseHandler

	static synchronized void listen()
	{
		// Registers once per process, and the method is synchronized so that calls starting
		// together do not register twice.
		if (signals != null)
			return;
		signals = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				try
				{
					// Errors are caught per intent, so one bad signal is logged and the receiver
					// keeps working.
					signal(intent);
				}
				catch (Exception e)
				{
					ChannelSyncTask.logException(e);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// Every action in this list is sent to signal(), whose branch order decides how each one
		// is handled.
		for (String action : new String[] {"directAudioVideoCallStartResfailure", "directAudioVideoCallAnswerReq", "directAudioVideoCallAnswerResfailure",
				"sendIceCandidatesInDirectAVCallReqsuccess", "directAudioVideoCallEndReq", InternalEvents.HOLD_UNHOLD_REQUEST,
				InternalEvents.HOLD_UNHOLD_NOTIFICATION, InternalEvents.CALL_INFO_SYNC, InternalEvents.CALL_START_FAILURE, InternalEvents.CALL_PLACE_FAILURE,
				InternalEvents.CALL_ANSWER_SUCCESS, InternalEvents.ICE_CANDIDATES, InternalEvents.CALL_ENDED, InternalEvents.INCOMING_ICE_CANDIDATES,
				InternalEvents.INCOMING_CALL_PLACE_FAILURE, InternalEvents.INCOMING_CALL_ENDED})
			filter.addAction(action);
		LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(signals, filter);
	}

	static void signal(Intent intent)
	{
		// PSTN place and answer replies name it CallId
		String action = intent.getAction(), callId = intent.getStringExtra(intent.hasExtra("CallId") ? "CallId" : "callid");
		// A missing id leaves s null, so only the log-update and end branches can act on it.
		CallSession s = callId == null ? null : calls.get(callId);
		if (action.equals(InternalEvents.CALL_INFO_SYNC))
		{
			// the server's call info has updated the call log
			broadcast(new Intent(CSEvents.CSCALL_CALLLOGUPDATED));
		}
		else if (action.equals("directAudioVideoCallEndReq") || action.equals(InternalEvents.INCOMING_CALL_ENDED))
		{
			// an answer that comes later finds the call ended
			ChannelDatabase.insertCallInfo(callId, "CallEnded", 0L, intent.getStringExtra("srcnumber"));
			// local is false, so nothing is sent back and no CSCALL_CALLENDED is sent from here.
			if (s != null)
				s.finish(intent.getIntExtra("endStatus", 0), "", false);
		}
		else if (s == null)
		{
			// Every later branch needs a live session, so signals for unknown or ended calls stop
			// here.
			AppConfig.logger.info("no call " + callId + " for " + action);
		}
		else if (action.equals(InternalEvents.CALL_ENDED) || action.equals(InternalEvents.CALL_PLACE_FAILURE))
		{
			// ResponseHandler has sent CSCALL_CALLENDED
			s.finish(intent.getIntExtra("returncode", 0), "", false);
		}
		else if (action.equals("directAudioVideoCallAnswerReq") || action.equals(InternalEvents.CALL_ANSWER_SUCCESS))
		{
			// Records the answer time for the duration and cancels the no-answer timer. The reply
			// names its SDP extra Sdp or sdp.
			s.answered = true;
			s.answerTime = AppConfig.clock.currentTime();
			main.removeCallbacks(s.noAnswer);
			s.peerConnection.setRemoteDescription(s, new SessionDescription(SessionDescription.Type.ANSWER, intent.getStringExtra(intent.hasExtra("Sdp") ? "Sdp" : "sdp")));
			s.event(CSEvents.CSCALL_CALLANSWERED);
		}
		else if (action.equals("sendIceCandidatesInDirectAVCallReqsuccess") || action.endsWith("ICE_CANDIDATES"))
		{
			// Actions ending in ICE_CANDIDATES land here. Only InternalEvents.ICE_CANDIDATES reads
			// the JsonIceCandidates list, and the others read IceCandidates.
			for (String candidate : intent.getStringArrayListExtra(action.equals(InternalEvents.ICE_CANDIDATES) ? "JsonIceCandidates" : "IceCandidates"))
				s.addCandidate(candidate);
		}
		else if (action.toLowerCase().endsWith("failure"))
		{
			// Failure replies end the call as a local error, so the other side is told.
			s.finish(CSConstants.E_Error, "failure", true);
		}
		else
		{
			// What remains are the hold broadcasts. A missing hold extra counts as unheld, so the
			// tracks come back on unless they are muted.
			s.remoteHeld = intent.getBooleanExtra("hold", false);
			s.applyMedia();
		}
	}
}
