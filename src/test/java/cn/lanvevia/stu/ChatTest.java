/*
 * Runs a chat flow end to end. An incoming message from the teacher's chat account is imported
 * first. The test then opens a teacher's page, taps the inquire button, logs in on the screen that
 * tap asks for, taps again to reach the chat, and sends two messages through it. Finally it opens
 * the main screen's settings tab, follows the news entry to the conversation list, and checks that
 * the row showing the last sent text has its unread count hidden.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.ArrayList;

import org.junit.Test;

import cn.lanvevia.stu.fragment.ChatAllHistoryActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;

/** Logged in through the app, a user chats from a page's 咨询 and finds the chat under 我的 → 消息. */
public class ChatTest extends AppTest {

    /**
     * Depth-first search for the first EditText under v, or null if there is none. The chat's
     * message box is taken to be the first one found.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chatFromATeachersPageIsListedInMessages() {
        // the teacher has written first: an unread message waits in the conversation
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("138000002012");
        m.addBody(new TextMessageBody("周末班还有名额"));
        // The message is imported before any screen opens, so the chat screen loads it with the
        // history.
        EMChatManager.getInstance().importMessage(m, true);

        Activity teacher = open(TechHomePageActivity.class, intent(TechHomePageActivity.class, "teacher_id", "201"));
        waitText(teacher, "王雅琴");
        // Tapped while logged out, the button asks for the login screen, and logIn drives that
        // screen. The second tap then asks for the chat.
        teacher.findViewById(R.id.btn_inquire).performClick();
        logIn(next(teacher), "13800000004");
        teacher.findViewById(R.id.btn_inquire).performClick();
        Activity chat = open(ChatActivity.class, next(teacher));
        waitText(chat, "与王雅琴聊天", "王雅琴：周末班还有名额");
        View decor = chat.getWindow().getDecorView();
        ArrayList<View> send = new ArrayList<View>();
        // The send button is found by its label rather than by an id.
        decor.findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        for (String text : new String[]{"请问周末有课吗", "可以约试听吗"}) {
            // Each text is typed into the box and sent before the next one is typed.
            input(decor).setText(text);
            send.get(0).performClick();
        }
        waitText(chat, "我：请问周末有课吗", "我：可以约试听吗");

        // The main screen is opened without an intent, as from the launcher.
        MainFragment main = open(MainFragment.class, null);
        main.findViewById(R.id.tabbutton_setting).performClick();
        shown(main).getView().findViewById(R.id.nb_news).performClick();
        Activity messages = open(ChatAllHistoryActivity.class, next(main));
        View row = row((ListView) messages.findViewById(R.id.list), "可以约试听吗");
        // The unread count is expected to be hidden because the conversation was viewed in the
        // chat screen.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());
    }
}
