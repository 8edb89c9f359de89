package com.quaviro.yinyuestage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.entity.MsgItem;

import java.util.ArrayList;

/**
 * Local store of the message lists (by list type) and of the gift answers (by request id).
 */
public class DatabaseManager {
    private static final String DB_NAME = "stage.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_MSG = "msg";
    private static final String TABLE_GIFT = "gift";

    private static volatile DatabaseManager mInstance;

    private DbHelper mHelper;

    private DatabaseManager(Context context) {
        mHelper = new DbHelper(context);
    }

    public static DatabaseManager getInstance() {
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseManager(StageAppMain.mContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存消息列表
     *
     * @param list messages to keep
     * @param isClear true replaces the stored list of this type, false adds to it
     * @param type list type
     */
    public synchronized void insertMsgList(ArrayList<MsgItem> list, boolean isClear, int type) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (isClear) {
                db.delete(TABLE_MSG, "type = ?", new String[] { String.valueOf(type) });
            }
            if (list != null) {
                for (MsgItem item : list) {
                    if (item == null || item.getMsg() == null) {
                        continue;
                    }
                    MsgModel msg = item.getMsg();
                    // A message already stored in this list is replaced by the newer copy.
                    db.delete(TABLE_MSG, "type = ? AND msg_id = ?",
                            new String[] { String.valueOf(type), String.valueOf(msg.getMsgId()) });
                    db.insert(TABLE_MSG, null, toValues(msg, type));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("insertMsgList - " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清除所有保存的消息
     */
    public synchronized void clearMsg() {
        try {
            mHelper.getWritableDatabase().delete(TABLE_MSG, null, null);
        } catch (Exception e) {
            LogUtil.e("clearMsg - " + e);
        }
    }

    /**
     * 保存礼物信息
     *
     * @param id request id of the answer, e.g. 1007
     * @param giftList raw json of the answer
     */
    public synchronized void saveGiftInfo(long id, String giftList) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("gift_list", giftList);
        try {
            mHelper.getWritableDatabase().insertWithOnConflict(TABLE_GIFT, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.e("saveGiftInfo - " + e);
        }
    }

    /**
     * Returns null when nothing is stored for the id.
     */
    public synchronized GiftModel getGiftInfo(long id) {
        GiftModel model = null;
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(TABLE_GIFT, new String[] { "gift_list" }, "id = ?",
                    new String[] { String.valueOf(id) }, null, null, null);
            if (cursor.moveToFirst()) {
                model = new GiftModel(id, cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtil.e("getGiftInfo - " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    private ContentValues toValues(MsgModel msg, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("msg_id", msg.getMsgId());
        values.put("user_id", msg.getUserId());
        values.put("user_name", msg.getUserName());
        values.put("small_avatar", msg.getSmallAvatar());
        values.put("stager", msg.getStager() ? 1 : 0);
        values.put("content", msg.getContent());
        values.put("source", msg.getSource());
        values.put("video_id", msg.getVideoId());
        values.put("video_url", msg.getVideoUrl());
        values.put("audio_url", msg.getAudioUrl());
        values.put("middle_pic", msg.getMiddlePic());
        values.put("original_pic", msg.getOriginalPic());
        values.put("created_at", msg.getCreatedAt());
        values.put("commend_count", msg.getCommendCount());
        values.put("commended", msg.getCommended() ? 1 : 0);
        values.put("comments_count", msg.getCommentsCount());
        values.put("share_count", msg.getShareCount());
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
                    + "msg_id INTEGER, user_id INTEGER, user_name TEXT, small_avatar TEXT, stager INTEGER, "
                    + "content TEXT, source TEXT, video_id INTEGER, video_url TEXT, audio_url TEXT, middle_pic TEXT, "
                    + "original_pic TEXT, created_at INTEGER, commend_count INTEGER, commended INTEGER, "
                    + "comments_count INTEGER, share_count INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_GIFT + " (id INTEGER PRIMARY KEY, gift_list TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSG);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT);
            onCreate(db);
        }
    }
}
