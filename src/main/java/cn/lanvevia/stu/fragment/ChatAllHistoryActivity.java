package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.NoticeBean;
import cn.lanvevia.stu.bean.UnReadSysMsgBean;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息：系统消息、公告和所有聊天会话
 */
public class ChatAllHistoryActivity extends Activity implements WebTaskListener {

	private ListView listView;
	private View noticeView;
	private TextView sysUnreadTxtView;
	private TextView noticeNumTxtView;
	private ConversationAdapter adapter;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private NoticeBean mNoticeBean;
	private WebTask unreadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_history);
		initTitleBar();

		listView = (ListView) findViewById(R.id.list);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入聊天页面
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
				intent.putExtra("userId", conversation.getUserName());
				intent.putExtra("userName", "");
				startActivity(intent);
			}
		});

		// 系统消息
		sysUnreadTxtView = (TextView) findViewById(R.id.unread_msg_number);
		findViewById(R.id.rl_xitongxiaoxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatAllHistoryActivity.this, SystemMessageActivity.class));
			}
		});

		// 公告：有公告时才显示
		noticeView = findViewById(R.id.ll_notice);
		noticeNumTxtView = (TextView) findViewById(R.id.message_title);
		noticeView.setVisibility(View.GONE);
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatAllHistoryActivity.this, NoticeListActivity.class);
				intent.putExtra("listNotice", mNoticeBean.data);
				startActivity(intent);
			}
		});
		LoadNotice.getNoticeMessage(1, new LoadNotice.Readay() {
			@Override
			public void isReaday(boolean flag, NoticeBean bean) {
				if (flag) {
					mNoticeBean = bean;
					noticeNumTxtView.setText("公告(" + bean.data.size() + ")");
					noticeView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		// 未读系统消息数
		unreadTask = WebTask.newTask(112, this);
		unreadTask.execute(new HashMap<String, String>());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unreadTask != null) {
			unreadTask.setTaskListener(null);
		}
	}

	private void initTitleBar() {
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.action_title)).setText("消息");
	}

	/**
	 * 重新读取会话列表，最近有消息的排在前面
	 */
	private void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskComplete(int flag, Object obj) {
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			if ("0".equals(response.getCode()) && response.getResult() != null) {
				int num = ((UnReadSysMsgBean) response.getResult()).getNum();
				sysUnreadTxtView.setText(String.valueOf(num));
				sysUnreadTxtView.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	public void onTaskError(int flag, int typ) {
	}

	@Override
	public void onTaskTimeUp(int flag) {
	}

	@Override
	public void onTaskCanceled(int flag) {
	}

	class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChatAllHistoryActivity.this, R.layout.row_chat_history, null);
			}
			EMConversation conversation = conversationList.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(conversation.getUserName());
			TextView unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
			if (conversation.getUnreadMsgCount() > 0) {
				unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
				unreadView.setVisibility(View.VISIBLE);
			} else {
				unreadView.setVisibility(View.INVISIBLE);
			}
			EMMessage lastMessage = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.message)).setText(((TextMessageBody) lastMessage.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(
					new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastMessage.getMsgTime())));
			return convertView;
		}
	}
}
