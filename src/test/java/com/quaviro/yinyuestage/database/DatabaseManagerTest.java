package com.quaviro.yinyuestage.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.stage.StageTest;
import com.quaviro.stage.live.GiftHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.entity.GiftPackInfo;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.task.ResultParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerTest extends StageTest {

    @Test
    public void theGiftPackAnswerIsStoredAndReadBackByGiftHelper() throws Exception {
        List<Object> done = new ArrayList<Object>();
        TaskHelper.getLiveGiftPack(RuntimeEnvironment.getApplication(), (result, code, obj) -> done.add(obj), 0);
        waitFor(() -> done.size() > 0);
        ArrayList<GiftPackInfo> pack = GiftHelper.getGiftPack();
        assertEquals(1, pack.size());
        assertEquals(31, pack.get(0).getId());
        assertEquals("http://image.musicstage.example/images/placeholder.png", pack.get(0).getImage());
    }

    @Test
    public void messagesAreStoredByListWithoutDuplicatesAndCleared() throws Exception {
        ArrayList<MsgItem> list = ResultParser.parseMsgList(new JSONObject(read("statuses/timeline/all.json")), "data", 0);
        DatabaseManager.getInstance().insertMsgList(list, true, 0);
        DatabaseManager.getInstance().insertMsgList(new ArrayList<MsgItem>(list.subList(1, 2)), false, 0);
        assertEquals("9002 小鹿歌手 今晚七点直播，来听我唱新歌！\n9001 阿杰 第一次登台，有点紧张。\n", rows());

        DatabaseManager.getInstance().clearMsg();
        assertEquals("", rows());
    }

    private static String rows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("stage.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT msg_id, user_name, content FROM msg WHERE type = ? ORDER BY msg_id DESC", new String[] { "0" })) {
            while (c.moveToNext()) {
                out.append(c.getLong(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append('\n');
            }
        }
        db.close();
        return out.toString();
    }
}
