package com.calbelia.response;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.common.IntentActions;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ChannelProtos;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.StatsProtos;
import com.calbelia.protocol.StreamProtos;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ProfileImageTransfer;
import com.calbelia.transfer.ResponseStore;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResponseHandler {
	/**
	 * Only the type 2 branch reads these statics; this class never writes them except to default
	 * the description. They must be filled before a stream-start reply arrives, or the stored
	 * stream row gets empty strings.
	 */
	public static String streamDescription = "";
	public static String streamViewerPic1 = "";
	public static String streamViewerPic2 = "";
	public static String streamViewerPic3 = "";
	public static String streamViewersCount = "";
	public static String streamStartTime = "";
	public static String streamInfoText = "";
	public static String streamInfoTag = "";
	public static String streamInfoExtra = "";
	public static long streamStartMillis = 0L;
	public static long streamStopMillis = 0L;
	/**
	 * The type 72 branch files every subscriber under this id, not under an id from the response.
	 * It must already hold the requested channel when that response arrives.
	 */
	public static String subscribersChannelId = "";
	/**
	 * The type 68 branch files every comment under this id, even though the response carries its
	 * own channel id, which is only logged. It must hold the requested channel before a comments
	 * response arrives.
	 */
	public static String commentsChannelId = "";
	ProfileImageTransfer imageCache = new ProfileImageTransfer();
	RequestBuilder requestBuilder = new RequestBuilder();
	int groupIdCount = 0;

	/**
	 * Handles one decoded stream message, chosen by its header type. Null input returns true. An
	 * unknown type is logged and returns true. Every handled type returns true, success or
	 * failure. Only an exception returns false. For each reply, a return code of E_200_OK or
	 * E_202_OK counts as success and anything else as failure.
	 */
	public boolean handleResponse2(ResponseMessage response) {

		if (response == null) {
			return true;
		}
		Intent receiverIntent = null;
		try {
			AppConfig.logger.info("Got response:" + response.getStreamHeader());
			StreamProtos.StreamHeader responseHeader = response.getStreamHeader();
			// On success the channel is re-requested. Its GetChannelRes is stored by the type 56
			// branch.
			if (responseHeader.getType() == 34) {
				StreamProtos.EditChannelInfoRes editChannelInfoRes = response.getStreamBody()
						.getEditChannelInfoRes();
				AppConfig.logger.info("Return code:" + editChannelInfoRes.getReturnCode());
				if ((editChannelInfoRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (editChannelInfoRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_EDIT_CHANNEL_INFO);
					receiverIntent.putExtra("RESULT", "success");
					// The channel id is sent only on success; failure intents carry only RESULT.
					receiverIntent.putExtra("channelid", editChannelInfoRes.getChannelId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					new ResponseStore().submit(requestBuilder.buildGetChannelReq(editChannelInfoRes.getChannelId()));
					return true;
				} else {
					// Failure branches do not return here. Control falls to the final return true.
					receiverIntent = new Intent(
							IntentActions.ACTION_EDIT_CHANNEL_INFO);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 44) {
				StreamProtos.FollowChannelRes followChannelRes = response
						.getStreamBody().getFollowChannelRes();
				AppConfig.logger.info("Return code:" + followChannelRes.getReturnCode());
				if ((followChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (followChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_FOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_FOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 48) {
				StreamProtos.UnFollowChannelRes unFollowChannelRes = response
						.getStreamBody().getUnFollowChannelRes();
				AppConfig.logger.info("Return code:" + unFollowChannelRes.getReturnCode());
				if ((unFollowChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (unFollowChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_UNFOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_UNFOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 58) {
				StreamProtos.DeleteChannelByAdminRes deleteChannelByAdminRes = response
						.getStreamBody().getDeleteChannelByAdminRes();
				AppConfig.logger.info("Return code:" + deleteChannelByAdminRes.getReturnCode());
				if ((deleteChannelByAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (deleteChannelByAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 60) {
				StreamProtos.StopLiveChannelRes stopLiveChannelRes = response
						.getStreamBody().getStopLiveChannelRes();
				AppConfig.logger.info("Return code:" + stopLiveChannelRes.getReturnCode());
				if ((stopLiveChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (stopLiveChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 62) {
				StreamProtos.ReportChannelRes reportChannelRes = response
						.getStreamBody().getReportChannelRes();
				AppConfig.logger.info("Return code:" + reportChannelRes.getReturnCode());
				if ((reportChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (reportChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 64) {
				StreamProtos.ReportStreamRes reportStreamRes = response
						.getStreamBody().getReportStreamRes();
				AppConfig.logger.info("Return code:" + reportStreamRes.getReturnCode());
				if ((reportStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (reportStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_STREAM);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_STREAM);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 66) {
				StreamProtos.ChannelRatingRes channelRatingRes = response
						.getStreamBody().getChannelRatingRes();
				AppConfig.logger.info("Return code:" + channelRatingRes.getReturnCode());
				if ((channelRatingRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelRatingRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSOverallRating());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSFiveStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSFourStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSThreeStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSTwoStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSOneStarRatings());
					AppConfig.logger.info("numberofratings:" + channelRatingRes.getSNumberOfRatings());
					AppConfig.logger.info("numberofcomments:" + channelRatingRes.getSNumberOfComments());
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_RATING);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("numberofratings", channelRatingRes.getSNumberOfRatings());
					receiverIntent.putExtra("numberofcomments", channelRatingRes.getSNumberOfComments());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_RATING);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 68) {
				StreamProtos.ChannelCommentsRes channelCommentsRes = response
						.getStreamBody().getChannelCommentsRes();
				AppConfig.logger.info("Return code:" + channelCommentsRes.getReturnCode());
				if ((channelCommentsRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelCommentsRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getSChannelID:" + channelCommentsRes.getSChannelID());
					AppConfig.logger.info("getSTotalNumberOfPages:" + channelCommentsRes.getSTotalNumberOfPages());
					// pageSize is the number of comments in this page. The total page count is
					// only logged.
					int pageSize = channelCommentsRes.getSCommentsList().size();
					AppConfig.logger.info("getSPageSize:" + pageSize);
					for (int i = 0; i < pageSize; i++) {
						String userName = channelCommentsRes.getSComments(i).getSUserProfile().getSUserName();
						String ratingComment = channelCommentsRes.getSComments(i).getSRatingComment();
						long commentTime = channelCommentsRes.getSComments(i).getSCommentTime();
						String userId = channelCommentsRes.getSComments(i).getSUserProfile().getSUserId();
						String userPicId = channelCommentsRes.getSComments(i).getSUserProfile().getSProfilePicId();
						// The stored rating is the enum's ordinal, not its wire number. For
						// example, the fifth declared constant is stored as "4". Reordering the
						// enum constants changes the values stored from then on.
						String commentRating = String.valueOf(channelCommentsRes.getSComments(i).getSCommentRating().ordinal());
						// Rows are written before the broadcast, so receivers see the full page.
						ChannelDatabase.insertChannelComment(commentsChannelId, userName, ratingComment, commentTime,
								userId, userPicId, commentRating);
						imageCache.enqueueDownload(userPicId);
						AppConfig.logger.info("cChannelID:" + commentsChannelId);
						AppConfig.logger.info("cUserName:" + userName);
						AppConfig.logger.info("cRatingComment:" + ratingComment);
						AppConfig.logger.info("cCommentTime:" + commentTime);
						AppConfig.logger.info("cUserid:" + userId);
						AppConfig.logger.info("cuserpicid:" + userPicId);
						AppConfig.logger.info("ccommentrating:" + commentRating);
					}
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_COMMENTS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_COMMENTS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 70) {
				StreamProtos.TotalNumberOfSubscribersRes totalnumberofsubscribesrres = response
						.getStreamBody().getTotalNumberOfSubscribersRes();
				AppConfig.logger.info("Return code:" + totalnumberofsubscribesrres.getReturnCode());
				if ((totalnumberofsubscribesrres.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (totalnumberofsubscribesrres.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getSTotalNumberOfSubscribers:" + totalnumberofsubscribesrres.getSTotalNumberOfSubscribers());
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBERS_COUNT);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("subscriberscount", totalnumberofsubscribesrres.getSTotalNumberOfSubscribers());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBERS_COUNT);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 72) {
				StreamProtos.ChannelSubscribersRes subscribers = response
						.getStreamBody().getChannelSubscribersRes();
				AppConfig.logger.info("Return code:" + subscribers.getReturnCode());
				if ((subscribers.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (subscribers.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					// Each subscriber is inserted and its picture queued before the single success
					// broadcast.
					List<ChannelProtos.UserProfile> list = subscribers.getSubscribersList();
					AppConfig.logger.info("Subscriber count:" + list.size());
					for (int i = 0; i < list.size(); i++) {
						ChannelDatabase.insertChannelSubscriber(subscribersChannelId, "",
								list.get(i).getSUserId(), list.get(i).getSUserName(),
								list.get(i).getSPresenceStatusMsg(), list.get(i).getSProfilePicId());
						imageCache
								.enqueueDownload(list.get(i)
										.getSProfilePicId());

						AppConfig.logger.info("Subscriber getSUserName:"
								+ list.get(i).getSUserName());
						AppConfig.logger.info("Subscriber getSUserId:"
								+ list.get(i).getSUserId());
						AppConfig.logger.info("Subscriber getSProfilePicId:"
								+ list.get(i).getSProfilePicId());
						AppConfig.logger.info("Subscriber getSPresenceStatusMsg:"
								+ list.get(i).getSPresenceStatusMsg());
					}
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_SUBSCRIBERS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_SUBSCRIBERS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 74) {

				StreamProtos.NotificationListRes notificationlist = response
						.getStreamBody().getNotificationListRes();
				AppConfig.logger.info("Return code:" + notificationlist.getReturnCode());
				if ((notificationlist.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (notificationlist.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_NOTIFICATION_LIST);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_NOTIFICATION_LIST);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 76) {

				StreamProtos.RemoveNotificationRes removenotification = response
						.getStreamBody().getRemoveNotificationRes();
				AppConfig.logger.info("Return code:" + removenotification.getReturnCode());
				if ((removenotification.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (removenotification.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REMOVE_NOTIFICATION);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REMOVE_NOTIFICATION);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 78) {
				StreamProtos.ExploredChannelsRes exploredchannelsres = response
						.getStreamBody().getExploredChannelsRes();
				AppConfig.logger.info("Return code:" + exploredchannelsres.getReturnCode());
				if ((exploredchannelsres.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (exploredchannelsres.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {

					List<StreamProtos.ChannelInfo> res_al = exploredchannelsres
							.getChannelsList();
					for (StreamProtos.ChannelInfo eres_al : res_al) {
						String temp_pic = "";
						boolean isLiveChannel = eres_al.getSIsLiveChannel();
						// Explored channels are upserted one by one. The stored picture id is read
						// before the update so the image table can follow a picture change below.
						Cursor cursor = ChannelDatabase.getExploredChannel(eres_al.getSChannelID());
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							temp_pic = cursor.getString(cursor
									.getColumnIndexOrThrow("sChannelPicURL"));
							ContentValues values = new ContentValues();
							values.put("sChannelName", eres_al.getSChannelName());
							values.put("sChannelDescription", eres_al.getSChannelDescription());
							values.put("sChannelPicURL", eres_al.getSChannelPic());
							values.put("sLiveChannel", isLiveChannel ? 1 : 0);
							values.put("ssubscribercount", eres_al.getSSubscribersCount());
							// Updates store an empty location. Only the first insert keeps the
							// location sent by the server.
							values.put("sLocation", "");
							values.put("sChannelCategory", eres_al.getSChannelCategory().getNumber());
							values.put("sChannelType", eres_al.getSChannelType().getNumber());
							values.put("sAverageRating", eres_al.getSOverAllRating());
							values.put("sNumberoflikes", eres_al.getSNumberOfLikes());
							// Updates stamp the clock's current time, while a new row takes the
							// timestamp from ChannelSyncTask.
							values.put("sTime", AppConfig.clock.now());
							ChannelDatabase.updateExploredChannel(eres_al
									.getSChannelID(), values);
						} else {
							ChannelDatabase.insertExploredChannel("public",
									eres_al.getSChannelID(),
									eres_al.getSChannelName(),
									eres_al.getSChannelDescription(),
									eres_al.getSChannelPic(),
									(isLiveChannel ? 1 : 0),
									eres_al.getSSubscribersCount(),
									eres_al.getSLocation(),
									eres_al.getSChannelCategory()
											.getNumber(),
									eres_al.getSChannelType()
											.getNumber(),
									eres_al.getSOverAllRating(),
									eres_al.getSNumberOfLikes(),
									ChannelSyncTask.getTimestamp());
						}

						cursor.close();

						// Mark the channel as owned or co-administered by the local user
						String Adminno = eres_al
								.getSOwnerProfile()
								.getSUserId();
						String mynumber = ChannelDatabase
								.getProfileValue("sUserId");

						// If the owner id matches the local user id, the role becomes "Admin". If
						// the user is only in the admin list, it becomes "SubAdmin" at the first
						// match. Otherwise susertype is left as stored.
						if (!Adminno.equals(mynumber)) {
							List<ChannelProtos.UserProfile> admins_pl = eres_al
									.getSChannelAdminProfilesList();
							for (ChannelProtos.UserProfile pl : admins_pl) {
								String tempnum = mynumber;
								if (tempnum.equals(pl
										.getSUserId())) {
									ChannelDatabase
											.updateExploredChannelValue(eres_al
													.getSChannelID(),
													"susertype",
													"SubAdmin");
									break;
								}
							}
						} else {
							ChannelDatabase
									.updateExploredChannelValue(eres_al
											.getSChannelID(),
											"susertype",
											"Admin");
						}
						// Admin rows are keyed by channel id and user id. An existing pair is
						// updated in place and a new pair is inserted, so repeated responses do
						// not duplicate rows.
						List<ChannelProtos.UserProfile> admins_pl = eres_al
								.getSChannelAdminProfilesList();
						for (ChannelProtos.UserProfile pl : admins_pl) {

							Cursor cursor1 = ChannelDatabase.getChannelAdmin(eres_al
									.getSChannelID(), pl.getSUserId());
							if (cursor1.getCount() > 0) {
								ChannelDatabase.updateChannelAdmin(eres_al.getSChannelID(), eres_al
												.getSChannelName(),
										pl.getSUserName(),
										pl.getSPresenceStatusMsg(),
										pl.getSProfilePicId());
							} else {
								ChannelDatabase.insertChannelAdmin(eres_al
										.getSChannelID(), eres_al
										.getSChannelName(),
										pl.getSUserId(),
										pl.getSUserName(),
										pl.getSPresenceStatusMsg(),
										pl.getSProfilePicId());
							}

							cursor1.close();
						}
						// If the new picture is empty, the image row of the old id is deleted;
						// that id is also empty when the channel was just inserted. If the picture
						// changed and the old id was set, the image row is retargeted. For
						// example, old "a" and new "b" calls updateImage("a", "imageid", "b"). An
						// unchanged picture is left alone.
						String temp_new_pic = eres_al.getSChannelPic();
						if (temp_new_pic.equals("")) {
							AppConfig.logger.info("Removing profile image info");
							ChannelDatabase.deleteImage(
									"imageid",
									temp_pic);

						} else if (!temp_new_pic.equals(temp_pic)
								&& !temp_pic.equals("")) {
							AppConfig.logger.info("updating profile image info");
							ChannelDatabase.updateImage(
									temp_pic,
									"imageid",
									temp_new_pic);
						}
						// Any non-empty picture is queued, even when it did not change.
						if (!temp_new_pic.equals("")) {
							imageCache.enqueueDownload(eres_al.getSChannelPic());
						}

						AppConfig.logger.info("getSChannelID:" + eres_al.getSChannelID());
						AppConfig.logger.info("getSChannelName:" + eres_al.getSChannelName());
						AppConfig.logger.info("getSChannelDescription:" + eres_al.getSChannelDescription());
						AppConfig.logger.info("getSChannelType:" + eres_al.getSChannelType());
						AppConfig.logger.info("getSChannelpic:" + eres_al.getSChannelPic());
						AppConfig.logger.info("getSIsLiveChannel:" + eres_al.getSIsLiveChannel());
						AppConfig.logger.info("getSSubscribersCount:" + eres_al.getSSubscribersCount());
						AppConfig.logger.info("getSLocation:" + eres_al.getSLocation());
						AppConfig.logger.info("getSOverAllRating:"
								+ eres_al.getSOverAllRating());
						AppConfig.logger.info("getSNumberOfLikes:" + eres_al.getSNumberOfLikes());
						AppConfig.logger.info("getSStreamID:" + eres_al.getSStream().getSStreamID());
						AppConfig.logger.info("getSUserId:" + eres_al.getSOwnerProfile().getSUserId());
						AppConfig.logger.info("getSUserName:" + eres_al.getSOwnerProfile().getSUserName());
						AppConfig.logger.info("getSPresenceStatusMsg:" + eres_al.getSOwnerProfile().getSPresenceStatusMsg());
						AppConfig.logger.info("getSProfilePicId:" + eres_al.getSOwnerProfile().getSProfilePicId());
						List<ChannelProtos.UserProfile> list = eres_al
								.getSChannelAdminProfilesList();
						for (int i = 0; i < list.size(); i++) {
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:"
									+ list.get(i).getSUserId());
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:"
									+ list.get(i).getSUserName());
							AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:"
									+ list.get(i).getSPresenceStatusMsg());
							AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:"
									+ list.get(i).getSProfilePicId());
						}
					}
					// One success broadcast covers the whole list and is sent only after every
					// channel has been stored.
					receiverIntent = new Intent(
							IntentActions.ACTION_EXPLORED_CHANNELS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_EXPLORED_CHANNELS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 36) {
				StreamProtos.StartLiveChannelRes startLiveChannelRes = response
						.getStreamBody().getStartLiveChannelRes();
				AppConfig.logger.info("Return code:" + startLiveChannelRes.getReturnCode());
				if ((startLiveChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (startLiveChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_START_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_START_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 40) {
				StreamProtos.MessageFromChannelRes messageFromChannelRes = response
						.getStreamBody().getMessageFromChannelRes();
				AppConfig.logger.info("Return code:" + messageFromChannelRes.getReturnCode());

				if ((messageFromChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (messageFromChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_MESSAGE_FROM_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_MESSAGE_FROM_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 42) {
				StreamProtos.SendMessageToChannelRes sendMessageToChannelRes = response
						.getStreamBody().getSendMessageToChannelRes();
				AppConfig.logger.info("Return code:" + sendMessageToChannelRes.getReturnCode());
				if ((sendMessageToChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (sendMessageToChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_SEND_MESSAGE_TO_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SEND_MESSAGE_TO_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 43) {
				// Server-initiated request: it is acknowledged first, then announced.
				StreamProtos.AddAdminsToChannelReq othersAddedYouToBeAnAdminNotification = response
						.getStreamBody()
						.getAddAdminsToChannelReq();
				AppConfig.logger.info("addAdminsToChannelReq..");
				ResponseStore responseDb = new ResponseStore();
				responseDb
						.submit(requestBuilder
								.buildAddAdminsToChannelRes(
										othersAddedYouToBeAnAdminNotification
												.getSChannelID(),
										othersAddedYouToBeAnAdminNotification
												.getSOwnerProfile().getSUserName()));
				// This is an explicit, app-wide broadcast, not a local one. The target class is
				// looked up by event name, and a lookup failure throws after the acknowledgement
				// has already been submitted.
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
								.getReceiverClassName(CSExplicitEvents.CSAddedAsAdminToChannel))).setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
				receiverIntent
						.putExtra(
								"channelid",
								othersAddedYouToBeAnAdminNotification.getSChannelID());
				receiverIntent
						.putExtra(
								"adminmessage",
								othersAddedYouToBeAnAdminNotification.getSAdminMessage());
				// This extra carries the owner's user name under the key "channelownernumber".
				receiverIntent
						.putExtra("channelownernumber",
								othersAddedYouToBeAnAdminNotification
										.getSOwnerProfile().getSUserName());
				CACommonService.context.sendBroadcast(
						receiverIntent);
				return true;
			} else if (responseHeader.getType() == 94) {
				StreamProtos.SubscribeChannelRes subscribeChannelRes = response
						.getStreamBody().getSubscribeChannelRes();
				AppConfig.logger.info("Return code:" + subscribeChannelRes.getReturnCode());
				if ((subscribeChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (subscribeChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 45) {
				// The request is acknowledged, receivers are told, and then the channel is
				// re-requested so its admin data is refreshed by the type 56 branch.
				StreamProtos.AdminsAddedToChannelReq adminsAddedToChannelRes = response
						.getStreamBody().getAdminsAddedToChannelReq();
				AppConfig.logger.info("adminsAddedToChannelReq..");
				ResponseStore responseDb = new ResponseStore();
				responseDb.submit(requestBuilder
						.buildAdminsAddedToChannelRes(adminsAddedToChannelRes
								.getSChannelID()));
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMINS_ADDED_TO_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminsAddedToChannelRes.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				ByteArrayOutputStream message = requestBuilder
						.buildGetChannelReq(adminsAddedToChannelRes
								.getSChannelID());
				responseDb.submit(message);
				return true;
			} else if (responseHeader.getType() == 49) {
				StreamProtos.AdminsDeletedToChannelReq adminsDeletedToChannelRes = response
						.getStreamBody().getAdminsDeletedToChannelReq();
				AppConfig.logger.info("adminsDeletedToChannelReq..");
				ResponseStore responseDb = new ResponseStore();
				responseDb.submit(requestBuilder
						.buildAdminsDeletedToChannelRes(adminsDeletedToChannelRes
								.getSChannelID()));
				// Local admin rows and the user's role are cleared before the broadcast, so
				// receivers already read the reduced state.
				ChannelDatabase
						.deleteChannelAdmins(adminsDeletedToChannelRes
								.getSChannelID());
				// The role is reset to "public" here. The admin-exited branch below does not reset
				// it.
				ChannelDatabase
						.updateChannelValue(adminsDeletedToChannelRes
								.getSChannelID(),
								"usertype",
								"public");
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMINS_DELETED_FROM_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminsDeletedToChannelRes.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				ByteArrayOutputStream rescodeMessage = requestBuilder
						.buildGetChannelReq(adminsDeletedToChannelRes
								.getSChannelID());
				responseDb.submit(rescodeMessage);
				return true;
			} else if (responseHeader.getType() == 53) {
				StreamProtos.AdminExitedFromChannelReq adminExitedFromChannelRes = response
						.getStreamBody().getAdminExitedFromChannelReq();
				AppConfig.logger.info("adminExitedFromChannelReq..");
				ResponseStore responseDb = new ResponseStore();
				responseDb.submit(requestBuilder
						.buildAdminExitedFromChannelRes(adminExitedFromChannelRes
								.getSChannelID()));
				// All admin rows of the channel are dropped. The refreshed channel requested below
				// re-adds those the server still lists.
				ChannelDatabase
						.deleteChannelAdmins(adminExitedFromChannelRes
								.getSChannelID());
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMIN_EXITED_FROM_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminExitedFromChannelRes.getSChannelID());
				// exitnumber is passed through as received; the branch does not compare it with
				// the local user.
				receiverIntent.putExtra("exitnumber",
						adminExitedFromChannelRes.getSExitNumber());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				ByteArrayOutputStream message = requestBuilder
						.buildGetChannelReq(adminExitedFromChannelRes
								.getSChannelID());
				responseDb.submit(message);
				return true;
			} else if (responseHeader.getType() == 89) {
				StreamProtos.ChannelDeletedToUserReq channelDeletedToUserRes = response
						.getStreamBody().getChannelDeletedToUserReq();
				AppConfig.logger.info("channelDeletedToUserReq..");
				// The deletion is acknowledged before any local cleanup.
				new ResponseStore().submit(requestBuilder
						.buildChannelDeletedToUserRes(channelDeletedToUserRes
								.getSChannelID()));
				Cursor cu1 = ChannelDatabase.getChannel(channelDeletedToUserRes
						.getSChannelID());
				if (cu1.getCount() > 0) {
					cu1.moveToNext();
					cu1.getString(cu1.getColumnIndexOrThrow("usertype"));
					cu1.getString(cu1.getColumnIndexOrThrow("ChannelName"));
				}
				cu1.close();
				// The channel row is looked up here, but the cleanup below reads it again.
				new ChannelSyncTask();

				try {
					// Cleanup runs in its own try block whose exceptions are ignored, so the
					// channel-deleted broadcast below is still sent even if part of the cleanup
					// fails.
					Cursor profiles_cursor = ChannelDatabase
							.getChannel(channelDeletedToUserRes
									.getSChannelID());

					if (profiles_cursor.getCount() > 0) {
						profiles_cursor.moveToNext();
						String del_profile_id = profiles_cursor.getString(profiles_cursor.getColumnIndexOrThrow("ChannelID"));
						String profilepicid = profiles_cursor.getString(profiles_cursor.getColumnIndexOrThrow("ChannelPicURL"));
						AppConfig.logger.info("Removing all related to channel id:" + del_profile_id);
						// The channel's image row is deleted only when the reference lookup
						// returns no rows for that picture id.
						Cursor tcu = ChannelDatabase.getImageReferences("allsProfilePicId", profilepicid);

						if (tcu.getCount() <= 0) {
							ChannelDatabase.deleteImage("imageid", profilepicid);
						}
						tcu.close();
						// Every row tied to the channel is removed first, and the channel row
						// itself last.
						ChannelDatabase.deleteChannelAdmins(del_profile_id);
						ChannelDatabase.deleteChannelNotifications(del_profile_id);
						ChannelDatabase
								.deleteChannelComments(del_profile_id);
						ChannelDatabase
								.deleteChannelSubscribers(del_profile_id);
						ChannelDatabase
								.deleteChannel(del_profile_id);

					}
					profiles_cursor.close();
				} catch (Exception e1) {
				}

				receiverIntent = new Intent(
						IntentActions.ACTION_CHANNEL_DELETED);
				receiverIntent.putExtra("channelid",
						channelDeletedToUserRes
								.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 88) {
				StreamProtos.ChannelDeletedByAdminRes channelDeletedByAdminRes = response
						.getStreamBody().getChannelDeletedByAdminRes();
				AppConfig.logger.info("Return code:" + channelDeletedByAdminRes.getReturnCode());
				if ((channelDeletedByAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelDeletedByAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_DELETED_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_DELETED_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 52) {
				StreamProtos.DeleteChannelByNonAdminRes channelDeletedByNonAdminRes = response
						.getStreamBody().getDeleteChannelByNonAdminRes();
				AppConfig.logger.info("Return code:" + channelDeletedByNonAdminRes.getReturnCode());
				if ((channelDeletedByNonAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelDeletedByNonAdminRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_NON_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_NON_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 6)
			{
				StreamProtos.StopVideoStreamTransferRes stopVideoStreamTransferRes = response
						.getStreamBody().getStopVideoStreamTransferRes();
				AppConfig.logger.info("Return code:" + stopVideoStreamTransferRes.getReturnCode());
				if ((stopVideoStreamTransferRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (stopVideoStreamTransferRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					// This type and several below use their own action strings with a success or
					// failure suffix, with no RESULT extra.
					receiverIntent = new Intent(
							"userStreamStopViewingsuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"userStreamStopViewingfailure");
				LocalBroadcastManager.getInstance(CACommonService.context)
						.sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 16)
			{
				StreamProtos.StreamViewersListRes streamViewersListRes = response
						.getStreamBody().getStreamViewersListRes();
				AppConfig.logger.info("Return code:" + streamViewersListRes.getReturnCode());
				if ((streamViewersListRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (streamViewersListRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_STREAM_VIEWERS_LIST);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent
							.putExtra(
									"streamid",
									streamViewersListRes
											.getSStreamID());
					int getViewerscount = streamViewersListRes
							.getSViewersCount();
					// The key is spelled "viewersscount"; receivers must use that exact key.
					receiverIntent.putExtra("viewersscount", getViewerscount);
					// Only the first three viewers' pictures are passed along
					for (int i = 0; i < getViewerscount; i++) {
						receiverIntent
								.putExtra(
										"pic" + i,
										streamViewersListRes
												.getSViewers(i).getSProfilePicId());
						if (i == 2) {
							break;
						}
					}
					// Viewer rows are inserted before the broadcast, so receivers can read the
					// stored viewers.
					for (int i = 0; i < getViewerscount; i++) {
						ChannelDatabase
								.insertStreamViewer(streamViewersListRes
												.getSStreamID(),
										streamViewersListRes
												.getSViewers(i).getSUserId(),
										streamViewersListRes
												.getSViewers(i).getSUserName(),
										streamViewersListRes
												.getSViewers(i).getSPresenceStatusMsg(),
										streamViewersListRes
												.getSViewers(i).getSProfilePicId());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_STREAM_VIEWERS_LIST);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 18)
			{
				StreamProtos.AddUsersToStreamRes addUsersToStreamRes = response
						.getStreamBody().getAddUsersToStreamRes();
				AppConfig.logger.info("Return code:" + addUsersToStreamRes.getReturnCode());
				if ((addUsersToStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (addUsersToStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + addUsersToStreamRes.getSStreamID());
					receiverIntent = new Intent(
							"addUsersToStreamRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"addUsersToStreamResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 20)
			{

				StreamProtos.ShareStreamRes streShareStream = response
						.getStreamBody().getShareStreamRes();
				AppConfig.logger.info("Return code:" + streShareStream.getReturnCode());
				if ((streShareStream.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (streShareStream.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + streShareStream.getSStreamID());
					receiverIntent = new Intent("shareStreamRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				// The failure action is spelled "shareStreamResgfailure"; listeners must register
				// that exact string.
				receiverIntent = new Intent("shareStreamResgfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 22)
			{
				StreamProtos.StopVideoStreamPublishRes stopvideostreampublishres = response
						.getStreamBody().getStopVideoStreamPublishRes();
				AppConfig.logger.info("Return code:" + stopvideostreampublishres.getReturnCode());
				if ((stopvideostreampublishres.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (stopvideostreampublishres.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + stopvideostreampublishres.getSStreamID());
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_STREAM_PUBLISH);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_STOP_STREAM_PUBLISH);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 21) {
				StreamProtos.SendChatInStreamReq sendChatMessage = response
						.getStreamBody().getSendChatInStreamReq();
				AppConfig.logger.info("sendChatInStreamReq here" + sendChatMessage.getSStreamID());
				ResponseStore responseDb = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildSendChatInStreamRes(sendChatMessage.getSStreamID());
				responseDb.submit(message);
				AppConfig.logger.info("sendChatInStreamReq here1:" + sendChatMessage.getSMessage());
				receiverIntent = new Intent(
						IntentActions.ACTION_STREAM_CHAT);
				receiverIntent.putExtra("streamid",
						sendChatMessage.getSStreamID());
				receiverIntent.putExtra("userid",
						sendChatMessage.getSUserProfile().getSUserId());
				receiverIntent.putExtra("username",
						sendChatMessage.getSUserProfile().getSUserName());
				receiverIntent.putExtra("description",
						sendChatMessage.getSUserProfile().getSPresenceStatusMsg());
				receiverIntent.putExtra("message", sendChatMessage
						.getSMessage().toString());
				receiverIntent.putExtra("picid",
						sendChatMessage.getSUserProfile().getSProfilePicId());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 96)
			{
				StreamProtos.StreamInfoRes getStreamInfoRes = response
						.getStreamBody().getStreamInfoRes();
				AppConfig.logger.info("Return code:" + getStreamInfoRes.getReturnCode());
				if ((getStreamInfoRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (getStreamInfoRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							"getStreamInfoRessuccess");
					// The extras carry the raw server values. The "Not Available" replacements
					// below apply only to the stored row.
					receiverIntent.putExtra("streamid",
							getStreamInfoRes.getSStreamInfo()
									.getSStreamID());
					receiverIntent.putExtra("description",
							getStreamInfoRes.getSStreamInfo()
									.getSDescription());
					receiverIntent.putExtra("creatorusername", getStreamInfoRes.getSCreatorProfile()
							.getSUserName());
					receiverIntent.putExtra("streamviewerscount",
							getStreamInfoRes.getSStreamInfo().getSViewersCount());
					receiverIntent.putExtra("profilepic",
							getStreamInfoRes.getSCreatorProfile().getSProfilePicId());
					Cursor cu = ChannelDatabase.getStreamInfo("streminfo_Streamid", getStreamInfoRes.getSStreamInfo()
							.getSStreamID());
					// Stream info is stored only the first time a stream id is seen, so later
					// responses do not change the stored row.
					if (cu.getCount() <= 0) {
						String streamcreator = getStreamInfoRes.getSCreatorProfile()
								.getSUserName();
						String streamdescription = getStreamInfoRes.getSStreamInfo()
								.getSDescription();
						// Empty creator or description is stored as "Not Available".
						if (streamcreator.equals("")) {
							streamcreator = "Not Available";
						}
						if (streamdescription.equals("")) {
							streamdescription = "Not Available";
						}
						ChannelDatabase
								.insertStreamInfo(getStreamInfoRes.getSStreamInfo()
										.getSStreamID(), "",
										streamcreator,
										streamdescription, "");
						AppConfig.logger.info("getSStreamID" + getStreamInfoRes.getSStreamInfo()
								.getSStreamID());
						AppConfig.logger.info("streamcreator:" + streamcreator);
						AppConfig.logger.info("streamdescription:"
								+ streamdescription);
					}
					cu.close();
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent("getStreamInfoResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 13)
			{
				StreamProtos.JoinRoomAnswerSdpRes sendAnswerSDPRes = response
						.getStreamBody().getJoinRoomAnswerSdpRes();
				if ((sendAnswerSDPRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (sendAnswerSDPRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							"joinRoomAnswerSdpReqssuccess");
					receiverIntent.putExtra("streamid", sendAnswerSDPRes.getSStreamID());
					receiverIntent.putExtra("sdp", sendAnswerSDPRes.getSSdp());
					// Only the success intent carries the local number; the failure intent carries
					// only the stream id.
					receiverIntent.putExtra("number", AppConfig.myNumber);
				} else {
					receiverIntent = new Intent(
							"joinRoomAnswerSdpReqfailure");
					receiverIntent.putExtra("streamid", sendAnswerSDPRes.getSStreamID());
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 12)
			{
				StreamProtos.JoinStreamRes joinStreamRes = response
						.getStreamBody().getJoinStreamRes();
				AppConfig.logger.info("Return code:" + joinStreamRes.getReturnCode());
				if ((joinStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (joinStreamRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent("userStreamStartViewingRessuccess");
					receiverIntent.putExtra("streamid", joinStreamRes.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					// On a failed join, the viewer row for this stream is marked offline and
					// stamped with the clock's current time as its stop time.
					ChannelDatabase
							.updateStreamViewersValue(joinStreamRes.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(joinStreamRes.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.now()));
					receiverIntent = new Intent("userStreamStartViewingResfailure");
					receiverIntent.putExtra("streamid", joinStreamRes.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 82)
			{
				StreamProtos.StreamViewersCountRes streamViewersCount = response
						.getStreamBody().getStreamViewersCountRes();
				AppConfig.logger.info("Return code:" + streamViewersCount.getReturnCode());
				if ((streamViewersCount.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (streamViewersCount.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getSViewersCount:" + streamViewersCount.getSViewersCount());
					receiverIntent = new Intent(
							"getStreamViewersCountRessuccess");
					receiverIntent.putExtra("viewercount",
							streamViewersCount.getSViewersCount());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"getStreamViewersCountResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 86)
			{
				StreamProtos.ChannelListByTypeRes channelListByTypeRes = response
						.getStreamBody().getChannelListByTypeRes();
				AppConfig.logger.info("Return code:" + channelListByTypeRes.getReturnCode());
				if ((channelListByTypeRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelListByTypeRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getSTotalNumberOfPages:" + channelListByTypeRes.getSTotalNumberOfPages());
					// Channels of this type are only logged; nothing is stored.
					int noofchannelslist = channelListByTypeRes
							.getSChannelsCount();
					for (int i = 0; i < noofchannelslist; i++) {
						AppConfig.logger.info("getSChannelID:" + channelListByTypeRes
								.getSChannels(i).getSChannelID());
						AppConfig.logger.info("getSChannelType:" + channelListByTypeRes
								.getSChannels(i)
								.getSChannelType());
						AppConfig.logger.info("getSisNonLiveChannel:" + channelListByTypeRes
								.getSChannels(i)
								.getSIsLiveChannel());
					}
					receiverIntent = new Intent(
							"getChannelListByTypeRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"getChannelListByTypeResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 2)
			{
				StreamProtos.UserStreamStartRes userStreamStartRes = response
						.getStreamBody().getUserStreamStartRes();
				AppConfig.logger.info("Return code:" + userStreamStartRes.getReturnCode());
				if ((userStreamStartRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (userStreamStartRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					// This default is written back into the static field, so it also applies to
					// later stream starts that never set a description.
					if (streamDescription.equals("")) {
						streamDescription = "AirYou stream";
					}
					// The stream row is built from the static fields and the local profile
					// picture, with origin "Contact" and status "online".
					ChannelDatabase.insertStream(userStreamStartRes.getSStreamID(),
							ChannelDatabase.getProfileValue("sProfilePicId"),
							ResponseHandler.streamViewersCount, ResponseHandler.streamViewerPic1,
							streamViewerPic2, streamViewerPic3, streamDescription, "online",
							AppConfig.myNumber, streamStartTime, "", "Contact");
					// The stream-started request goes out only after the local row exists.
					new ResponseStore().submit(requestBuilder.buildStreamStartedReq(userStreamStartRes.getSStreamID()));
					AppConfig.logger.info("getStreamID when stream created:" + userStreamStartRes.getSStreamID());
					receiverIntent = new Intent("userStreamStartsuccess");
					receiverIntent.putExtra("StreamID", userStreamStartRes.getSStreamID());
				} else {
					// A failed start marks the stream offline with a stop time. A success
					// broadcast or a failure broadcast is sent either way.
					ChannelDatabase
							.updateStreamViewersValue(userStreamStartRes
											.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(userStreamStartRes
											.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.now()));
					receiverIntent = new Intent("userStreamStartfailure");
					receiverIntent.putExtra("StreamID", userStreamStartRes.getSStreamID());
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 4)
			{
				StreamProtos.UserStreamStopRes sendStreamCompleteRes = response
						.getStreamBody().getUserStreamStopRes();
				AppConfig.logger.info("Return code:" + sendStreamCompleteRes.getReturnCode());
				if ((sendStreamCompleteRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (sendStreamCompleteRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + sendStreamCompleteRes
							.getSStreamID());
					// On success, the channel that carries this stream id is marked not live.
					ChannelDatabase
							.updateChannelByStreamId(sendStreamCompleteRes
											.getSStreamID(),
									"LiveChannel",
									String.valueOf(0));
					receiverIntent = new Intent(
							"userStreamStopsuccess");
					receiverIntent
							.putExtra(
									"StreamID",
									sendStreamCompleteRes
											.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				} else {
					// A failed stop updates only the viewer row and sends no broadcast; success
					// and failure both return true.
					AppConfig.logger.info("getStreamID to stop:" + sendStreamCompleteRes
							.getSStreamID());
					ChannelDatabase
							.updateStreamViewersValue(sendStreamCompleteRes
											.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(sendStreamCompleteRes
											.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.now()));
				}
				return true;
			} else if (responseHeader.getType() == 9)
			{
				StreamProtos.StreamAnswerSdpToUserReq sendStreamChallengeRes = response
						.getStreamBody().getStreamAnswerSdpToUserReq();
				// This server request carries its own return code, and both outcomes broadcast the
				// stream id.
				if ((sendStreamChallengeRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (sendStreamChallengeRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							"streamAnswerSdpToUserReqsuccess");
					AppConfig.logger.info("Stream id in test:" + sendStreamChallengeRes.getSStreamID());
					receiverIntent
							.putExtra(
									"StreamID",
									sendStreamChallengeRes
											.getSStreamID());
					receiverIntent.putExtra("sdp",
							sendStreamChallengeRes.getSSdp());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				} else {
					receiverIntent = new Intent(
							"streamAnswerSdpToUserReqfailure");
					receiverIntent
							.putExtra(
									"StreamID",
									sendStreamChallengeRes
											.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
				return true;
			} else if (responseHeader.getType() == 7)
			{
				StreamProtos.ViewerToStreamChallengeReq viewerToStreamChallengeReq = response
						.getStreamBody().getViewerToStreamChallengeReq();
				List<String> viewingUserPics = new ArrayList<String>();
				List<String> sentUserPics = new ArrayList<String>();
				List<String> viewedUserPics = new ArrayList<String>();
				List<String> allUsersPics = new ArrayList<String>();
				// Only picture ids are collected from each profile list; names and user ids are
				// not used.
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSViewingUsersList()) {
					viewingUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSSentUsersList()) {
					sentUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSViewedUsersList()) {
					viewedUserPics.add(pl.getSProfilePicId());
				}
				AppConfig.logger.info("ViewingUsers size:" + viewerToStreamChallengeReq
						.getSViewingUsersList().size());
				AppConfig.logger.info("SentUsers size:" + viewerToStreamChallengeReq
						.getSSentUsersList().size());
				AppConfig.logger.info("ViewedUsers size:" + viewerToStreamChallengeReq
						.getSViewedUsersList().size());
				if (!viewingUserPics.isEmpty()) {
					for (String entry : viewingUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!sentUserPics.isEmpty()) {
					for (String entry : sentUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!viewedUserPics.isEmpty()) {
					for (String entry : viewedUserPics) {
						allUsersPics.add(entry);
					}
				}
				// The viewer count is the total number of profiles across the viewing, sent and
				// viewed lists, and a user who appears in two lists is counted twice. For example,
				// 2 viewing, 1 sent and 0 viewed gives "3".
				String getViewerscount = String.valueOf(allUsersPics
						.size());
				AppConfig.logger.info("viewercount in receiver:" + getViewerscount);
				int gvc = allUsersPics.size();
				String pic1 = "";
				String pic2 = "";
				String pic3 = "";
				// The first three pictures of the combined list, taken in order viewing, sent,
				// viewed, become pic1 to pic3. Slots without an entry stay "". For example, 2
				// entries fill pic1 and pic2 and leave pic3 empty.
				if (gvc >= 3) {
					pic1 = allUsersPics.get(0);
					pic2 = allUsersPics.get(1);
					pic3 = allUsersPics.get(2);
				} else {
					if (gvc == 2) {
						pic1 = allUsersPics.get(0);
						pic2 = allUsersPics.get(1);
					} else {
						if (gvc == 1) {
							pic1 = allUsersPics.get(0);
						}
					}
				}
				if (!allUsersPics.isEmpty()) {
					for (String entry : allUsersPics) {
						AppConfig.logger.info("YESSSS Number1:" + entry);
					}
				}
				// The list is cleared only after the count and the three pictures have been taken
				// from it.
				allUsersPics.clear();
				String streamname = viewerToStreamChallengeReq
						.getSStreamName();
				// An empty stream name is replaced with a default display name before it is stored
				// and broadcast.
				if (streamname.equals("")) {
					streamname = "AirYou stream";
				}
				String status = "";
				if (viewerToStreamChallengeReq
						.getSIsLive()) {
					status = "online";
				} else {
					status = "offline";
				}
				// livestatus is 1 for a live stream and 0 otherwise. It feeds both the channel row
				// and the liveornot extra.
				int livestatus = status
						.equals("online") ? 1 : 0;
				String origintype = "";
				// A non-empty group id wins over a channel id. The third origin value is used only
				// when both ids are empty.
				if (!viewerToStreamChallengeReq
						.getSGroupID().equals("")) {
					origintype = "Group";
				} else if (!viewerToStreamChallengeReq
						.getSChannelID().equals("")) {
					origintype = "Channel";
				} else {
					origintype = "CALAudio";
				}
				String creator = "";
				String profilepic = "";
				ResponseStore responseDb = new ResponseStore();
				if (origintype
						.equals("CALAudio")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSBroadcasterID();
					// For this origin the picture comes from the local contact. When none is
					// stored, a profile request for the broadcaster is submitted, but the stream
					// row below is still written with the empty picture.
					profilepic = ChannelDatabase
							.getContactProfilePic(broadcasterid);
					if (profilepic.equals("")) {
						responseDb.submit(requestBuilder.buildGetProfileReq(broadcasterid, ChannelSyncTask.getOwnNumber()));
					}
					// The creator is the contact's name, falling back to the broadcaster id when
					// there is no contact or the name is empty.
					Cursor cursor = ChannelDatabase.getContact("contact_number", broadcasterid);
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						creator = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
					}
					cursor.close();
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				} else if (origintype
						.equals("Group")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSGroupID();
					Cursor cu = ChannelDatabase.getGroup("group_id", broadcasterid);
					if (cu.getCount() > 0) {
						cu.moveToNext();
						creator = cu.getString(cu.getColumnIndexOrThrow("group_name"));
						profilepic = cu.getString(cu.getColumnIndexOrThrow("group_profile_pic"));
					}
					cu.close();
					// The creator becomes the group name when the group row has one, and falls
					// back to the raw group id otherwise.
					if (!creator.equals("")) {
						broadcasterid = creator;
					}
					creator = broadcasterid;
				} else if (origintype
						.equals("Channel")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSChannelID();
					Cursor cursor1 = ChannelDatabase.getChannel(broadcasterid);
					if (cursor1.getCount() > 0) {
						cursor1.moveToNext();
						creator = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelName"));
						profilepic = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
					}
					cursor1.close();
					String joinstreamid = viewerToStreamChallengeReq
							.getSStreamID();
					// A channel-origin stream also updates the channel row. The live flag becomes
					// 1 or 0 from the stream status, and channelstreamid points at this stream.
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"LiveChannel",
									String.valueOf(livestatus));
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"channelstreamid",
									joinstreamid);
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				}
				// Only non-empty picture ids are queued for download. The stream's own picture and
				// each of up to three viewer pictures are checked separately.
				if (!profilepic.equals("")) {
					imageCache.enqueueDownload(profilepic);
				}
				if (!pic1.equals("")) {
					imageCache.enqueueDownload(pic1);
				}
				if (!pic2.equals("")) {
					imageCache.enqueueDownload(pic2);
				}
				if (!pic3.equals("")) {
					imageCache.enqueueDownload(pic3);
				}

				AppConfig.logger.info("stream status:" + status);
				AppConfig.logger.info("stream status1:" + viewerToStreamChallengeReq
						.getSIsLive());
				ChannelDatabase
						.insertStream(viewerToStreamChallengeReq
										.getSStreamID(),
								profilepic,
								getViewerscount,
								pic1,
								pic2,
								pic3,
								streamname,
								status,
								creator,
								String.valueOf(viewerToStreamChallengeReq
										.getSStartTime()),
								"", origintype);
				// This stream-info request is answered by a StreamInfoRes, which the type 96
				// branch stores only if no row exists yet for the stream.
				ByteArrayOutputStream message = requestBuilder
						.buildGetStreamInfoReq(AppConfig.myNumber,
								viewerToStreamChallengeReq
										.getSStreamID(), "");
				responseDb
						.submit(message);
				AppConfig.logger.info("getStreamID befor getstreaminfo:" +
						viewerToStreamChallengeReq
								.getSStreamID());
				// This is an explicit broadcast. The receiver class name is read from the database
				// by event name, and a missing or unknown name throws, which makes the method
				// return false. By then the stream row and the info request have already been
				// written and submitted.
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
								.getReceiverClassName(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);

				receiverIntent
						.putExtra("streamid",
								viewerToStreamChallengeReq
										.getSStreamID());
				receiverIntent
						.putExtra("description", streamname);
				// The key is spelled "orgintype"; receivers must read that exact key.
				receiverIntent.putExtra("orgintype",
						origintype);
				receiverIntent.putExtra("creator", creator);
				receiverIntent
						.putExtra("streamstartedorshared",
								"started");
				receiverIntent.putExtra("liveornot",
						livestatus);
				CACommonService.context.sendBroadcast(receiverIntent);
				return true;

			} else if (responseHeader.getType() == 23)
			{
				StreamProtos.SharedStreamInfo sharedStreamInfo = response
						.getStreamBody().getSharedStreamInfo();
				List<String> viewingUserPics = new ArrayList<String>();
				List<String> sentUserPics = new ArrayList<String>();
				List<String> viewedUserPics = new ArrayList<String>();
				List<String> allUsersPics = new ArrayList<String>();
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSViewingUsersList()) {
					viewingUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSSentUsersList()) {
					sentUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSViewedUsersList()) {
					viewedUserPics.add(pl.getSProfilePicId());
				}
				AppConfig.logger.info("ViewingUsers size in shared:" + sharedStreamInfo
						.getSViewingUsersList().size());
				AppConfig.logger.info("SentUsers size in shared:" + sharedStreamInfo
						.getSSentUsersList().size());
				AppConfig.logger.info("ViewedUsers size in shared:" + sharedStreamInfo
						.getSViewedUsersList().size());
				if (!viewingUserPics.isEmpty()) {
					for (String entry : viewingUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!sentUserPics.isEmpty()) {
					for (String entry : sentUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!viewedUserPics.isEmpty()) {
					for (String entry : viewedUserPics) {
						allUsersPics.add(entry);
					}
				}
				String getViewerscount = String.valueOf(allUsersPics
						.size());
				int gvc = allUsersPics.size();
				String pic1 = "";
				String pic2 = "";
				String pic3 = "";
				if (gvc >= 3) {
					pic1 = allUsersPics.get(0);
					pic2 = allUsersPics.get(1);
					pic3 = allUsersPics.get(2);
				} else {
					if (gvc == 2) {
						pic1 = allUsersPics.get(0);
						pic2 = allUsersPics.get(1);
					} else {
						if (gvc == 1) {
							pic1 = allUsersPics.get(0);
						}
					}
				}
				if (!allUsersPics.isEmpty()) {
					for (String entry : allUsersPics) {
						AppConfig.logger.info("YESSSS Number1:" + entry);
					}
				}
				allUsersPics.clear();
				String streamname = sharedStreamInfo
						.getSStreamName();
				if (streamname.equals("")) {
					streamname = "AirYou stream";
				}
				String status = "";
				if (sharedStreamInfo.getSIsLive()) {
					status = "online";
				} else {
					status = "offline";
				}

				int livestatus = status
						.equals("online") ? 1 : 0;
				String origintype = "";
				if (!sharedStreamInfo.getSGroupID().equals("")) {
					origintype = "Group";
				} else if (!sharedStreamInfo.getSChannelID().equals("")) {
					origintype = "Channel";
				} else {
					origintype = "CALAudio";
				}
				// In a shared stream the picture starts as the sharer's profile picture. Only the
				// channel origin below replaces it, with the channel's picture.
				String profilepic = sharedStreamInfo.getSUserProfile().getSProfilePicId();
				if (!profilepic.equals("")) {
					imageCache.enqueueDownload(profilepic);
				}
				if (!pic1.equals("")) {
					imageCache.enqueueDownload(pic1);
				}
				if (!pic2.equals("")) {
					imageCache.enqueueDownload(pic2);
				}
				if (!pic3.equals("")) {
					imageCache.enqueueDownload(pic3);
				}
				// The shared-stream acknowledgement is submitted before the creator lookup and the
				// stream insert.
				new ChannelSyncTask();
				ResponseStore responseDb = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildSharedStreamInfoRes(sharedStreamInfo
								.getSStreamID(),
								"location");
				responseDb.submit(message);
				String creator = "";
				// For this origin the creator comes only from a matching contact. If the
				// broadcaster id is empty or is not a contact, the creator stays "", with no
				// fallback to the id, unlike the started-stream branch.
				if (origintype
						.equals("CALAudio")) {
					String broadcasterid = sharedStreamInfo
							.getSBroadcasterID();
					if (!broadcasterid.equals("")) {
						Cursor cursor = ChannelDatabase.getContact("contact_number", broadcasterid);
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							creator = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
						}
						cursor.close();
					}
				} else if (origintype
						.equals("Group")) {
					String broadcasterid = sharedStreamInfo
							.getSGroupID();
					Cursor cu = ChannelDatabase.getGroup("group_id", broadcasterid);
					if (cu.getCount() > 0) {
						cu.moveToNext();
						creator = cu.getString(cu.getColumnIndexOrThrow("group_name"));
					}
					cu.close();
					// A group not found locally, or one with an empty name, falls back to its id
					// as creator.
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				} else if (origintype
						.equals("Channel")) {
					String broadcasterid = sharedStreamInfo
							.getSChannelID();
					Cursor cursor1 = ChannelDatabase.getChannel(broadcasterid);
					if (cursor1.getCount() > 0) {
						cursor1.moveToNext();
						creator = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelName"));
						profilepic = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
					}
					cursor1.close();
					String joinstreamid = sharedStreamInfo
							.getSStreamID();
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"LiveChannel",
									String.valueOf(livestatus));
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"channelstreamid",
									joinstreamid);
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				}
				// The row is written with the sharer's or the channel's picture and the viewer
				// pictures already queued above.
				ChannelDatabase
						.insertStream(sharedStreamInfo
										.getSStreamID(),
								profilepic,
								getViewerscount,
								pic1,
								pic2,
								pic3,
								streamname,
								status,
								creator,
								String.valueOf(sharedStreamInfo
										.getSStartTime()),
								"", origintype);
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
										.getReceiverClassName(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);

				receiverIntent.putExtra("streamid",
						sharedStreamInfo.getSStreamID());
				receiverIntent.putExtra("description",
						streamname);
				receiverIntent.putExtra("orgintype",
						origintype);
				receiverIntent.putExtra("creator", creator);
				// "shared" here, "started" in the type 7 branch. Receivers tell the two apart by
				// this extra.
				receiverIntent
						.putExtra("streamstartedorshared",
								"shared");
				receiverIntent.putExtra("liveornot",
						livestatus);
				CACommonService.context.sendBroadcast(receiverIntent);
				return true;

			} else if (responseHeader.getType() == 97) {

				StreamProtos.StreamViewersCountNotificationReq sendStreamViewersCountNotificationReq = response
						.getStreamBody().getStreamViewersCountNotificationReq();
				// Server request: the acknowledgement is submitted before the count is broadcast.
				AppConfig.logger.info("sendStreamViewersCountNotificationReq..");
				ResponseStore responseDb = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildStreamViewersCountNotificationRes(sendStreamViewersCountNotificationReq
								.getSStreamID());
				responseDb.submit(message);
				// The total count is only logged. The broadcast carries getSViewersCount.
				AppConfig.logger.info("getSTotalViewersCount:" + sendStreamViewersCountNotificationReq
						.getSTotalViewersCount());
				receiverIntent = new Intent(IntentActions.ACTION_STREAM_VIEWERS_COUNT_NOTIFICATION);
				receiverIntent.putExtra("streamid",
						sendStreamViewersCountNotificationReq
								.getSStreamID());
				receiverIntent
						.putExtra(
								"viewercount",
								sendStreamViewersCountNotificationReq
										.getSViewersCount());
				receiverIntent
						.putExtra(
								"userid",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSUserId());
				receiverIntent
						.putExtra(
								"username",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSUserName());
				receiverIntent
						.putExtra(
								"description",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSPresenceStatusMsg());
				receiverIntent
						.putExtra(
								"picid",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSProfilePicId());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 12 + 67) {
				StreamProtos.StreamStatusReq streamStatusReq = response
						.getStreamBody().getStreamStatusReq();
				AppConfig.logger.info("Status:" + streamStatusReq.getSStatus());
				// The status is only logged; the request is acknowledged whatever its value.
				new ResponseStore().submit(requestBuilder.buildStreamStatusRes(streamStatusReq.getSStreamID()));
				streamStatusReq.getSStatus().equals("E_200_OK");
				return true;
			} else if (responseHeader.getType() == 91) {
				AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved");
				StreamProtos.SendIceCandidatesInStreamReq iceCandidatesReq = response
						.getStreamBody().getSendIceCandidatesInStreamReq();
				// The acknowledgement is submitted before the candidates are broadcast.
				new ResponseStore().submit(requestBuilder.buildSendIceCandidatesInStreamRes(iceCandidatesReq.getSStreamID()));
				// The protobuf list is copied into an ArrayList because putStringArrayListExtra
				// accepts only an ArrayList.
				ArrayList<String> iceCandidates = new ArrayList<>(iceCandidatesReq.getSIceCandidatesList());
				receiverIntent = new Intent("sendIceCandidatesInStreamReqsuccess");
				receiverIntent.putExtra("StreamID", iceCandidatesReq.getSStreamID());
				receiverIntent.putStringArrayListExtra("IceCandidates", iceCandidates);
				AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved1");
				LocalBroadcastManager.getInstance(CACommonService.context)
						.sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 92) {
				StreamProtos.SendIceCandidatesInStreamRes iceCandidatesRes = response
						.getStreamBody().getSendIceCandidatesInStreamRes();
				AppConfig.logger.info("Return code:" + iceCandidatesRes.getReturnCode());
				// On failure this type returns silently, with no failure broadcast.
				if ((iceCandidatesRes.getReturnCode() != ChannelProtos.ResponseCode.E_200_OK)
						&& (iceCandidatesRes.getReturnCode() != ChannelProtos.ResponseCode.E_202_OK)) {
					return true;
				}
				AppConfig.logger.info("getStreamID:" + iceCandidatesRes.getSStreamID());
				receiverIntent = new Intent("sendIceCandidatesInStreamRessuccess");
				receiverIntent.putExtra("StreamID", iceCandidatesRes.getSStreamID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 28) {
				StreamProtos.ChannelNameAvailabilityRes nameAvailabilityRes = response
						.getStreamBody().getChannelNameAvailabilityRes();
				AppConfig.logger.info("Return code:" + nameAvailabilityRes.getReturnCode());
				if ((nameAvailabilityRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (nameAvailabilityRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					// Neither outcome returns here; control falls to the final return true.
					receiverIntent = new Intent("broadcastChannelNameAvailabilityRessuccess");
				} else {
					receiverIntent = new Intent("broadcastChannelNameAvailabilityResfailure");
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 26) {
				StreamProtos.ChannelRequestRes channelRequestRes = response
						.getStreamBody().getChannelRequestRes();
				AppConfig.logger.info("Return code:" + channelRequestRes.getReturnCode());
				if ((channelRequestRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channelRequestRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_REQUEST);
					receiverIntent.putExtra("RESULT", "success");
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_REQUEST);
					receiverIntent.putExtra("RESULT", "failure");
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 30) {
				StreamProtos.AddChannelRes addChannelRes = response
						.getStreamBody().getAddChannelRes();
				AppConfig.logger.info("Return code:" + addChannelRes.getReturnCode());
				if ((addChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (addChannelRes.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_ADD_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					// On success receivers get the new channel id, and the full channel is then
					// requested for the type 56 branch.
					receiverIntent.putExtra("channelid", addChannelRes.getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					ResponseStore responseDb = new ResponseStore();
					ByteArrayOutputStream message = requestBuilder.buildGetChannelReq(addChannelRes.getSChannelID());
					responseDb.submit(message);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_ADD_CHANNEL);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 56)
			{
				StreamProtos.GetChannelRes channel = response
						.getStreamBody().getGetChannelRes();
				AppConfig.logger.info("Return code:" + channel.getReturnCode());
				if ((channel.getReturnCode() == ChannelProtos.ResponseCode.E_200_OK)
						|| (channel.getReturnCode() == ChannelProtos.ResponseCode.E_202_OK)) {
					String temp_pic = "";
					boolean isLiveChannel = channel.getSChannel()
							.getSIsLiveChannel();
					// Stored in the joined-channel table, unlike the explored table written by
					// type 78. The stored picture id is read first for the image bookkeeping
					// below.
					Cursor cursor = ChannelDatabase.getChannel(channel
							.getSChannel()
							.getSChannelID());
					AppConfig.logger.info("channel count in getchannel:" + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						temp_pic = cursor.getString(cursor
								.getColumnIndexOrThrow("ChannelPicURL"));
						ContentValues values = new ContentValues();
						values.put("ChannelName", channel.getSChannel().getSChannelName());
						values.put("ChannelDescription", channel.getSChannel().getSChannelDescription());
						values.put("ChannelPicURL", channel.getSChannel().getSChannelPic());
						values.put("LiveChannel", (isLiveChannel ? 1 : 0));
						values.put("subscribercount", channel.getSChannel().getSSubscribersCount());
						// Updates store an empty location. Only a newly inserted row keeps the
						// server's location.
						values.put("Location", "");
						values.put("ChannelCategory", channel.getSChannel().getSChannelCategory().getNumber());
						values.put("ChannelType", channel.getSChannel().getSChannelType().getNumber());
						values.put("AverageRating", channel.getSChannel().getSOverAllRating());
						values.put("Numberoflikes", channel.getSChannel().getSNumberOfLikes());
						values.put("Time", AppConfig.clock.now());
						values.put("channelstreamid", channel.getSChannel().getSStream().getSStreamID());
						ChannelDatabase.updateChannel(channel
								.getSChannel().getSChannelID(), values);
					} else {
						AppConfig.logger.info("inserting as PUBLIC:");
						ChannelDatabase.insertChannel(
								"public",
								channel.getSChannel()
										.getSChannelID(),
								channel.getSChannel()
										.getSChannelName(),
								channel.getSChannel()
										.getSChannelDescription(),
								channel.getSChannel()
										.getSChannelPic(),
								(isLiveChannel ? 1 : 0),
								channel.getSChannel()
										.getSSubscribersCount(),
								channel.getSChannel()
										.getSLocation(),
								channel.getSChannel()
										.getSChannelCategory()
										.getNumber(),
								channel.getSChannel()
										.getSChannelType()
										.getNumber(),
								channel.getSChannel()
										.getSOverAllRating(),
								channel.getSChannel()
										.getSNumberOfLikes(),
								ChannelSyncTask.getTimestamp(),
								"");
					}

					cursor.close();
					// Mark the channel as owned or co-administered by the local user
					String Adminno = channel
							.getSChannel().getSOwnerProfile()
							.getSUserId();
					String mynumber = ChannelDatabase
							.getProfileValue("sUserId");
					// Same role rule as for explored channels, written to "usertype". A user who
					// is neither owner nor listed admin keeps the stored role.
					if (!Adminno.equals(mynumber)) {
						List<ChannelProtos.UserProfile> admins_pl = channel
								.getSChannel().getSChannelAdminProfilesList();
						for (ChannelProtos.UserProfile pl : admins_pl) {
							String tempnum = mynumber;
							if (tempnum.equals(pl.getSUserId())) {
								ChannelDatabase
										.updateChannelValue(channel
														.getSChannel().getSChannelID(),
												"usertype",
												"SubAdmin");
								break;
							}
						}
					} else {
						ChannelDatabase
								.updateChannelValue(channel
												.getSChannel().getSChannelID(),
										"usertype",
										"Admin");
					}
					List<ChannelProtos.UserProfile> admins_pl = channel
							.getSChannel().getSChannelAdminProfilesList();
					// Admin rows are upserted by channel id and user id.
					for (ChannelProtos.UserProfile pl : admins_pl) {

						Cursor cursor1 = ChannelDatabase.getChannelAdmin(channel
								.getSChannel().getSChannelID(), pl.getSUserId());
						if (cursor1.getCount() > 0) {

							ChannelDatabase
									.updateChannelAdmin(channel
													.getSChannel().getSChannelID(),
											channel
													.getSChannel().getSChannelName(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						} else {
							ChannelDatabase
									.insertChannelAdmin(channel
													.getSChannel().getSChannelID(),
											channel
													.getSChannel().getSChannelName(),
											pl.getSUserId(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						}

						cursor1.close();
					}
					String temp_new_pic = channel
							.getSChannel().getSChannelPic();
					// Same image bookkeeping as for explored channels: delete the old row on an
					// empty picture, retarget it on a change, and leave it alone when unchanged.
					if (temp_new_pic.equals("")) {
						AppConfig.logger.info("Removing profile image info");
						ChannelDatabase.deleteImage("imageid",
								temp_pic);

					} else if (!temp_new_pic.equals(temp_pic)
							&& !temp_pic.equals("")) {
						AppConfig.logger.info("updating profile image info");
						ChannelDatabase.updateImage(temp_pic,
								"imageid",
								temp_new_pic);
					}
					if (!temp_new_pic.equals("")) {
						imageCache
								.enqueueDownload(channel
										.getSChannel().getSChannelPic());
					}

					StreamProtos.ChannelInfo channelInfo = channel.getSChannel();
					AppConfig.logger.info("getSChannelID:" + channelInfo.getSChannelID());
					AppConfig.logger.info("getSChannelName:" + channelInfo.getSChannelName());
					AppConfig.logger.info("getSChannelDescription:" + channelInfo.getSChannelDescription());
					AppConfig.logger.info("getSChannelType:" + channelInfo.getSChannelType());
					AppConfig.logger.info("getSChannelpic:" + channelInfo.getSChannelPic());
					AppConfig.logger.info("getSIsLiveChannel:" + channelInfo.getSIsLiveChannel());
					AppConfig.logger.info("getSSubscribersCount:" + channelInfo.getSSubscribersCount());
					AppConfig.logger.info("getSLocation:" + channelInfo.getSLocation());
					AppConfig.logger.info("getSOverAllRating:" + channelInfo.getSOverAllRating());
					AppConfig.logger.info("getSNumberOfLikes:" + channelInfo.getSNumberOfLikes());
					AppConfig.logger.info("getSStreamID:" + channelInfo.getSStream().getSStreamID());
					AppConfig.logger.info("getSViewersCount:" + channel
							.getSChannel().getSStream().getSViewersCount());
					AppConfig.logger.info("getSUserId:" + channelInfo.getSOwnerProfile().getSUserId());
					AppConfig.logger.info("getSUserName:" + channelInfo.getSOwnerProfile().getSUserName());
					AppConfig.logger.info("getSPresenceStatusMsg:" + channelInfo.getSOwnerProfile().getSPresenceStatusMsg());
					AppConfig.logger.info("getSProfilePicId:" + channelInfo.getSOwnerProfile().getSProfilePicId());
					List<ChannelProtos.UserProfile> list = channelInfo.getSChannelAdminProfilesList();
					for (int i = 0; i < list.size(); i++) {
						AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:"
								+ list.get(i).getSUserId());
						AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:"
								+ list.get(i).getSUserName());
						AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:"
								+ list.get(i).getSPresenceStatusMsg());
						AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:"
								+ list.get(i).getSProfilePicId());
					}
					long viewercount = channel
							.getSChannel().getSStream().getSViewersCount();
					receiverIntent = new Intent(
							IntentActions.ACTION_GET_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("channelid",
							channel.getSChannel().getSChannelID());
					receiverIntent.putExtra("channelstreamid",
							channel.getSChannel().getSStream().getSStreamID());
					// viewercount is a long extra, so receivers must read it with getLongExtra.
					receiverIntent.putExtra("viewercount",
							viewercount);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_GET_CHANNEL);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 37)
			{
				StreamProtos.ChannelInfoReq getchannellistrec = response
						.getStreamBody().getChannelInfoReq();
				// Server-pushed channel info: it is acknowledged with a positive result before any
				// local processing, so a later exception does not withdraw the acknowledgement.
				new ChannelSyncTask();
				ResponseStore responseDb = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildChannelInfoRes(true, getchannellistrec
								.getSChannel().getSChannelID());
				responseDb.submit(message);
				boolean isLiveChannel = getchannellistrec
						.getSChannel().getSIsLiveChannel();
				Cursor cursor1 = ChannelDatabase
						.getChannel(getchannellistrec
								.getSChannel().getSChannelID());
				// Only the row count matters here. Existing rows are updated from the pushed
				// channel, and missing ones are inserted as "public".
				if (cursor1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("ChannelName", getchannellistrec.getSChannel().getSChannelName());
					values.put("ChannelDescription", getchannellistrec.getSChannel().getSChannelDescription());
					values.put("ChannelPicURL", getchannellistrec.getSChannel().getSChannelPic());
					values.put("LiveChannel", (isLiveChannel ? 1 : 0));
					values.put("subscribercount", getchannellistrec.getSChannel().getSSubscribersCount());
					values.put("Location", "");
					values.put("ChannelCategory", getchannellistrec.getSChannel().getSChannelCategory().getNumber());
					values.put("ChannelType", getchannellistrec.getSChannel().getSChannelType().getNumber());
					values.put("AverageRating", getchannellistrec.getSChannel().getSOverAllRating());
					values.put("Numberoflikes", getchannellistrec.getSChannel().getSNumberOfLikes());
					values.put("Time", AppConfig.clock.now());
					values.put("channelstreamid", getchannellistrec.getSChannel().getSStream().getSStreamID());
					ChannelDatabase
							.updateChannel(getchannellistrec
											.getSChannel().getSChannelID(), values);
				} else {
					ChannelDatabase
							.insertChannel("public",
									getchannellistrec
											.getSChannel().getSChannelID(),
									getchannellistrec
											.getSChannel().getSChannelName(),
									getchannellistrec
											.getSChannel().getSChannelDescription(),
									getchannellistrec
											.getSChannel().getSChannelPic(),
									(isLiveChannel ? 1
											: 0),
									getchannellistrec
											.getSChannel().getSSubscribersCount(),
									getchannellistrec
											.getSChannel().getSLocation(),
									getchannellistrec
											.getSChannel().getSChannelCategory()
											.getNumber(),
									getchannellistrec
											.getSChannel().getSChannelType()
											.getNumber(),
									getchannellistrec
											.getSChannel().getSOverAllRating(),
									getchannellistrec
											.getSChannel().getSNumberOfLikes(),
									ChannelSyncTask.getTimestamp(),
									"");
				}
				cursor1.close();
				// Mark the channel as owned or co-administered by the local user
				String Adminno = getchannellistrec
						.getSChannel().getSOwnerProfile().getSUserId();
				String mynumber = ChannelDatabase
						.getProfileValue("sUserId");
				// Admin rows are synced only when the local user is not the owner. For the owner
				// the role becomes "Admin" and admin rows stay as stored.
				if (!Adminno.equals(mynumber)) {
					List<ChannelProtos.UserProfile> admins_pl = getchannellistrec
							.getSChannel().getSChannelAdminProfilesList();
					for (ChannelProtos.UserProfile pl : admins_pl) {
						String tempnum = mynumber;
						if (tempnum.equals(pl.getSUserId())) {
							ChannelDatabase
									.updateChannelValue(getchannellistrec
													.getSChannel().getSChannelID(),
											"usertype",
											"SubAdmin");
							break;
						}
					}
					for (ChannelProtos.UserProfile pl : admins_pl) {

						Cursor cursor = ChannelDatabase.getChannelAdmin(getchannellistrec
								.getSChannel().getSChannelID(), pl.getSUserId());
						if (cursor.getCount() > 0) {

							ChannelDatabase.updateChannelAdmin(getchannellistrec
											.getSChannel().getSChannelID(),
									getchannellistrec
											.getSChannel().getSChannelName(),
									pl.getSUserName(),
									pl.getSPresenceStatusMsg(),
									pl.getSProfilePicId());
						} else {
							ChannelDatabase
									.insertChannelAdmin(getchannellistrec
													.getSChannel().getSChannelID(),
											getchannellistrec
													.getSChannel().getSChannelName(),
											pl.getSUserId(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						}
						imageCache
								.enqueueDownload(getchannellistrec
										.getSChannel().getSChannelPic());
						cursor.close();
					}
				} else {
					ChannelDatabase
							.updateChannelValue(getchannellistrec
											.getSChannel().getSChannelID(),
									"usertype",
									"Admin");
				}
				// The broadcast is sent for every pushed channel, whatever role the local user
				// has.
				receiverIntent = new Intent(
						IntentActions.ACTION_CHANNEL_INFO);
				receiverIntent.putExtra("channelid",
						getchannellistrec.getSChannel().getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else {
				// Unknown types are logged and still return true.
				AppConfig.logger.info("Nothing");
			}
		} catch (Exception e) {
			// Any exception from any branch ends here and returns false. Work already done in that
			// branch stays done: acknowledgements already submitted, rows already written and
			// broadcasts already sent are not rolled back.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Handles one stats reply. Null input returns true. Only an exception returns false. A failure
	 * code is logged and also returns true.
	 */
	public boolean handleStatsResponse(ResponseMessage response) {
		if (response == null)
			return true;
		try {
			AppConfig.logger.info("Got response:" + response.getStatsHeader());
			if (response.getStatsHeader().getType() == 2) {
				AppConfig.logger.info("Return Code:" + response.getStatsBody().getPutStatsRes().getReturnCode());
				StatsProtos.PutStatsRes putStatsRes = response.getStatsBody().getPutStatsRes();
				// The codes are compared by number, so only the numeric values of the two enums
				// have to match.
				if ((putStatsRes.getReturnCode().getNumber() == ChannelProtos.ResponseCode.E_200_OK.getNumber()) || (putStatsRes.getReturnCode().getNumber() == ChannelProtos.ResponseCode.E_202_OK.getNumber())) {
					AppConfig.logger.info("putstatsres success");
					// The date is the clock's current time as zero-padded day, month and
					// four-digit year separated by dashes, in the device's default time zone.
					// Long.valueOf supplies a Number, which SimpleDateFormat treats as
					// milliseconds.
					SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MM-yyyy");
					String date = sdateformat.format(Long.valueOf(AppConfig.clock.now()));
					// The setting key is spelled "setings_statsdone_till_date"; readers must use
					// that exact key.
					ChannelDatabase.updateSetting("setings_statsdone_till_date", date);
					return true;
				} else {
					AppConfig.logger.info("putstatsres failure");
				}
			} else {
				// Other stats types are only logged.
				AppConfig.logger.info("Nothing");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
