/*
 * Handles a password-change event by signing the current user out. It logs the event, posts a
 * LoginStateChangeEvent with reason user_password_change on EventBus2, and then calls
 * JMessageClient.logout().
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.request.model.MessageProto.GroupEventData;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.common.log.Logger2;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

public class PasswordChangeLogoutTask extends BaseGroupEvent {
	private static final String LOGOUT_MESSAGE;
	private static final String TAG;

	public PasswordChangeLogoutTask(GroupEventData eventData) {
		super(eventData);
	}

	@Override
	protected final void onStart() {
		// The user info is read before logout(), so the posted event carries the account being
		// signed out.
		UserInfo userInfo = JMessageClient.getMyInfo();
		Logger2.info(TAG, LOGOUT_MESSAGE);
		// The event is posted before logout() runs, so subscribers learn of the password change
		// first.
		EventBus2.getDefault().post(new LoginStateChangeEvent(userInfo, LoginStateChangeEvent.Reason.user_password_change));
		JMessageClient.logout();
	}

	// Decodes the obfuscated string constant.
	static {
		// Chars are XORed with a five-value key that cycles on position modulo 5, and the result
		// is interned as LOGOUT_MESSAGE; TAG is the simple class name.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (length <= 1 || length > index) {
			do {
				int position = index;
				while (true) {
					char ch = chars[index];
					int keyIndex = position % 5;
					chars[index] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 13 : 60 : 75 : 102 : 6));
					position++;
					if (length != 0) {
						break;
					}
					index = length;
				}
				index = position;
			} while (length > index);
		}
		LOGOUT_MESSAGE = new String(chars).intern();
		TAG = PasswordChangeLogoutTask.class.getSimpleName();
	}
}
