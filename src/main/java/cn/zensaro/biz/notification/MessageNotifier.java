/*
 * Takes incoming chat messages (single server messages, member protos or whole batches), turns
 * them into MessageImpl objects and routes them to handling and system notifications. Messages
 * with image, voice or compound content are downloaded first, and a DownloadCallback hands them on
 * when the download ends; other messages go straight to processMessage. processMessage checks the
 * shared started flag: until start2 runs, messages wait in the shared WorkQueue; after that,
 * handleMessage runs at once. handleMessage makes sure the conversation exists, fetches missing
 * group or user data, records the roaming id, posts an event on EventBus2 and may call notifyUser
 * to build and post an Android notification. reset cancels all notifications, closes the gate and
 * empties the queue, so start2 is needed again before handling resumes.
 */
package cn.zensaro.biz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.zensaro.core.event.EventBus2;
import cn.zensaro.core.log.Logger2;
import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;
import cn.zensaro.core.util.WorkQueue;
import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoCache;
import cn.zensaro.biz.conversation.ConversationImpl;
import cn.zensaro.biz.conversation.GroupInfo2;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.conversation.TargetInfo;
import cn.zensaro.biz.download.MediaDownloader;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.message.MessageConverter;
import cn.zensaro.biz.request.proto.MessageProto;
import cn.zensaro.biz.request.proto.ReceiptProto;
import cn.zensaro.biz.request.proto.ServerProto;
import cn.zensaro.biz.util.BizUtils;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.IMReceiver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier
{
  /**
   * Index-based table of strings used for log tags, log texts, intent extra keys and notification
   * texts; it is filled once by the static initializer below.
   */
  private static final String[] strings;
  /**
   * The single instance, created lazily by the synchronized getInstance.
   */
  private static MessageNotifier instance;
  /**
   * Stays false until start2. While it is false, processMessage queues messages instead of
   * handling them, and reset sets it back to false.
   */
  private AtomicBoolean started = new AtomicBoolean(false);
  private NotificationManager notificationManager;
  /**
   * Time in milliseconds of the last notification that kept its sound, vibration and light flags;
   * notifyUser throttles alerts against it.
   */
  private long lastNotifyTime = 0L;
  /**
   * Holds PendingMessage entries collected before start2. The thread started by start2 drains it,
   * and reset clears it.
   */
  private WorkQueue queue = new WorkQueue();

  // Decodes the obfuscated string table
  static
  {
    String[] decoded = new String[55];
    String encoded = "";
    int state = -1;
    int index = 0;
    decode:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      boolean pending = length <= 1;
      while (true)
      {
        if (pending)
        {
          int cursor = pos;
          while (true)
          {
            char ch = chars[pos];
            int keyIndex = cursor % 5;
            chars[pos] = (char)(ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 72 : 101 : 43 : 30 : 17));
            cursor++;
            if (length != 0) {
              break;
            }
            pos = length;
          }
          pos = cursor;
          pending = false;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          decoded[index] = value;
          if (state == 53) {
            break decode;
          }
          encoded = "";
          index = state + 2;
          state++;
          break;
        }
        pending = true;
      }
    }
    strings = decoded;
  }
  
  /**
   * Gets the NotificationManager through the system service named by strings[50]. On API 26 and
   * later it also registers a channel by reflection, so the class and method are only resolved on
   * devices that have them.
   */
  private MessageNotifier()
  {
    String str = strings[50];
    this.notificationManager = ((NotificationManager)ApplicationHolder.context.getSystemService(str));
    str = strings[18];
    String chanelName = strings[18];
    // Notification channels are created via reflection (API 26+)
    if (Build.VERSION.SDK_INT >= 26)
    {
      try
      {
        Class channelClass = Class.forName(strings[51]);
        // The constructor takes (String, CharSequence, int) and gets id and name both from
        // strings[18], plus the integer 3. notifyUser later passes the same strings[18] to the
        // builder, so the two must stay equal.
        Object notificationChannel = channelClass.getConstructor(new Class[] { String.class, CharSequence.class, Integer.TYPE }).newInstance(new Object[] { str, chanelName, Integer.valueOf(3) });
        
        // The registering method is named by strings[52] and takes the loaded class. Every
        // reflective failure below is only printed, so the constructor still finishes with
        // notificationManager set.
        Method invoke = notificationManager.getClass().getMethod(strings[52], new Class[] { channelClass });
        NotificationManager nm = notificationManager;
        invoke.invoke(nm, new Object[] { notificationChannel });
      }
      catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Being synchronized means concurrent first calls cannot create two instances, because the null
   * check and the assignment happen under one lock.
   */
  public static synchronized MessageNotifier getInstance()
  {
    if (instance == null) {
      instance = new MessageNotifier();
    }
    MessageNotifier n = instance;
    return n;
  }
  
  /**
   * Uses a ChatRoomMessageEvent with a one-element list only when msg is non-null and targets a
   * chatroom. Any other case, including a null msg, becomes a MessageEvent. Either way the event
   * goes to the default EventBus2.
   */
  public static void postMessageEvent(int action, String conversationKey, Message msg)
  {
    MessageBaseEvent event = null;
    if ((msg != null) && (msg.getTargetType() == ConversationType.chatroom)) {
      event = new ChatRoomMessageEvent(action, conversationKey, Collections.singletonList(msg));
    } else {
      event = new MessageEvent(action, conversationKey, msg);
    }
    EventBus2.getDefault().post(event);
  }
  
  /**
   * Keeps the three arguments of processMessage so that handleMessage can be replayed later with
   * the same flags once start2 drains the queue.
   */
  private final class PendingMessage
  {
    public MessageImpl message;
    boolean notify;
    boolean updateConversation;
    
    public PendingMessage(MessageImpl message1, boolean notify, boolean updateConversation)
    {
      message = message1;
      this.notify = notify;
      this.updateConversation = updateConversation;
    }
  }
  
  /**
   * Returns null when BizUtils.checkUserId rejects. Otherwise it logs, converts the proto and
   * returns the message at once, even if its media download is still running. updateConversation
   * is passed as true on both paths.
   */
  private MessageImpl createMessage(MessageProto.MemberProto protoMemberProto, boolean notify, int eventType)
  {
    if (!BizUtils.checkUserId(strings[14]))
    {
      Logger2.error(strings[1], strings[12]);
      return null;
    }
    MessageProto.MessageBody serverMessageProto = protoMemberProto.getBody();
    Logger2.debug(strings[1], new StringBuilder(strings[13]).append(serverMessageProto.getContent().toStringUtf8()).toString());
    Logger2.debug(strings[1], new StringBuilder(strings[16]).append(protoMemberProto.getHead().getMsgId()).append(strings[11]).append(protoMemberProto.getHead().getFromUid()).append(strings[15]).append(protoMemberProto.getHead().getTargetId()).toString());
    // The converter may return null. In that case nothing is downloaded or processed and null is
    // returned to the caller.
    MessageImpl messageImpl = (MessageImpl)MessageConverter.fromProtoMessage(protoMemberProto, eventType);
    if (messageImpl != null) {
	    // A true result means a downloader now owns the message and DownloadCallback.onComplete
	    // will call processMessage. Calling it here as well would handle the message twice.
	    if (!autoDownload(messageImpl, notify, true, false)) {
	    	processMessage(messageImpl, notify, true);
	    }
    }
    return messageImpl;
  }
  
  /**
   * If started is false the message is appended to the queue and waits for start2. Otherwise it is
   * handled right away on the calling thread.
   */
  private void processMessage(MessageImpl msg, boolean notify, boolean updateConversation)
  {
    if (!started.get())
    {
      Logger2.debug(strings[1], new StringBuilder(strings[54]).append(queue.size).toString());
      queue.add(new PendingMessage(msg, notify, updateConversation));
    }
    else
    {
      Logger2.debug(strings[1], strings[53]);
      handleMessage(msg, notify, updateConversation);
    }
  }
  
  /**
   * Returns true only for image, voice and compound content, after starting a download with a new
   * MediaDownloader and a new callback. For any other content it returns false, and the caller
   * must then process the message itself. forceReInsert reaches only the image and voice
   * downloads; compound content starts its own download with just the message and callback.
   */
  private boolean autoDownload(MessageImpl msg, boolean notify, boolean updateConversation, boolean forceReInsert)
  {
    boolean result = true;
    MediaDownloader downloader = new MediaDownloader();
    DownloadCallback callback = new DownloadCallback(msg, notify, updateConversation);
    if ((msg.getContent() instanceof ImageContent))
    {
      ImageContent image = (ImageContent)msg.getContent();
      downloader.downloadThumbnail(msg, image.getWidth(), image.getHeight(), image.getMediaID(), callback, forceReInsert);
    }
    else if ((msg.getContent() instanceof VoiceContent))
    {
      VoiceContent voice = (VoiceContent)msg.getContent();
      downloader.downloadVoice(msg, voice.getMediaID(), callback, forceReInsert);
    }
    else if ((msg.getContent() instanceof CompoundContent))
    {
      CompoundContent compound = (CompoundContent)msg.getContent();
      compound.autoDownloadWhenMsgReceived(msg, callback);
    }
    else
    {
      result = false;
    }
    return result;
  }
  
  /**
   * Decides whether a received message may alert the user, builds title, text and ticker, and
   * posts one notification per conversation. Nothing happens when notifications are disabled
   * application-wide.
   */
  private void notifyUser(MessageImpl message)
  {
    if (ApplicationHolder.notificationsDisabled)
    {
      Logger2.debug(strings[1], strings[40]);
      return;
    }
    // A stored value of 1 means global do-not-disturb is on; any other value leaves it off.
    boolean noDisturbGlobal = 1 == CurrentUser.getNoDisturbGlobal();
    boolean masked = false;
    String conversationKey = null;
    // For single chats the key is target id plus app key; for other types it is the target id
    // alone. The key is only compared with ApplicationHolder.currentConversation, and the
    // per-target do-not-disturb value is read from UserInfo or GroupInfo to match.
    ConversationType type = message.getTargetType();
    if (ConversationType.single == type)
    {
      conversationKey = message.getTargetID() + message.getTargetAppKey();
      masked = 1 == ((UserInfo)message.getTargetInfo()).getNoDisturb();
    }
    else
    {
      conversationKey = message.getTargetID();
      masked = 1 == ((GroupInfo)message.getTargetInfo()).getNoDisturb();
    }
    // A message with no sending options counts as allowed to show a notification.
    boolean shouldShowNotification = message.getMessageSendingOptions() != null ? message.getMessageSendingOptions().isShowNotification() : true;
    boolean isCurrentConversation = conversationKey.equals(ApplicationHolder.currentConversation);
    // The high bit 0x80000000 of the user's notification flags marks a shield period, and while it
    // is set no notification is shown.
    boolean isInShieldPeriod = (CurrentUser.getNotificationFlags() & 0x80000000) != 0;
    boolean isCustomNotification = message.getContentType() == ContentType.custom;
    boolean customNotificationEnabled = (message.getMessageSendingOptions() != null) && (message.getMessageSendingOptions().isCustomNotficationEnabled());
    // Every condition must pass. For example, a custom-content message without sending options has
    // customNotificationEnabled false, so it never notifies, even with all do-not-disturb settings
    // off.
    boolean notify = !noDisturbGlobal && !masked && shouldShowNotification && !isCurrentConversation && !isInShieldPeriod && (!isCustomNotification || (customNotificationEnabled));
    if (notify)
    {
      long current = System.currentTimeMillis();
      int flags = CurrentUser.getNotificationFlags();
      // Sound, vibration and light are skipped for notifications within 5 seconds of the last one
      if (Math.abs(current - lastNotifyTime) < 5000L) {
        flags = 0;
      } else {
        // The window is counted from the last alerting notification. If the last alert was at
        // 10,000 ms, one at 13,000 gets flags 0 and leaves lastNotifyTime at 10,000, while one at
        // 15,500 alerts again. Math.abs also throttles when the clock moved backwards by less than
        // 5 seconds.
        lastNotifyTime = current;
      }
      String sender = null;
      Notification notification = null;
      // If no conversation can be had, only a warning is logged; notification stays null and
      // nothing is posted.
      ConversationImpl conversationImpl = ConversationManager.getInstance().getOrCreateConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
      if (conversationImpl == null)
      {
    	Logger2.warn(strings[1], strings[47]);
      }
      else
      {
        int unReadMsgCnt = conversationImpl.getUnReadMsgCnt();
        TargetInfo user = (TargetInfo)message.getFromUser();
        String fromName = message.getFromName();
        // The sender's own name is kept only when it is non-empty and its flag is 1. Otherwise a
        // note name wins, and an empty name falls back to the display name or the sender id.
        // Example: name set, flag 0, no note name, so the name is kept because it is not empty.
        if ((TextUtils.isEmpty(fromName)) || (message.getFromNameFlag().intValue() != 1))
        {
          if ((user != null) && (!TextUtils.isEmpty(user.getNotename()))) {
            fromName = user.getNotename();
          } else if (TextUtils.isEmpty(fromName)) {
            fromName = user != null ? user.getDisplayName(false) : message.getFromID();
          }
        }
        // The suffix appears only for more than one unread message; it is formatted with
        // strings[35] under Locale.CHINA and is empty for 0 or 1.
        String unread = unReadMsgCnt > 1 ? String.format(Locale.CHINA, strings[35], new Object[] { Integer.valueOf(unReadMsgCnt) }) : "";
        
        String title = null;
        GroupInfo2 groupInfo;
        // Group titles use the group name first, then the conversation title, then strings[48];
        // any other type uses the sender name. The unread suffix is added afterwards.
        if (ConversationType.group == conversationImpl.getType())
        {
          groupInfo = (GroupInfo2)conversationImpl.getTargetInfo();
          if ((groupInfo != null) && (!TextUtils.isEmpty(groupInfo.getGroupName()))) {
            title = groupInfo.getGroupName();
          } else if (!TextUtils.isEmpty(conversationImpl.getTitle())) {
            title = conversationImpl.getTitle();
          } else {
            title = strings[48];
          }
        }
        else
        {
          title = fromName;
        }
        title = title + unread;
        String text = null;
        String tickerText = null;
        // Body text follows this priority: prompt text for prompt content; then the sender's
        // custom title and text when custom notifications are enabled, which also replaces the
        // title built above; then a sender prefix with a per-type text.
        if (ContentType.prompt == message.getContentType())
        {
          PromptContent prompt = (PromptContent)message.getContent();
          tickerText = prompt.getPromptText();
          text = tickerText;
        }
        else if ((message.getMessageSendingOptions() != null) && (message.getMessageSendingOptions().isCustomNotficationEnabled()))
        {
          title = message.getMessageSendingOptions().getNotificationTitle();
          String prefix = "";
          if ((message.isAtMe()) || (message.isAtAll()))
          {
            prefix = prefix + message.getMessageSendingOptions().getNotificationAtPrefix();
          }
          Logger2.debug(strings[1], new StringBuilder(strings[36]).append(message.isAtMe()).append(strings[25]).append(message.isAtAll()).append(strings[39]).append(message.getMessageSendingOptions().getNotificationAtPrefix()).toString());
          String text1 = prefix + message.getMessageSendingOptions().getNotificationText();
          tickerText = text1;
          text = text1;
          Logger2.debug(strings[1], new StringBuilder(strings[41]).append(tickerText).toString());
        }
        else
        {
          String prefix = "";
          if (message.isAtMe()) {
            prefix = strings[27];
          }
          if (message.isAtAll()) {
            // This is assigned after the at-me prefix, so a message that is both at-me and at-all
            // shows only the at-all prefix.
            prefix = strings[32];
          }
          prefix = prefix + fromName + "";
          // Only text content shows its real text. The other types use fixed strings, and text and
          // ticker take different entries for the same type.
          switch (message.getContentType())
          {
          case text: 
            tickerText = prefix + ((TextContent)message.getContent()).getText();
            text = tickerText;
            break;
          case image: 
            text = prefix + strings[49];
            tickerText = prefix + strings[33];
            break;
          case voice: 
            text = prefix + strings[45];
            tickerText = prefix + strings[23];
            break;
          case location: 
            text = prefix + strings[20];
            tickerText = prefix + strings[22];
            break;
          case file: 
            text = prefix + strings[37];
            tickerText = prefix + strings[43];
            break;
          case video: 
            text = prefix + strings[34];
            tickerText = prefix + strings[31];
            break;
          default: 
            text = prefix + strings[44];
            tickerText = prefix + strings[28];
          }
        }
        ApplicationInfo applicationInfo = ApplicationHolder.context.getApplicationInfo();
        // Tapping the notification sends a broadcast to IMReceiver, scoped by the package-name
        // category, with extras carrying target id, app key, conversation type and server message
        // id.
        Intent ri = new Intent(ApplicationHolder.context, IMReceiver.class);
        ri.addCategory(ApplicationHolder.context.getPackageName());
        ri.putExtra(strings[38], strings[29]);
        ri.putExtra(strings[46], message.getTargetID());
        ri.putExtra(strings[42], message.getTargetAppKey());
        ri.putExtra(strings[21], conversationImpl.getType().toString());
        ri.putExtra(strings[30], message.getServerMessageId());
        // The request code is the hash of target id plus app key, the same value used as the
        // notification id and in cancelNotification. With FLAG_UPDATE_CURRENT, a newer message for
        // the same conversation overwrites the extras of the existing PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(ApplicationHolder.context, (message.getTargetID() + message.getTargetAppKey()).hashCode(), ri, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below API 11 the legacy Notification fields and setLatestEventInfo are used, with the
        // application icon and auto-cancel set by hand.
        if (Build.VERSION.SDK_INT < 11)
        {
          notification = new Notification();
          notification.setLatestEventInfo(ApplicationHolder.context, title, text, pi);
          notification.icon = applicationInfo.icon;
          notification.when = System.currentTimeMillis();
          notification.tickerText = tickerText;
          notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        else
        {
          Resources res = ApplicationHolder.context.getResources();
          // getIdentifier returns 0 when the named resource does not exist, and the application
          // icon is then used as the small icon. The large icon is the application icon in every
          // case.
          int resId = res.getIdentifier(strings[26], strings[24], ApplicationHolder.context.getPackageName());
          resId = resId == 0 ? applicationInfo.icon : resId;
          Bitmap largeIcon = BitmapFactory.decodeResource(ApplicationHolder.context.getResources(), applicationInfo.icon);
          Notification.Builder builder = new Notification.Builder(ApplicationHolder.context).setContentTitle(title).setContentText(text).setTicker(tickerText).setSmallIcon(resId).setLargeIcon(largeIcon).setAutoCancel(true).setContentIntent(pi);
          
          // This must equal the channel id registered in the constructor; on API 26 and later the
          // setter named by strings[19] is called by reflection, and any failure is only printed.
          String chanelId = strings[18];
          if (Build.VERSION.SDK_INT >= 26)
          {
            Method setChannel;
            try
            {
            	setChannel = builder.getClass().getMethod(strings[19], String.class);
            	setChannel.invoke(builder, chanelId);
            }
            catch (NoSuchMethodException e)
            {
              e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
              e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
              e.printStackTrace();
            }
          }
          // Builders before API 16 only offer getNotification; later ones use build.
          if (Build.VERSION.SDK_INT < 16) {
        	notification = builder.getNotification();
          } else {
            notification = builder.build();
          }
        }
        // Flag bits map onto Notification constants: 0x1 adds DEFAULT_SOUND, 0x2 DEFAULT_VIBRATE,
        // and 0x4 adds DEFAULT_LIGHTS together with FLAG_SHOW_LIGHTS. A throttled notification has
        // flags 0 and so is silent.
        if ((flags & 0x1) != 0) {
          notification.defaults |= 0x1;
        }
        if ((flags & 0x2) != 0) {
          notification.defaults |= 0x2;
        }
        if ((flags & 0x4) != 0)
        {
          notification.flags |= 0x1;
          notification.defaults |= 0x4;
        }
      }
      // Posting needs a built notification and a non-zero user id. The id is the hash of target id
      // plus app key, so a newer message replaces the conversation's earlier notification.
      if (notification != null && CurrentUser.getUid() != 0L)
      {
        sender = message.getTargetID() + message.getTargetAppKey();
        notificationManager.notify(sender.hashCode(), notification);
      }
    }
  }
  
  /**
   * A null message is logged and dropped. Without a conversation nothing else happens, including
   * no event and no notification.
   */
  private void handleMessage(MessageImpl message, boolean notify, boolean updateConversation)
  {
    if (message == null)
    {
      Logger2.info(strings[1], strings[10]);
      return;
    }
    ConversationImpl conversationImpl = ConversationManager.getInstance().getOrCreateConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
    if (conversationImpl != null) {
      switch (conversationImpl.getType())
      {
      case group: 
        long groupId = 0L;
        try
        {
          // A group whose target id is not numeric stops here, so no event is posted and no
          // notification is shown for it.
          groupId = Long.parseLong(conversationImpl.getTargetId());
        }
        catch (NumberFormatException e)
        {
          Logger2.errorAlways(strings[1], strings[6]);
          return;
        }
        // Lookups are only started; the tasks run on their own and this method does not wait for
        // them. A missing group fetches group info, a cached group with no members fetches
        // members, and a single chat fetches the peer when uncached; other types fetch nothing.
        GroupInfo2 groupInfo = GroupCache.getInstance().getGroup(groupId);
        if (groupInfo == null) {
          new GetGroupInfoTask(groupId, null, false, false).execute();
        } else if (groupInfo.getGroupMembers().isEmpty()) {
          new GetGroupMembersTask(groupId, false, true).execute();
        }
        break;
      case single: 
        if (UserInfoCache.getInstance().getUserByName(conversationImpl.getTargetId(), conversationImpl.getTargetAppKey()) == null) {
          new GetUserInfoTask(conversationImpl.getTargetId(), conversationImpl.getTargetAppKey(), null, false, false, true).execute();
        }
        break;
      }
      if (updateConversation)
      {
        UserInfo user = message.getFromUser();
        // Refreshes the sender only when the message carries a newer sender modification time than
        // the cached user.
        if ((user != null) && (message.getSenderUserInfoMTime() > user.getmTime()))
        {
          Logger2.debug(strings[1], strings[8]);
          new GetUserInfoTask(user.getUserID(), null, true, false, false).execute();
        }
        // Records the server id and creation time on the conversation before the event is posted,
        // so listeners see the conversation already updated.
        conversationImpl.addRoamingId(message.getServerMessageId().longValue(), message.getCreateTime());
        
        postMessageEvent(0, strings[9], message);
      }
      // Only received messages notify; sent ones never do, even with notify true.
      if ((notify) && (message.getDirect() == MessageDirect.receive)) {
        notifyUser(message);
      }
    }
    else
    {
      Logger2.debug(strings[1], strings[7]);
      return;
    }
  }
  
  /**
   * Converts a batch. It returns a Task with a null result if the user check fails, and otherwise
   * returns the converter's list unchanged after running the side effects below.
   */
  public final Task<Collection<MessageImpl>> getMessages(long groupId, List<MessageProto.MemberProto> protoMessages, Map<Long, ReceiptProto.ReceiptEntry> receiptInfos, final Collection<Long> newNotifyPtsArray, Collection<Long> extraOfflineMsgIds)
  {
    if (!BizUtils.checkUserId(strings[4]))
    {
      Logger2.error(strings[1], strings[5]);
      return Task.forResult(null);
    }
    return MessageConverter.buildMessageList(groupId, protoMessages, receiptInfos, newNotifyPtsArray, extraOfflineMsgIds)
      .continueWith(new Continuation()
      {
        @Override
        public final Object then(Task task)
          throws Exception
        {
          List<MessageImpl> list = (List)task.getResult();
          if (list == null) {
            return null;
          }
          Object[] objArray = list.toArray();
          
          // A notification is wanted only when newNotifyPtsArray is non-empty; an empty collection
          // keeps the whole batch silent.
          boolean lastReceived = !newNotifyPtsArray.isEmpty();
          
          int cnt = objArray.length;
          MessageImpl lastNotifiableMessage = null;
          // Tracks the latest message up to index i that allows a notification, so the final step
          // can notify with it even when the last message itself does not.
          for (int i = 0; i < cnt; i++)
          {
            MessageImpl m = (MessageImpl)objArray[i];
            if (m.getMessageSendingOptions().isShowNotification()) {
            	lastNotifiableMessage = m;
            }
            
            // Only the last 20 messages are downloaded automatically
            boolean needAutoDownload = ((cnt <= 20) || (cnt - 20 <= i)) && (m.getContent().needAutoDownloadWhenRecv());
            boolean last = cnt - 1 == i;
            if (needAutoDownload) {
              // Downloads use updateConversation false and forceReInsert true. Only the last
              // message, and only when lastReceived, carries notify true, so at most one
              // notification follows the batch.
              autoDownload(m, (lastReceived) && (last), false, true);
            } else if ((lastReceived) && (last)) {
              // Only the last notifiable message is handled here, with no conversation update.
              // Other messages that need no download are never passed to processMessage. If no
              // message allowed a notification, the value is null and handleMessage only logs it.
              processMessage(lastNotifiableMessage, true, false);
            }
          }
          return (Collection)task.getResult();
        }
      });
  }
  
  /**
   * Works like createMessage but for a ServerMessage with caller-chosen flags. The message is
   * returned at once, possibly before its media download completes.
   */
  public final MessageImpl receiveMessage(ServerProto.ServerMessage serverMessageProto, boolean notify, boolean updateConversation, int eventType)
  {
    if (!BizUtils.checkUserId(strings[0]))
    {
      Logger2.error(strings[1], strings[3]);
      return null;
    }
    String content = serverMessageProto.getContent().toStringUtf8();
    Logger2.debug(strings[1], new StringBuilder(strings[2]).append(content).toString());
    MessageImpl message = (MessageImpl)MessageConverter.fromServerMessage(serverMessageProto, eventType);
    if (!autoDownload(message, notify, updateConversation, false)) {
	    processMessage(message, notify, updateConversation);
    }
    return message;
  }

  /**
   * Calls notifyUser directly, so it ignores the started gate, the queue and the
   * conversation-update steps; a null message is ignored.
   */
  public final void showNotification(MessageImpl message)
  {
    if (message != null) {
      notifyUser(message);
    }
  }
  
  /**
   * Runs receiveMessage on a background thread with notify and update both true and event type 0.
   * The returned Task is discarded, so the caller sees neither the result nor any exception.
   */
  public final void receiveMessageAsync(final ServerProto.ServerMessage serverMessageProto)
  {
    Task.callInBackground(new Callable<MessageImpl>()
    {
      @Override
      public MessageImpl call() throws Exception
      {
        return receiveMessage(serverMessageProto, true, true, 0);
      }
    });
  }
  
  /**
   * Same as receiveMessageAsync but through createMessage, with the caller's event type.
   */
  public final void receiveProtoAsync(final MessageProto.MemberProto protoMessage, final int eventType)
  {
    Task.callInBackground(new Callable<MessageImpl>()
    {
      @Override
      public MessageImpl call() throws Exception
      {
        return createMessage(protoMessage, true, eventType);
      }
    });
  }
  
  /**
   * Cancels the id that notifyUser posted, the hash of id plus app key. The caller must pass the
   * app key the message carried, or the hashes differ; a null argument cancels nothing.
   */
  public final void cancelNotification(String conversationID, String appKey)
  {
    if ((conversationID != null) && (appKey != null))
    {
        String cid = conversationID + appKey;
        String uname = cid;
        notificationManager.cancel(uname.hashCode());
    }
  }
  
  /**
   * Cancels every notification of this manager and closes the gate, so later messages queue again.
   * Queued pending messages are discarded without being handled.
   */
  public final void reset()
  {
    notificationManager.cancelAll();
    started.set(false);
    queue.clear();
  }
  
  /**
   * Opens the gate and starts a new thread that drains the queue through handleMessage. From then
   * on processMessage stops queuing, so messages arriving while the thread drains are handled on
   * their own threads alongside it.
   */
  public final void start2()
  {
    started.set(true);
    if (started.get())
    {
      Logger2.debug(strings[1], new StringBuilder(strings[17]).append(queue.size).toString());
      new Thread(new Runnable()
      {
        // A separate string table for this thread's log tag and text, independent of the outer
        // table.
        private static final String[] strings;

        // Decodes the obfuscated string table
        static
        {
          String[] decoded = new String[2];
          String encoded = "";
          int state = -1;
          int index = 0;
          decode:
          while (true)
          {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean pending = length <= 1;
            while (true)
            {
              if (pending)
              {
                int cursor = pos;
                while (true)
                {
                  char ch = chars[pos];
                  int keyIndex = cursor % 5;
                  chars[pos] = (char)(ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 38 : 26 : 39 : 27 : 17));
                  cursor++;
                  if (length != 0) {
                    break;
                  }
                  pos = length;
                }
                pos = cursor;
                pending = false;
                continue;
              }
              if (length <= pos)
              {
                String value = new String(chars).intern();
                if (state != 0)
                {
                  decoded[index] = value;
                  encoded = "";
                  state = 0;
                  index = 1;
                  break;
                }
                decoded[index] = value;
                break decode;
              }
              pending = true;
            }
          }
          strings = decoded;
        }

        @Override
        public final void run()
        {
          // The loop ends as soon as the queue is empty. Entries added by an earlier gate closed
          // by reset are gone, because reset clears the queue.
          while (queue.isNotEmpty())
          {
            Logger2.debug(strings[0], new StringBuilder(strings[1]).append(queue.size).toString());
            MessageNotifier.PendingMessage pendingMessage = (MessageNotifier.PendingMessage)queue.poll();
            handleMessage(pendingMessage.message, pendingMessage.notify, pendingMessage.updateConversation);
          }
        }
      }).start();
    }
  }
  
  /**
   * Carries a message and its processing flags through a media download. When the download ends,
   * it stores the result on the message and passes it to processMessage.
   */
  private final class DownloadCallback
    extends DownloadCompletionCallback
  {
    private static final String[] strings;
    /**
     * These defaults are overwritten in the constructor with the caller's values.
     */
    private boolean notify = true;
    private boolean updateConversation = true;
    private MessageImpl message;
    
    // Decodes the obfuscated string table
    static
    {
      String[] decoded = new String[2];
      String encoded = "";
      int state = -1;
      int index = 0;
      decode:
      while (true)
      {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        boolean pending = length <= 1;
        while (true)
        {
          if (pending)
          {
            int cursor = pos;
            while (true)
            {
              char ch = chars[pos];
              int keyIndex = cursor % 5;
              chars[pos] = (char)(ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 125 : 92 : 12 : 41 : 79));
              cursor++;
              if (length != 0) {
                break;
              }
              pos = length;
            }
            pos = cursor;
            pending = false;
            continue;
          }
          if (length <= pos)
          {
            String value = new String(chars).intern();
            if (state != 0)
            {
              decoded[index] = value;
              encoded = "";
              state = 0;
              index = 1;
              break;
            }
            decoded[index] = value;
            break decode;
          }
          pending = true;
        }
      }
      strings = decoded;
    }
    
    DownloadCallback(MessageImpl message1, boolean notify, boolean updateConversation)
    {
      super(false);
      message = message1;
      this.notify = notify;
      this.updateConversation = updateConversation;
    }
    
    /**
     * With no conversation the download result is dropped and the message is never processed. For
     * compound content only the final processMessage runs; its content update is left to the
     * compound content itself.
     */
    @Override
    public final void onComplete(int status, String desc, File file)
    {
      String conversationKey = message.getTargetID();
      ConversationType converType = message.getTargetType();
      ConversationImpl conversationImpl = ConversationManager.getInstance().getOrCreateConversation(converType, conversationKey, message.getTargetAppKey());
      if (conversationImpl == null)
      {
        Logger2.warn(strings[0], strings[1]);
        return;
      }
      if (!(message.getContent() instanceof CompoundContent))
      {
        MessageStatus ms = MessageStatus.receive_success;
        // Status 0 is success; the file is then expected to be non-null, because its absolute path
        // is stored as the voice path or image thumbnail path and the content is saved into the
        // conversation.
        if (status == 0)
        {
          switch (message.getContentType())
          {
          case voice: 
            VoiceContent voiceContent = (VoiceContent)message.getContent();
            voiceContent.setLocalPath(file.getAbsolutePath());
            break;
          case image: 
            ImageContent imageContent = (ImageContent)message.getContent();
            imageContent.setLocalThumbnailPath(file.getAbsolutePath());
            break;
          default: 
            break;
          }
          conversationImpl.updateMessageContent(message, message.getContent());
        }
        else
        {
          ms = MessageStatus.receive_fail;
        }
        // Message status is changed only for received messages; the content update above happens
        // for either direction.
        if (MessageDirect.receive == message.getDirect()) {
          conversationImpl.updateMessageStatus(message, ms);
        }
      }
      // Runs whether the download succeeded or failed, so a failed download still reaches handling
      // and may notify.
      MessageNotifier.this.processMessage(message, notify, updateConversation);
    }
  }
}
