package com.ralsatix.seller;

import android.content.Context;

import com.telrenex.library.tool.SharedPreferenceUtils;
import com.telrenex.library.tool.TokenUtils;
import com.xiaodaotianxia.seller.db.entity.UserEntity;
import com.xiaodaotianxia.seller.db.utils.DbUserManager;

/**
 * The login token (the same store as TokenUtils) plus the signed-in account kept in the local database.
 */
public class UserUtils extends TokenUtils {
    private static volatile UserUtils instance;

    public static UserUtils getInstance(Context context) {
        // Double-checked locking relies on the field being volatile.
        if (instance == null) {
            synchronized (UserUtils.class) {
                if (instance == null)
                    instance = new UserUtils(context);
            }
        }
        return instance;
    }

    public UserUtils(Context context) {
        super(context);
    }

    /** The account saved at login under the id kept in the settings, or null before any login. */
    public UserEntity getUserEntity() {
        // A new lookup runs on every call; nothing is cached here.
        return new DbUserManager().query(SharedPreferenceUtils.getInstance().getString("id"));
    }
}
