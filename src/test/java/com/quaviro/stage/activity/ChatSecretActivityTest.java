/*
 * Opens a private chat with user 10001 as the logged-in fan and checks what it sends and shows.
 * The conversation loads from primsg/list, and a typed message is posted to primsg/create and
 * appears once the list is fetched again. A blank message is rejected with a toast and never sent.
 * A send whose answer is missing shows the server's error text as a toast. open() is shared by
 * both tests and returns only after the stubbed conversation's first message is on screen.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.DynamicDetailActivityTest.assertPosted;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ChatSecretActivityTest extends StageTest {

    /** The chat as a private letter in the message center opens it. */
    static ChatSecretActivity open() throws Exception {
        // The three extras the chat reads: the other person's id, name and avatar URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSecretActivity.class);
        intent.putExtra(ChatSecretActivity.PERSON_ID, 10001L);
        intent.putExtra(ChatSecretActivity.PERSON_NAME, "小鹿歌手");
        intent.putExtra(ChatSecretActivity.PERSON_AVATAR, "http://image.musicstage.example/images/placeholder.png");
        final ChatSecretActivity chat = Robolectric.buildActivity(ChatSecretActivity.class, intent).setup().get();
        waitFor(() -> texts(chat).contains("周末一起去看演出吗？"));
        return chat;
    }

    @Test
    public void theConversationShowsAndASentMessageJoinsIt() throws Exception {
        login("users/fan.json");
        final ChatSecretActivity chat = open();
        assertTrue(texts(chat).contains("小鹿歌手"));
        assertTrue(requests("primsg/list").get(0).contains("uid=10001"));

        // the server keeps the message it is sent
        String sent = "{\"id\":7002,\"from\":20002,\"content\":\"好呀，几点开始？\",\"createTime\":\"08-17 21:05\"}";
        Map<String, String> answers = new HashMap<String, String>();
        answers.put("primsg/create.json", sent);
        // The list answer ends in "}]}": replacing it with "}," plus the new message plus "]}"
        // keeps the last object closed and appends the sent message to the array.
        answers.put("primsg/list.json", read("primsg/list.json").replace("}]}", "}," + sent + "]}"));
        serve(answers);
        EditText input = (EditText) chat.findViewById(R.id.et_discuss_text);
        input.setText("好呀，几点开始？");
        chat.findViewById(R.id.tv_discuss_send).performClick();
        // texts() ends each text with a newline, so this needs a shown view whose text ends with
        // the message. The second part waits for the list request on the restarted server.
        waitFor(() -> texts(chat).contains("好呀，几点开始？\n") && requests("primsg/list").size() > 0);
        assertPosted(requests("primsg/create").get(0), "to=10001", "content=好呀，几点开始？");
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        settle(300);
        assertTrue(texts(chat).contains("周末一起去看演出吗？") && texts(chat).contains("好呀，几点开始？"));
    }

    @Test
    public void anEmptyMessageIsNotSentAndAFailedSendShowsTheServersMessage() throws Exception {
        login("users/fan.json");
        ChatSecretActivity chat = open();
        ((EditText) chat.findViewById(R.id.et_discuss_text)).setText("  ");
        chat.findViewById(R.id.tv_discuss_send).performClick();
        assertEquals(chat.getString(R.string.input_null_content), toast());
        settle(300);
        // settle gives any wrongly sent request time to reach the server before checking that none
        // came.
        assertTrue(requests("primsg/create").isEmpty());

        // Without create.json the server answers the send with an error, and the toast shows the
        // error's message text.
        serveWithout("primsg/create.json");
        ((EditText) chat.findViewById(R.id.et_discuss_text)).setText("在吗");
        chat.findViewById(R.id.tv_discuss_send).performClick();
        waitFor(() -> "没有找到请求的内容".equals(toast()));
        // The failed send was still posted with the receiver and the text.
        assertPosted(requests("primsg/create").get(0), "to=10001", "content=在吗");
    }
}
