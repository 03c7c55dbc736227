/*
 * Carries commands out to a shared network sender and routes server responses back in. Outgoing,
 * sendRequest turns a BaseCommand into a ServerRequest stamped with the current sid and uid, and
 * picks a timeout by command id. resendMessage and sendSyncResult send a rebuilt packet again
 * under its existing rid. Incoming, handleResponse logs each ServerResponse and hands most of them
 * back to the sender. It also sets the connection flag for commands 1 and 2 and answers command 14
 * sync requests. The static block must finish before any method runs, since it fills the log
 * string table and creates the sender.
 */
package cn.zensaro.biz.request;

import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.JResponse;
import cn.jiguang.api.SdkType;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.queue.command.BaseCommand;
import cn.zensaro.biz.queue.command.Packet;
import cn.zensaro.biz.dispatch.ConnectionHelper;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.request.proto.ResponseProto;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.CancelChecker;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.network.core.NetworkSender;

public final class MessageDispatcher {

    /**
     * Log tag and message pieces, filled into slots 0 to 20 by the static block. Slot 0 is the tag
     * on every log line.
     */
    private static final String[] STRINGS;

    /**
     * One sender for the whole class, created at the end of the static block and used by every
     * send path and by handleResponse.
     */
    private static NetworkSender networkSender;

    /**
     * Returns true only when a command 14 sync request has been answered here. Every other path
     * returns false, including a missing packet. The argument is cast to ServerResponse, so any
     * other JResponse type throws ClassCastException.
     */
    public static boolean handleResponse(JResponse response) {
        Packet p;
        int command;
        long rid;
        ServerResponse serverResponse = (ServerResponse) response;
        p = serverResponse.packet;
        if (p != null) {
            command = p.getCommand();
            rid = serverResponse.getRid();
            Logger2.d(STRINGS[0], STRINGS[5] + command + STRINGS[9] + rid);
        } else {
            Logger2.e(STRINGS[0], STRINGS[6]);
            return false;
        }

        // Commands in the isRetryableError set are passed on only when the packet is a reply. For
        // example, a non-reply command 14 is not dispatched but is answered below, while command 1
        // is always dispatched.
        if (!isRetryableError(command) || p.isReply()) {
            networkSender.dispatch(response);
        }

        switch (command) {
            case 1:
                // Connected becomes true only when the info is present with code 0. A null info or
                // any other code sets it false.
                ResponseProto.ResponseInfo responseProto = p.getResponseInfo();
                if (responseProto != null && responseProto.getCode() == 0) {
                    Logger2.d(STRINGS[0], STRINGS[3]);
                    ConnectionHelper.setConnected(ApplicationHolder.context, true);
                    return false;
                }
                Logger2.d(STRINGS[0], STRINGS[7]);
                ConnectionHelper.setConnected(ApplicationHolder.context, false);
                return false;
            case 2:
                // Unlike command 1, code 0 here sets the flag false. A non-zero code only logs and
                // leaves the flag as it was.
                if (p.getResponseInfo().getCode() != 0) {
                    Logger2.e(STRINGS[0], STRINGS[4]);
                    return false;
                }
                Logger2.d(STRINGS[0], STRINGS[8]);
                ConnectionHelper.setConnected(ApplicationHolder.context, false);
                return false;
            case 14:
                // The only branch that returns true, and it does so after the answer has been
                // sent.
                sendSyncResult(rid, p);
                return true;
            default:
                return false;
        }
    }

    /**
     * start and stop call static methods of NetworkSender, not the networkSender instance held
     * here.
     */
    public static void start() {
        NetworkSender.start();
    }

    public static void stop() {
        NetworkSender.stop();
    }

    private static void sendSyncResult(long rid, Packet p) {
        Logger2.d(STRINGS[0], STRINGS[1] + rid);
        // The body is cast to SyncRequestProto, so this path expects a command 14 packet. Any
        // other body type throws ClassCastException.
        MessageProto.SyncRequestProto syncRequest = (MessageProto.SyncRequestProto) p.getBody();
        MessageProto.SyncRequestProto.Builder requestBuilder = MessageProto.SyncRequestProto.newBuilder();

        // Each member is copied field by field (id, value, type and key) into a fresh builder. Any
        // other member field is not carried over.
        for (MessageProto.MemberProto member : syncRequest.getMembersList()) {
            Logger2.v(STRINGS[0], STRINGS[2] + member.getId());
            MessageProto.MemberProto memberProto;
            memberProto = MessageProto.MemberProto.newBuilder().setId(member.getId()).setValue(member.getValue()).setType(member.getType()).setKey(member.getKey()).build();
            requestBuilder.addMembers(memberProto);
        }

        // Status 1 marks the rebuilt request, which then replaces the packet body. The same Packet
        // object goes back out under the original rid, with timeout 0 and no cancel checker.
        requestBuilder.setStatus(1);
        p.setBody(requestBuilder.build());

        ServerRequest request = new ServerRequest(rid, p);
        request.setSid(JCoreInterface.getSid());
        request.setJuid(JCoreInterface.getUid());
        networkSender.send(request, 0, null);
    }

    public static void resendMessage(long rid, Packet packet) {
        // The user-id check must pass before anything is sent. If it fails, the packet is dropped
        // with only a debug log and no callback.
        if (!BizUtils.checkUserId(STRINGS[11])) {
            Logger2.d(STRINGS[0], STRINGS[13]);
            return;
        }

        MessageProto.GroupEventData groupEvent = (MessageProto.GroupEventData) packet.getBody();

        Logger2.d(STRINGS[0], STRINGS[10] + rid + STRINGS[12] + groupEvent.getEventId());

        // Only the event id, event type, sender uid and target id survive the rebuild. Any other
        // field of the original event is left out of the resend.
        MessageProto.GroupEventData temp = MessageProto.GroupEventData.newBuilder().setEventId(groupEvent.getEventId()).setEventType(groupEvent.getEventType()).setFromUid(groupEvent.getFromUid()).setTargetId(groupEvent.getTargetId()).build();
        packet.setBody(temp);
        ServerRequest request = new ServerRequest(rid, packet);
        request.setSid(JCoreInterface.getSid());
        request.setJuid(JCoreInterface.getUid());
        networkSender.send(request, 0, null);
    }

