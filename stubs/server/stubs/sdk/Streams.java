// Stands in for the SDK server's channel and stream service, its stats store, and the brand URLs and promotions it
// hands out; state in memory. SdkServer passes it the stream (message type 3) and stats (type 2) frames.
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.ChannelProtos.UserProfile;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.StatsProtos.PutStatsRes;
import com.calbelia.protocol.StatsProtos.StatsBody;
import com.calbelia.protocol.StatsProtos.StatsHeader;
import com.calbelia.protocol.StreamProtos.*;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Accounts;

/**
 * Stream requests by header type (a reply is the type + 1); sNumber names users, comma-separated.
 * 29 create channel, 33 edit (37 channel info to its admins), 55 get, 43 owner asks sNumber to be admins (43 to each;
 * their 44 accepts: 45 to owner and admins), 49 owner removes admins (49 to them and the rest), 53 admin leaves (53 to
 * the rest), 87 owner deletes (89 to the admins); 1 start a stream for sNumber (7 to them once the creator's 99 says
 * it is up), 19 share it with sNumber (23 to them), 11 join (97 viewer count to the creator and the others), 95 info.
 */
public class Streams {
    /** The brand URLs, the same for every brand pin: the billing replacement's. */
    public static final Map<String, String> BRAND_URLS = new LinkedHashMap<>();

    static {
        for (String[] u : new String[][]{{"url_balance", "Balance"}, {"url_callrates", "GetCallRates"}, {"url_getpackages", "GetPlans"},
                {"url_subscribepackage", "RechargePlan"}, {"url_voucherrecharge", "VoucherRecharge"}, {"url_transactionhistory", "TransactionHistory"}})
            BRAND_URLS.put(u[0], "http://service.example/dialer/" + u[1]);
    }

    static class Channel {
        ChannelInfo.Builder info;
        String owner;
        final Set<String> admins = new LinkedHashSet<>();

        List<String> members() {
            List<String> l = new ArrayList<>(admins);
            l.add(0, owner);
            return l;
        }
    }

    static class Stream {
        String id, creator, name, channelId;
        long start;
        List<String> to;
        final Set<String> viewers = new LinkedHashSet<>();
    }

    final SdkServer server;
    final Map<String, Channel> channels = new ConcurrentHashMap<>();
    final Map<String, Stream> streams = new ConcurrentHashMap<>();
    final Map<String, List<PromotionalMessage>> promotions = new ConcurrentHashMap<>();
    /** The last stats day each number uploaded. */
    public final Map<String, String> statsTill = new ConcurrentHashMap<>();
    int ids;

    Streams(SdkServer server) {
        this.server = server;
    }

    /** Queues a promotion for number; it goes with the reply to that user's next pending-notifications request. */
    public synchronized void promote(String number, String id, String message, String type, String api) {
        promotions.computeIfAbsent(number, k -> new ArrayList<>()).add(PromotionalMessage.newBuilder().setId(id).setMessage(message).setType(type).setApi(api).build());
    }

    synchronized void pendingNotifications(SdkServer.Conn c) throws IOException {
        List<PromotionalMessage> l = c.number == null ? null : promotions.remove(c.number);
        c.reply(Opcode.MY_PENDING_NOTIFICATIONS_RESPONSE, Payload.newBuilder().setMyPendingNotificationsResponse(MyPendingNotificationsResponse.newBuilder()
                .setReturnCode(SdkServer.code(c.number != null)).addAllPromotions(l == null ? Collections.emptyList() : l)));
    }

