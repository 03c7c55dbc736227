package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.base.log.Logger2;
import cn.zensaro.common.cache.Cache;
import cn.zensaro.common.cache.impl.MapCache;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.group.ConversationDb;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.util.BizUtils;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConversationManager {
    private static final String[] STRINGS;
    private static final String TAGP;
    private static ConversationManager instance;
    private Cache<String, ConversationImpl> conversationCache;

    private ConversationManager() {
        conversationCache = new MapCache<>();
    }

    public synchronized static ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    public static void countUnread(AtomicInteger noDisturbConversationUnreadCount) {
        ConversationManager manager = getInstance();
        List<ConversationImpl> conversations = manager.listConversations(false, null);
        int count = 0;
        for (ConversationImpl conv : conversations) {
            if (!conv.isNoDisturb()) {
                count += conv.getUnReadMsgCnt();
            }
        }
        noDisturbConversationUnreadCount.set(count);
    }

    private boolean cacheConversation(ConversationImpl conv) {
        if (conv == null) {
            Logger2.warn(TAGP, STRINGS[29]);
            return false;
        }
        String cacheKey = buildKey(conv.getType(), conv.getTargetId(), conv.getTargetAppKey());
        conversationCache.put(cacheKey, conv);
        return true;
    }

    public static int getUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        return ConversationDb.queryUnreadCount(type, targetId, targetAppKey);
    }

    private ConversationImpl findConversation(ConversationType type, String targetId, String targetAppKey) {
        if (TextUtils.isEmpty(targetId)) {
            Logger2.warn(TAGP, STRINGS[30]);
            return null;
        }
        String cacheKey = buildKey(type, targetId, targetAppKey);
        if (!TextUtils.isEmpty(cacheKey)) {
            return conversationCache.get(cacheKey);

        } else {
            Logger2.warn(TAGP, STRINGS[30]);
        }
        return null;
    }

    private static String buildKey(ConversationType type, String targetId, String targetAppKey) {
        String convKey = null;
        if (type == ConversationType.single) {
            convKey = targetId + File.separator + targetAppKey;
        } else {
            convKey = targetId;
        }
        return convKey;
    }

    public final ConversationImpl getGroupConversation(long groupId) {
        return createConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    public final ConversationImpl createConversation(ConversationType type, String targetId, String targetAppKey) {
        ConversationImpl conversation = ConversationDb.createConversation(type, targetId, targetAppKey);
        cacheConversation(conversation);
        return conversation;
    }

    public final ConversationImpl createConversationWithTime(ConversationType type, String targetId, String targetAppKey, String extra, long currentTime) {
        ConversationImpl conversation = ConversationDb.createConversationWithTime(type, targetId, targetAppKey, extra, currentTime, false);
        cacheConversation(conversation);
        return conversation;
    }

    public final ConversationImpl getSingleConversation(String username, String appKey) {
        return createConversation(ConversationType.single, username, appKey);
    }

    public final List<ConversationImpl> listConversations(boolean sorted, ConversationType type) {
        List<ConversationImpl> newAllConversations = new ArrayList<ConversationImpl>();
        Collection<ConversationImpl> cachedConversations = conversationCache.values();
        int countInDb = ConversationDb.count(null, null);
        Logger2.debug(TAGP, STRINGS[5] + countInDb + STRINGS[6] + cachedConversations.size());
        if (countInDb != cachedConversations.size()) {
            ConversationDb.queryAll(newAllConversations);
            for (ConversationImpl conv : newAllConversations) {
                cacheConversation(conv);
            }
        } else {
            newAllConversations.addAll(cachedConversations);
        }
        Logger2.debug(TAGP, STRINGS[4] + newAllConversations.size());
        if (type != null) {
            Iterator<ConversationImpl> iterator = newAllConversations.iterator();
            while (iterator.hasNext()) {
                ConversationImpl conv = iterator.next();
                if (conv.getType() != type) {
                    iterator.remove();
                }
            }
        }
        if (sorted) {
            Collections.sort(newAllConversations, new ConversationComparator());
        }
        return newAllConversations;
    }

    public final boolean updateUnreadCount(ConversationType type, String targetId, String targetAppKey, int number, boolean forward) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[3], number);
        boolean result;
        if (forward) {
            ConversationDb.update(type, targetId, targetAppKey, values);
            result = true;
        } else {
            result = ConversationDb.updateIfExists(type, targetId, targetAppKey, values);
        }
        if (result) {
            ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
            if (targetConv != null) {
                targetConv.setUnreadCount(number);
            } else {
                Logger2.debug(TAGP, STRINGS[2]);
            }
        }
        return result;
    }

    public final boolean updateLastMsgDate(ConversationType type, String targetId, String targetAppKey, long lastMessageDate) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[10], lastMessageDate);
        ConversationDb.update(type, targetId, targetAppKey, values);
        ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
        if (targetConv != null) {
            targetConv.setLastMsgDate(lastMessageDate);
            targetConv.onLastMsgDateChanged();
        } else {
            Logger2.debug(TAGP, STRINGS[2]);
        }
        return true;
    }

    public final boolean updateLastMessage(ConversationType type, String targetId, String targetAppKey, MessageImpl message) {
        ConversationDb.updateLatestMessage(type, targetId, targetAppKey, message);
        ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
        if (targetConv != null) {
            String msgText = "";
            if (message != null) {
                targetConv.setLatestMessage(message);
                targetConv.setLatestType(message.getContentType());
                targetConv.setLatestMessageTime(message.getCreateTime());
                if (ContentType.text == message.getContentType()) {
                    TextContent content = (TextContent) message.getContent();
                    msgText = content.getText();
                } else if (ContentType.prompt == message.getContentType()) {
                    PromptContent content = (PromptContent) message.getContent();
                    msgText = content.getPromptText();
                } else {
                    return true;
                }
            } else {
                targetConv.setLatestMessage((Message) null);
                targetConv.setLatestType(ContentType.text);
            }
            targetConv.setLatestText(msgText);
        } else {
            Logger2.debug(TAGP, STRINGS[2]);
        }
        return true;
    }

    public final boolean updateSummary(ConversationType type, String targetId, String targetAppKey, String extra) {
        boolean result = ConversationDb.updateSummary(type, targetId, targetAppKey, extra);
        if (result) {
            ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
            if (targetConv != null) {
                targetConv.setSummary(extra);
            } else {
                Logger2.debug(TAGP, STRINGS[2]);
            }
        }
        return result;
    }

    public final boolean updateTargetInfo(String targetId, String targetAppKey, ContentValues values) {
        if (values == null) {
            Logger2.warn(TAGP, STRINGS[22]);
            return false;
        }
        ConversationImpl con = findConversation(ConversationType.single, targetId, targetAppKey);
        if (con != null) {
            TargetInfo targetInfo = (TargetInfo) con.getTargetInfo();
            if (targetInfo != null) {
                Logger2.debug(TAGP, STRINGS[27] + values.toString());
                if (values.containsKey(STRINGS[13])) targetInfo.setUserName(values.getAsString(STRINGS[13]));
                if (values.containsKey(STRINGS[19])) targetInfo.setAvatarMediaId(values.getAsString(STRINGS[19]));
                if (values.containsKey(STRINGS[15])) targetInfo.setGender(values.getAsString(STRINGS[15]));
                if (values.containsKey(STRINGS[20])) targetInfo.setBirthday(values.getAsInteger(STRINGS[20]));
                if (values.containsKey(STRINGS[21])) targetInfo.setAppKey(values.getAsString(STRINGS[21]));
                if (values.containsKey(STRINGS[17])) targetInfo.setNickname(values.getAsString(STRINGS[17]));
                if (values.containsKey(STRINGS[12])) targetInfo.setSignature(values.getAsString(STRINGS[12]));
                if (values.containsKey(STRINGS[11])) targetInfo.setRegion(values.getAsString(STRINGS[11]));
                if (values.containsKey(STRINGS[28])) targetInfo.setBlacklist(values.getAsInteger(STRINGS[28]));
                if (values.containsKey(STRINGS[26])) targetInfo.setNotename(values.getAsString(STRINGS[26]));
                if (values.containsKey(STRINGS[14])) targetInfo.setNoteText(values.getAsString(STRINGS[14]));
                if (values.containsKey(STRINGS[24])) targetInfo.setModifiedTime(values.getAsLong(STRINGS[24]));
                if (values.containsKey(STRINGS[23])) {
                    Logger2.debug(TAGP, STRINGS[25] + values.getAsInteger(STRINGS[23]));
                    targetInfo.setRelationType(values.getAsInteger(STRINGS[23]));
                }
                if (values.containsKey(STRINGS[18])) {
                    targetInfo.setNoDisturb((values.getAsInteger(STRINGS[18]) == 1));
                }
                if (values.containsKey(STRINGS[16])) {
                    targetInfo.setAddress(values.getAsString(STRINGS[16]));
                }
            } else {
                Logger2.debug(TAGP, STRINGS[2]);
                return false;
            }
        }
        return true;
    }

    public final ConversationImpl getOrCreateGroupConversation(long groupId) {
        return getOrCreateConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    public final ConversationImpl getOrCreateConversation(ConversationType type, String targetId, String targetAppKey) {
        if (!BizUtils.checkRequestReady(STRINGS[8], null)) {
            return null;
        }
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
            targetAppKey = JCoreInterface.getAppKey();
        }
        ConversationImpl convFound = findConversation(type, targetId, targetAppKey);
        if (convFound == null) {
            convFound = ConversationDb.queryConversation(type, targetId, targetAppKey);
            if (convFound != null) cacheConversation(convFound);
        }
        return convFound;
    }

    public final ConversationImpl getOrCreateSingleConversation(String username, String appKey) {
        return getOrCreateConversation(ConversationType.single, username, appKey);
    }

    public final void resetGroupNotice() {
        ArrayList<ConversationImpl> list = new ArrayList<ConversationImpl>(conversationCache.values());
        for (ConversationImpl conv : list) {
            if (ConversationType.group == conv.getType()) {
                ((GroupInfo2) conv.getTargetInfo()).setNoticeFlag(0);
            }
        }
    }

    public final boolean updateLastMsgText(ConversationType type, String targetId, String targetAppKey, String msgText) {
        ConversationDb.updateLastMsgText(type, targetId, targetAppKey, msgText);
        ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
        if (targetConv != null) {
            targetConv.setLastMsgText(msgText);
            targetConv.setLatestDisplayText(msgText);
        } else {
            Logger2.debug(TAGP, STRINGS[2]);
        }
        return true;
    }

    public final void resetGroupTop() {
        Collection<ConversationImpl> list = conversationCache.values();
        for (ConversationImpl conv : list) {
            if (ConversationType.group == conv.getType()) {
                ((GroupInfo2) conv.getTargetInfo()).setTopFlag(0);
            }
        }
    }

    public final boolean updateExtra(ConversationType type, String targetId, String targetAppKey, String extra) {
        ConversationDb.updateExtra(type, targetId, targetAppKey, extra);
        ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
        if (targetConv != null) {
            targetConv.setExtra(extra);
        } else {
            Logger2.debug(TAGP, STRINGS[2]);
        }
        return true;
    }

    public final boolean deleteSingleConversation(String username, String appKey) {
        if (!BizUtils.checkRequestReady(STRINGS[0], null)) {
            return false;
        }
        return deleteConversation(ConversationType.single, username, appKey);
    }

    public final void clearCache() {
        conversationCache.clear();
    }

    public final synchronized boolean deleteConversation(ConversationType type, String targetId, String targetAppKey) {
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
            targetAppKey = JCoreInterface.getAppKey();
        }
        ConversationImpl conversationImpl = getOrCreateConversation(type, targetId, targetAppKey);
        if (conversationImpl != null) {
            ConversationDb.deleteConversation(type, targetId, targetAppKey, conversationImpl.getLocalId());
            if (!conversationImpl.isNoDisturb()) {
                ApplicationHolder.adjustUnreadCount(-conversationImpl.getUnReadMsgCnt());
            }
            MessageNotifier.getInstance().cancelNotification(targetId, targetAppKey);
            if (TextUtils.isEmpty(targetId)) {
                Logger2.warn(TAGP, STRINGS[7]);
            } else {
                String cacheKey = buildKey(type, targetId, targetAppKey);
                conversationCache.remove(cacheKey);
            }
        }
        return true;
    }

    public final boolean clearUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        ConversationDb.clearUnreadCount(type, targetId, targetAppKey);
        ConversationImpl targetConv = findConversation(type, targetId, targetAppKey);
        if (targetConv != null) {
            targetConv.setUnreadCount(0);
        } else {
            Logger2.debug(TAGP, STRINGS[9]);
        }
        return true;
    }

    private final class ConversationComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {
            ConversationImpl con1 = (ConversationImpl) lhs;
            ConversationImpl con2 = (ConversationImpl) rhs;
            if (con1.getLastMsgDate() > con2.getLastMsgDate()) return -1;
            if (con1.getLastMsgDate() < con2.getLastMsgDate()) return 1;
            return 0;
        }
    }

    static {
        String[] strings = new String[31];
        String tag = "";
        int j = -1;
        int i = 0;
        label1:
        while (true) {
            char[] chars = tag.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decode;
            if (length <= 1) {
                decode = true;
            } else {
                decode = false;
            }
            while (true) {
                if (decode) {
                    // XOR with a five-value rolling key
                    int k = pos;
                    while (true) {
                        char ch = chars[pos];
                        int mod = k % 5;
                        chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 110 : 98 : 67 : 104 : 3));
                        k++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = k;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    String temp = new String(chars).intern();
                    switch (j) {
                        case 0:
                            strings[i] = temp;
                            tag = "";
                            j = 1;
                            i = 2;
                            break;
                        case 1:
                            strings[i] = temp;
                            tag = "";
                            j = 2;
                            i = 3;
                            break;
                        case 2:
                            strings[i] = temp;
                            tag = "";
                            j = 3;
                            i = 4;
                            break;
                        case 3:
                            strings[i] = temp;
                            tag = "";
                            j = 4;
                            i = 5;
                            break;
                        case 4:
                            strings[i] = temp;
                            tag = "";
                            j = 5;
                            i = 6;
                            break;
                        case 5:
                            strings[i] = temp;
                            tag = "";
                            j = 6;
                            i = 7;
                            break;
                        case 6:
                            strings[i] = temp;
                            tag = "";
                            j = 7;
                            i = 8;
                            break;
                        case 7:
                            strings[i] = temp;
                            tag = "";
                            j = 8;
                            i = 9;
                            break;
                        case 8:
                            strings[i] = temp;
                            tag = "";
                            j = 9;
                            i = 10;
                            break;
                        case 9:
                            strings[i] = temp;
                            tag = "";
                            j = 10;
                            i = 11;
                            break;
                        case 10:
                            strings[i] = temp;
                            tag = "";
                            j = 11;
                            i = 12;
                            break;
                        case 11:
                            strings[i] = temp;
                            tag = "";
                            j = 12;
                            i = 13;
                            break;
                        case 12:
                            strings[i] = temp;
                            tag = "";
                            j = 13;
                            i = 14;
                            break;
                        case 13:
                            strings[i] = temp;
                            j = 14;
                            i = 15;
                            tag = "";
                            break;
                        case 14:
                            strings[i] = temp;
                            j = 15;
                            i = 16;
                            tag = "";
                            break;
                        case 15:
                            strings[i] = temp;
                            j = 16;
                            i = 17;
                            tag = "";
                            break;
                        case 16:
                            strings[i] = temp;
                            j = 17;
                            i = 18;
                            tag = "";
                            break;
                        case 17:
                            strings[i] = temp;
                            j = 18;
                            i = 19;
                            tag = "";
                            break;
                        case 18:
                            strings[i] = temp;
                            j = 19;
                            i = 20;
                            tag = "";
                            break;
                        case 19:
                            strings[i] = temp;
                            j = 20;
                            i = 21;
                            tag = "";
                            break;
                        case 20:
                            strings[i] = temp;
                            j = 21;
                            i = 22;
                            tag = "";
                            break;
                        case 21:
                            strings[i] = temp;
                            j = 22;
                            i = 23;
                            tag = "";
                            break;
                        case 22:
                            strings[i] = temp;
                            j = 23;
                            i = 24;
                            tag = "";
                            break;
                        case 23:
                            strings[i] = temp;
                            j = 24;
                            i = 25;
                            tag = "";
                            break;
                        case 24:
                            strings[i] = temp;
                            j = 25;
                            i = 26;
                            tag = "";
                            break;
                        case 25:
                            strings[i] = temp;
                            j = 26;
                            i = 27;
                            tag = "";
                            break;
                        case 26:
                            strings[i] = temp;
                            j = 27;
                            i = 28;
                            tag = "";
                            break;
                        case 27:
                            strings[i] = temp;
                            j = 28;
                            i = 29;
                            tag = "";
                            break;
                        case 28:
                            strings[i] = temp;
                            j = 29;
                            i = 30;
                            tag = "";
                            break;
                        case 29:
                            strings[i] = temp;
                            STRINGS = strings;
                            break label1;
                        default:
                            strings[i] = temp;
                            tag = "";
                            j = 0;
                            i = 1;
                            break;
                    }
                    break;
                }
                decode = true;
            }
        }
        TAGP = STRINGS[1];
    }
}
