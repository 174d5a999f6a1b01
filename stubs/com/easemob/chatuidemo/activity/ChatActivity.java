// Stand-in for the Easemob demo's chat screen com.easemob.chatuidemo.activity.ChatActivity (the
// Easemob chat SDK is not served by Maven Central): a plain screen for the conversation with the user
// its callers send ("userId", shown as "userName" when there is one). It lists the messages that the
// chat stand-in holds for that user, sends what is typed, and marks the conversation read on opening.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class ChatActivity extends Activity {

    private String userId;
    private String who;
    private EMConversation conversation;
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        who = userName == null || userName.isEmpty() ? userId : userName;
        conversation = EMChatManager.getInstance().getConversation(userId);
        conversation.resetUnreadMsgCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setPadding(0, 24, 0, 24);
        titleView.setText("与" + who + "聊天");
        root.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView = new ListView(this);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setHint("输入消息");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button sendBtn = new Button(this);
        sendBtn.setText("发送");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.addBody(new TextMessageBody(text));
                    conversation.addMessage(message);
                    input.setText("");
                    showMessages();
                }
            }
        });
        inputRow.addView(sendBtn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(inputRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        showMessages();
    }

    /** One line a message, oldest first: who wrote it, then the text. */
    private void showMessages() {
        adapter.clear();
        for (EMMessage m : conversation.getAllMessages()) {
            adapter.add((userId.equals(m.getFrom()) ? who : "我") + "：" + ((TextMessageBody) m.getBody()).getMessage());
        }
        listView.setSelection(adapter.getCount() - 1);
    }
}
