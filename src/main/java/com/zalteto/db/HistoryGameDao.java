/*
 * Persists one history row per game id in a SQLite database file, creating the table on first
 * open. save writes a HistoryRecord with CONFLICT_REPLACE, so saving an id again overwrites its
 * row. queryById reads the row back, or builds a record with state 0 and null time and type when
 * none exists, so callers never get null. Both methods close the helper in finally, so each call
 * reopens the database.
 */
package com.zalteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalteto.model.HistoryRecord;

/**
 * 游戏历史记录表（SQLite），以游戏ID为主键，首次使用时建表。
 */
public class HistoryGameDao extends SQLiteOpenHelper {
    private static final String TABLE = "history_game";

    public HistoryGameDao(Context context) {
        super(context, "history_game.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on game_id is what makes a second save of the same id a replace.
        db.execSQL("CREATE TABLE " + TABLE + " (game_id TEXT PRIMARY KEY, lock_state INTEGER NOT NULL,"
                + " unlock_time TEXT, unlock_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存（或替换）一个游戏的历史记录
     */
    public void save(String gameId, HistoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("lock_state", record.getLockState());
        values.put("unlock_time", record.getUnlockTime());
        values.put("unlock_type", record.getUnlockType());
        try {
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    /**
     * 查询游戏的历史记录；没有记录时返回未锁定、无解锁信息的新记录
     */
    public HistoryRecord queryById(String gameId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"lock_state", "unlock_time", "unlock_type"},
                "game_id = ?", new String[]{gameId}, null, null, null)) {
            if (c.moveToFirst()) {
                // Column indexes follow the order of the projection above.
                return new HistoryRecord(c.getInt(0), c.getString(1), c.getString(2));
            }
            return new HistoryRecord(0, null, null);
        } finally {
            close();
        }
    }
}