    public static void sendRequest(BaseCommand cmd, CancelChecker cancelChecker) {
        Logger2.i(STRINGS[0], STRINGS[16]);
        // A blank app key stops here without touching the command's callback. The null-packet case
        // below does report, with code 871306.
        if (StringHelper.isBlank(JCoreInterface.getAppKey())) {
            Logger2.ww(STRINGS[0], STRINGS[14]);
            return;
        }

        // The exposed-field JSON serves both as log payload and as a check. A null result or
        // command id 0 aborts before any request is built.
        String log = JsonUtils.toExposedJson(cmd);
        int commandId = cmd.getCommand();
        if (log == null || commandId == 0) {
            Logger2.ee(STRINGS[0], STRINGS[19]);
            return;
        }

        Logger2.d(STRINGS[0], STRINGS[20] + commandId + STRINGS[15] + log);
        ServerRequest request = cmd.buildRequest(JCoreInterface.getAppKey());
        // buildRequest can return a request without a packet. That case is reported through the
        // command's callback and returns before sid or uid are set.
        if (request.packet == null) {
            Logger2.ee(STRINGS[0], STRINGS[18]);
            BizUtils.postResult(cmd.getCallback(), 871306, STRINGS[17]);
            return;
        }
        request.setSid(JCoreInterface.getSid());
        request.setJuid(JCoreInterface.getUid());

        // Commands 3 and 4 wait 300000 instead of 60000, five times the default. Every other id
        // uses 60000.
        int timeout = 60000;
        if (commandId == 3 || commandId == 4) {
            timeout = 300000;
        }
        // Command 1 restarts the core service through JCoreInterface, with an empty Bundle, before
        // the request is handed to the sender.
        if (commandId == 1) {
            JCoreInterface.restart(ApplicationHolder.context, SdkType.JMESSAGE.name(), new Bundle(), false);
        }

        // Only this path passes a cancelChecker. The resend and sync paths pass null.
        networkSender.send(request, timeout, cancelChecker);
    }

    /**
     * True for exactly seven ids: 13, 14, 15, 41, 61, 64 and 66. handleResponse uses it to hold
     * back non-reply responses for these ids.
     */
    public static boolean isRetryableError(int command) {
        return command == 14 || command == 13 || command == 15 || command == 41
                || command == 61 || command == 64 || command == 66;
    }

    // Decodes the string table, then creates the sender.
    static {
        // The 21 slots are filled in order from 0 to 20. stage starts at -1, so the default branch
        // stores slot 0 first. After that, each case n stores slot n+1 and moves to stage n+1.
        String[] decodedStrings = new String[21];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decodePending;
            if (length <= 1) {
                decodePending = 1;
            } else {
                decodePending = 0;
            }
            while (true) {
                if (decodePending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyPos = keyIndex % 5;
                        // One character is XORed per pass with one of five values, picked by its
                        // index mod 5. pos then advances by one, and the loop alternates between
                        // decoding and this check until pos reaches length.
                        chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 79 : 115 : 67 : 8 : 61));
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decodePending = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // Once pos reaches the end, the decoded string is stored and stage picks the
                    // next slot. encoded is replaced by the next literal for the following round.
                    switch (stage) {
                        case 0:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 1;
                            slot = 2;
                            break;
                        case 1:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 2;
                            slot = 3;
                            break;
                        case 2:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 3;
                            slot = 4;
                            break;
                        case 3:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 4;
                            slot = 5;
                            break;
                        case 4:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 5;
                            slot = 6;
                            break;
                        case 5:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 6;
                            slot = 7;
                            break;
                        case 6:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 7;
                            slot = 8;
                            break;
                        case 7:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 8;
                            slot = 9;
                            break;
                        case 8:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 9;
                            slot = 10;
                            break;
                        case 9:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 10;
                            slot = 11;
                            break;
                        case 10:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 11;
                            slot = 12;
                            break;
                        case 11:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 12;
                            slot = 13;
                            break;
                        case 12:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 13;
                            slot = 14;
                            break;
                        case 13:
                            decodedStrings[slot] = decoded;
                            slot = 15;
                            encoded = "";
                            stage = 14;
                            break;
                        case 14:
                            decodedStrings[slot] = decoded;
                            slot = 16;
                            stage = 15;
                            encoded = "";
                            break;
                        case 15:
                            decodedStrings[slot] = decoded;
                            slot = 17;
                            stage = 16;
                            encoded = "";
                            break;
                        case 16:
                            decodedStrings[slot] = decoded;
                            slot = 18;
                            stage = 17;
                            encoded = "";
                            break;
                        case 17:
                            decodedStrings[slot] = decoded;
                            slot = 19;
                            stage = 18;
                            encoded = "";
                            break;
                        case 18:
                            decodedStrings[slot] = decoded;
                            slot = 20;
                            stage = 19;
                            encoded = "";
                            break;
                        case 19:
                            decodedStrings[slot] = decoded;
                            // The table is published and the sender is created only after slot 20
                            // is stored, so both are in place together when class loading ends.
                            STRINGS = decodedStrings;
                            networkSender = new NetworkSender();
                            break outer;
                        default:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            stage = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decodePending = 1;
            }
        }
    }
}