    /** The URL count, then the URLs. */
    void brandPinUrls(SdkServer.Conn c, BrandPinUrlsRequest r) throws IOException {
        c.reply(Opcode.BRAND_PIN_URLS_COUNT_RESPONSE, Payload.newBuilder().setBrandPinUrlsCountResponse(BrandPinUrlsCountResponse.newBuilder()
                .setReturnCode(ReturnCode.E_200_OK).setBrandPin(r.getBrandPin()).setUrlCount(BRAND_URLS.size())));
        BrandPinUrlsResponse.Builder u = BrandPinUrlsResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK).setBrandPin(r.getBrandPin());
        BRAND_URLS.forEach((name, url) -> u.addUrls(BrandPinUrl.newBuilder().setName(name).setUrl(url)));
        c.reply(Opcode.BRAND_PIN_URLS_RESPONSE, Payload.newBuilder().setBrandPinUrlsResponse(u));
    }

    /** Type 1, an upload of stats up to a day: answered by type 2. */
    void stats(SdkServer.Conn c, RequestMessage m) throws IOException {
        if (m.getStatsHeader().getType() != 1)
            return;
        if (c.number != null)
            statsTill.put(c.number, m.getStatsBody().getPutStatsReq().getSTillDate());
        c.send(ResponseMessage.newBuilder().setMessageType(2).setStatsHeader(StatsHeader.newBuilder().setType(2)).setStatsBody(StatsBody.newBuilder()
                .setPutStatsRes(PutStatsRes.newBuilder().setReturnCode(SdkServer.code(c.number != null)))).build());
    }

    void send(String number, int type, StreamBody.Builder b) throws IOException {
        send(server.online.get(number), type, b); // an offline user misses it
    }

    static void send(SdkServer.Conn c, int type, StreamBody.Builder b) throws IOException {
        if (c != null)
            c.send(ResponseMessage.newBuilder().setMessageType(3).setStreamHeader(StreamHeader.newBuilder().setType(type)).setStreamBody(b).build());
    }

    static UserProfile profile(String number) {
        Accounts.Account a = Accounts.get(number);
        return UserProfile.newBuilder().setSUserId(number).setSUserName(a == null ? "" : a.name).build();
    }

    static List<UserProfile> profiles(Iterable<String> numbers) {
        List<UserProfile> l = new ArrayList<>();
        for (String n : numbers)
            l.add(profile(n));
        return l;
    }

    static ChannelInfo info(Channel ch) {
        return ch.info.clone().setSOwnerProfile(profile(ch.owner)).addAllSChannelAdminProfiles(profiles(ch.admins)).build();
    }

    static ViewerToStreamChallengeReq challenge(Stream s) {
        return ViewerToStreamChallengeReq.newBuilder().addAllSViewingUsers(profiles(s.viewers)).addAllSSentUsers(profiles(s.to)).setSStreamName(s.name)
                .setSIsLive(true).setSChannelID(s.channelId).setSBroadcasterID(s.creator).setSStreamID(s.id).setSStartTime(s.start).build();
    }

    synchronized void stream(SdkServer.Conn c, RequestMessage m) throws IOException {
        StreamReq r = m.getStreamBody().getStreamReq();
        String id = r.getSChannelID(), me = c.number;
        if (me == null)
            return;
        List<String> named = r.getSNumber().isEmpty() ? Collections.emptyList() : Arrays.asList(r.getSNumber().split(","));
        Channel ch = channels.get(id);
        boolean owner = ch != null && ch.owner.equals(me);
        Stream s = streams.get(r.getSStreamID());
        StreamBody.Builder b = StreamBody.newBuilder();
        switch (m.getStreamHeader().getType()) {
            case 29:
                ch = new Channel();
                ch.owner = me;
                id = "channel-" + ++ids;
                ch.info = ChannelInfo.newBuilder().setSChannelID(id).setSChannelName(r.getSName()).setSChannelDescription(r.getSDescription())
                        .setSChannelPic(r.getSPic()).setSChannelType(r.getSChannelType()).setSLocation(r.getSLocation());
                channels.put(id, ch);
                send(c, 30, b.setAddChannelRes(AddChannelRes.newBuilder().setReturnCode(ReturnCode.E_200_OK).setSChannelID(id)));
                break;
            case 33: {
                boolean ok = owner || ch != null && ch.admins.contains(me);
                if (ok) {
                    ch.info.setSChannelDescription(r.getSDescription()).setSChannelPic(r.getSPic()).setSChannelType(r.getSChannelType()).setSLocation(r.getSLocation());
                    for (String n : ch.members())
                        if (!n.equals(me))
                            send(n, 37, StreamBody.newBuilder().setChannelInfoReq(ChannelInfoReq.newBuilder().setSChannel(info(ch))));
                }
                send(c, 34, b.setEditChannelInfoRes(EditChannelInfoRes.newBuilder().setReturnCode(SdkServer.code(ok)).setChannelId(id)));
                break;
            }
            case 55: {
                GetChannelRes.Builder g = GetChannelRes.newBuilder().setReturnCode(SdkServer.code(ch != null));
                send(c, 56, b.setGetChannelRes(ch == null ? g : g.setSChannel(info(ch))));
                break;
            }
            case 43:
                if (owner)
                    for (String n : named)
                        send(n, 43, StreamBody.newBuilder().setAddAdminsToChannelReq(AddAdminsToChannelReq.newBuilder().setSChannelID(id)
                                .setSOwnerProfile(profile(me)).setSAdminMessage(r.getSDescription())));
                break;
            case 44:
                if (ch != null && ch.admins.add(me))
                    for (String n : ch.members())
                        send(n, 45, StreamBody.newBuilder().setAdminsAddedToChannelReq(AdminsAddedToChannelReq.newBuilder().setSChannelID(id)));
                break;
            case 49:
                if (owner) {
                    Set<String> told = new LinkedHashSet<>(ch.admins);
                    ch.admins.removeAll(named);
                    for (String n : told)
                        send(n, 49, StreamBody.newBuilder().setAdminsDeletedToChannelReq(AdminsDeletedToChannelReq.newBuilder().setSChannelID(id)));
                }
                break;
            case 53:
                if (ch != null && ch.admins.remove(me))
                    for (String n : ch.members())
                        send(n, 53, StreamBody.newBuilder().setAdminExitedFromChannelReq(AdminExitedFromChannelReq.newBuilder().setSChannelID(id).setSExitNumber(me)));
                break;
            case 87:
                if (owner) {
                    channels.remove(id);
                    for (String n : ch.admins)
                        send(n, 89, StreamBody.newBuilder().setChannelDeletedToUserReq(ChannelDeletedToUserReq.newBuilder().setSChannelID(id)));
                }
                send(c, 88, b.setChannelDeletedByAdminRes(ChannelDeletedByAdminRes.newBuilder().setReturnCode(SdkServer.code(owner))));
                break;
            case 1:
                s = new Stream();
                s.id = "stream-" + ++ids;
                s.creator = me;
                s.name = r.getSDescription();
                s.channelId = id;
                s.to = new ArrayList<>(named);
                s.start = System.currentTimeMillis();
                streams.put(s.id, s);
                send(c, 2, b.setUserStreamStartRes(UserStreamStartRes.newBuilder().setReturnCode(ReturnCode.E_200_OK).setSStreamID(s.id)));
                break;
            case 99:
                if (s != null && s.creator.equals(me))
                    for (String n : s.to)
                        send(n, 7, StreamBody.newBuilder().setViewerToStreamChallengeReq(challenge(s)));
                break;
            case 19:
                if (s != null)
                    for (String n : named) {
                        s.to.add(n);
                        send(n, 23, StreamBody.newBuilder().setSharedStreamInfo(SharedStreamInfo.parseFrom(challenge(s).toByteString()).toBuilder()
                                .setSUserProfile(profile(me))));
                    }
                send(c, 20, b.setShareStreamRes(ShareStreamRes.newBuilder().setReturnCode(SdkServer.code(s != null)).setSStreamID(r.getSStreamID())));
                break;
            case 11:
                if (s != null && s.viewers.add(me)) {
                    List<String> told = new ArrayList<>(s.to);
                    told.add(s.creator);
                    for (String n : told)
                        if (!n.equals(me))
                            send(n, 97, StreamBody.newBuilder().setStreamViewersCountNotificationReq(StreamViewersCountNotificationReq.newBuilder()
                                    .setSStreamID(s.id).setSTotalViewersCount(s.viewers.size()).setSViewersCount(s.viewers.size()).setSUserProfile(profile(me))));
                }
                send(c, 12, b.setJoinStreamRes(JoinStreamRes.newBuilder().setReturnCode(SdkServer.code(s != null)).setSStreamID(r.getSStreamID())));
                break;
            case 95: {
                StreamInfoRes.Builder i = StreamInfoRes.newBuilder().setReturnCode(SdkServer.code(s != null));
                if (s != null)
                    i.setSStreamInfo(StreamInfo.newBuilder().setSStreamID(s.id).setSDescription(s.name).setSViewersCount(s.viewers.size())).setSCreatorProfile(profile(s.creator));
                send(c, 96, b.setStreamInfoRes(i));
                break;
            }
            default: // the client's acks of the messages above
                break;
        }
    }
}
