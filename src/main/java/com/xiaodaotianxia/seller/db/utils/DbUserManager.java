/*
 * Keeps the account in a one-table SQLite database that is opened lazily through a single static
 * helper shared by all instances. insert writes or replaces the row by id. update rewrites the row
 * with a matching id. query reads one row back into a UserEntity. COLUMNS, the CREATE TABLE
 * statement, values() and the cursor indexes in query all rely on the same column names and order.
 */
package com.xiaodaotianxia.seller.db.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrenex.library.base.BaseApplication;
import com.xiaodaotianxia.seller.db.entity.UserEntity;

/**
 * The local user table: login inserts the account, the profile screens update it.
 */
public class DbUserManager {
    /**
     * Must match the table name written into the CREATE TABLE statement below.
     */
    private static final String TABLE = "user";
    /**
     * The order matters: query reads cursor.getString(0..14) by position in this array. The first
     * entry must stay id, because onCreate makes column 0 the primary key.
     */
    private static final String[] COLUMNS = {"id", "token", "usertype", "jg_username", "jg_password", "account",
            "address", "avatar", "bed_fee", "bed_num", "hotel_name", "label", "nurse_num", "owner", "tel"};

    private static SQLiteOpenHelper helper;

    /**
     * The method is synchronized, so two threads calling it first cannot build two helpers. Every
     * later call reuses the same helper and its open database.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            // The application context is used because the helper lives in a static field for the
            // life of the process.
            helper = new SQLiteOpenHelper(BaseApplication.getContext(), "seller.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE user (id TEXT PRIMARY KEY");
                    // The loop starts at 1 because id is already declared as the primary key. This
                    // gives, for example, "..., token TEXT, usertype TEXT, ...".
                    for (int i = 1; i < COLUMNS.length; i++) sql.append(", ").append(COLUMNS[i]).append(" TEXT");
                    db.execSQL(sql.append(")").toString());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Stores the account, replacing an earlier row with the same id. */
    public void insert(UserEntity user) {
        // CONFLICT_REPLACE deletes any row with the same id and inserts the new one. Columns that
        // are null in user become NULL and are not kept from the old row.
        db().insertWithOnConflict(TABLE, null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(UserEntity user) {
        // Rows are matched by id. If no row has that id, nothing is written and no error is
        // raised.
        db().update(TABLE, values(user), "id = ?", new String[]{user.getId()});
    }

    /** The account with this id, or null. */
    public UserEntity query(String id) {
        // COLUMNS fixes the cursor column order, which the getString indexes below depend on.
        Cursor cursor = db().query(TABLE, COLUMNS, "id = ?", new String[]{id}, null, null, null);
        try {
            // An unknown id returns null, not an empty entity.
            if (!cursor.moveToFirst()) return null;
            UserEntity user = new UserEntity();
            user.setId(cursor.getString(0));
            user.setToken(cursor.getString(1));
            user.setUsertype(cursor.getString(2));
            user.setJg_username(cursor.getString(3));
            user.setJg_password(cursor.getString(4));
            user.setAccount(cursor.getString(5));
            user.setAddress(cursor.getString(6));
            user.setAvatar(cursor.getString(7));
            user.setBed_fee(cursor.getString(8));
            user.setBed_num(cursor.getString(9));
            user.setHotel_name(cursor.getString(10));
            user.setLabel(cursor.getString(11));
            user.setNurse_num(cursor.getString(12));
            user.setOwner(cursor.getString(13));
            user.setTel(cursor.getString(14));
            return user;
        } finally {
            // The cursor is closed on every path, including the early null return and any
            // exception.
            cursor.close();
        }
    }

    /**
     * Null getters are stored as SQL NULL. The keys must match the names in COLUMNS.
     */
    private static ContentValues values(UserEntity user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("token", user.getToken());
        values.put("usertype", user.getUsertype());
        values.put("jg_username", user.getJg_username());
        values.put("jg_password", user.getJg_password());
        values.put("account", user.getAccount());
        values.put("address", user.getAddress());
        values.put("avatar", user.getAvatar());
        values.put("bed_fee", user.getBed_fee());
        values.put("bed_num", user.getBed_num());
        values.put("hotel_name", user.getHotel_name());
        values.put("label", user.getLabel());
        values.put("nurse_num", user.getNurse_num());
        values.put("owner", user.getOwner());
        values.put("tel", user.getTel());
        return values;
    }
}
