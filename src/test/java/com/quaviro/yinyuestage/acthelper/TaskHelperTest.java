package com.quaviro.yinyuestage.acthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.ErrorInfo;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.task.ITaskListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskHelperTest extends StageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** result, request code and object of each report */
    private final List<Object[]> reports = new ArrayList<Object[]>();
    private final ITaskListener listener = (result, code, obj) -> reports.add(new Object[] { result, code, obj });

    private Object[] report() throws Exception {
        waitFor(() -> reports.size() > 0);
        return reports.get(0);
    }

    @Test
    public void listTaskDeliversTheParsedMessages() throws Exception {
        TaskHelper.getAllMsgList(context, listener, 15, 0, -1, 2);
        Object[] r = report();
        assertEquals(0, r[0]);
        assertEquals(15, r[1]);
        @SuppressWarnings("unchecked")
        ArrayList<MsgItem> list = (ArrayList<MsgItem>) r[2];
        assertEquals(2, list.size());
        assertEquals(9002, list.get(0).getMsg().getMsgId());
        assertEquals("第一次登台，有点紧张。", list.get(1).getMsg().getContent());
        assertEquals("阿杰", list.get(1).getMsg().getUserName());
        assertTrue(requests("statuses/timeline/all").get(0).contains("maxId=0"));
    }

    @Test
    public void detailTaskDeliversTheEntityAndAnErrorAnswerAnErrorInfo() throws Exception {
        TaskHelper.getDynamicHeader(context, listener, 49, 9002);
        DynamicDetailEntity detail = (DynamicDetailEntity) report()[2];
        assertEquals("今晚七点直播，来听我唱新歌！", detail.getText());
        assertEquals("小鹿歌手", detail.getUser().getNickName());

        serve(Collections.singletonMap("statuses/show.json", "{\"error_code\":\"20101\",\"display_message\":\"动态已删除\"}"));
        reports.clear();
        TaskHelper.getDynamicHeader(context, listener, 49, 9002);
        Object[] r = report();
        assertEquals(1, r[0]);
        ErrorInfo error = (ErrorInfo) r[2];
        assertEquals("20101", error.getError_code());
        assertEquals("动态已删除", error.getDisplay_message());
    }

    @Test
    public void postingTaskSendsWhatWasWrittenAndDeliversTheAnswer() throws Exception {
        TaskHelper.sendChatSecret(context, listener, 10002, "周末一起去看演出吗？");
        ChatItem item = (ChatItem) report()[2];
        assertEquals(7001, item.getId());
        assertEquals("周末一起去看演出吗？", item.getContent());
        String line = requests("primsg/create").get(0);
        assertTrue(line, line.startsWith("POST") && line.contains("to=10002") && line.contains("content=周末一起去看演出吗？"));
    }

    @Test
    public void aCancelledContextsTaskDoesNotReport() throws Exception {
        Context screen = new ContextWrapper(context);
        TaskHelper.getDynamicHeader(screen, listener, 49, 9002);
        TaskHelper.cancelTask(screen);
        settle(1500);
        assertEquals(0, reports.size());
        assertTrue(!TaskHelper.mTaskMap.containsKey(screen));
    }
}
