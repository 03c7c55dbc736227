package com.ralsatix.seller;

import android.content.Context;
import android.util.Base64;

import com.telrenex.library.tool.SharedPreferenceUtils;
import com.telrenex.library.tool.TokenUtils;
import com.xiaodaotianxia.seller.db.entity.UserEntity;
import com.xiaodaotianxia.seller.db.utils.DbUserManager;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The login token (the same store as TokenUtils) plus the signed-in account kept in the local database.
 */
public class UserUtils extends TokenUtils {
    private static volatile UserUtils instance;

    public static UserUtils getInstance(Context context) {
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
        return new DbUserManager().query(SharedPreferenceUtils.getInstance().getString("id"));
    }

    /** What the settings keep of the password for the old-password check: a digest salted with the account, never the password. */
    public static String passwordDigest(String account, String password) {
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), account.getBytes("UTF-8"), 10000, 256)).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
