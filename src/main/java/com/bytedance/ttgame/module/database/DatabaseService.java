/*
 * Caches one SQLite helper per application context and stores each account as Gson JSON in table
 * user_info, keyed by user id and stamped with its save time. Every query runs on the calling
 * thread.
 */
package com.bytedance.ttgame.module.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The SDK's database on Android's SQLite: the history accounts, one JSON row per user id. */
public class DatabaseService implements IDatabaseService {
    private UserInfoDb userInfoDao;

    /** The database of the current application. */
    @Override
    public synchronized UserInfoDao getUserInfoDao() {
        Context context = ModuleManager.INSTANCE.getAppContext();
        // Compared by identity; a different context object gets a fresh helper on the same
        // database file.
        if (userInfoDao == null || userInfoDao.context != context) {
            userInfoDao = new UserInfoDb(context);
        }
        return userInfoDao;
    }

    static class UserInfoDb extends SQLiteOpenHelper implements UserInfoDao {
        private final Gson gson = new Gson();
        private final Context context;

        UserInfoDb(Context context) {
            super(context, "gsdk_account.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // INTEGER PRIMARY KEY makes user_id the rowid, so each user id has at most one row.
            db.execSQL("CREATE TABLE user_info (user_id INTEGER PRIMARY KEY, login_time INTEGER NOT NULL, data TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public LiveData<List<UserInfoData>> getHistoryAccount() {
            // Reads at once and returns LiveData already holding the list; later saves do not
            // update it.
            return new MutableLiveData<>(loadHistoryAccount());
        }

        @Override
        public List<UserInfoData> loadHistoryAccount() {
            List<UserInfoData> list = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT data FROM user_info ORDER BY login_time DESC, rowid DESC", null)) {
                while (cursor.moveToNext()) {
                    list.add(gson.fromJson(cursor.getString(0), UserInfoData.class));
                }
            }
            return list;
        }

        @Override
        public void saveAccount(UserInfoData account) {
            ContentValues values = new ContentValues();
            values.put("user_id", account.userId);
            values.put("login_time", System.currentTimeMillis());
            values.put("data", gson.toJson(account));
            // REPLACE drops the old row for this user id; e.g. saving user 42 again gives it a new
            // login_time and moves it to the top.
            getWritableDatabase().insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public int deleteAccount(UserInfoData account) {
            // Returns 0 when no row has this user id.
            return getWritableDatabase().delete("user_info", "user_id = ?", new String[]{String.valueOf(account.userId)});
        }
    }
}
