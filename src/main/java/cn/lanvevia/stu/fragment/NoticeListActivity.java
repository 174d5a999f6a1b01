/*
 * Shows a read-only list of notices passed in through the intent under "listNotice". Tapping a row
 * opens MessageVisitedActivity with that notice's title, time and text. The adapter draws every
 * title in bold. A tap turns the clicked row's title normal weight and gray before opening the
 * detail screen.
 */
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
import cn.lanvevia.stu.bean.NoticeData;
import cn.lanvevia.stu.bean.SystemMessage;

import java.util.ArrayList;

public class NoticeListActivity extends Activity {
    private ListView message_listview;
    private TextView tv_isempty;
    private View view;
    private SystemMessage mSystemMessage;

    private ArrayList<NoticeData> listNotice;
    private MessageAdapter mMessageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_system_message);
        message_listview = (ListView) findViewById(R.id.message_listview);
        tv_isempty = (TextView) findViewById(R.id.tv_isempty);
        mMessageAdapter = new MessageAdapter();

        // This assumes the extras exist and hold an ArrayList of NoticeData. The adapter reads
        // this list directly, so it must not be null.
        listNotice = (ArrayList<NoticeData>) getIntent().getExtras().getSerializable("listNotice");
        message_listview.setAdapter(mMessageAdapter);

        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The new style is set only on the row view that was tapped. getView inflates a
                // fresh bold row on every call, so the style is lost when that row is drawn again.
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.getPaint().setFakeBoldText(false);// 关闭粗体
                tv_title.setTextColor(getResources().getColor(R.color.lightgray));// 设置文本颜色为灰白色
                Intent intent = new Intent(NoticeListActivity.this, MessageVisitedActivity.class);
                intent.putExtra("title", mMessageAdapter.getItem(position).title);
                intent.putExtra("time", mMessageAdapter.getItem(position).ctime);
                intent.putExtra("info", mMessageAdapter.getItem(position).info);
                startActivity(intent);
            }
        });
        initTitleBar();
    }

    public void initTitleBar() {
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.action_title)).setText("公告");

    }

    /**
     * Back just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Positions are indexes into listNotice and also serve as item ids.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listNotice.size();
        }

        @Override
        public NoticeData getItem(int position) {
            return listNotice.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so each row starts
            // with a bold title.
            View view = View.inflate(NoticeListActivity.this, R.layout.item_system_message, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(listNotice.get(position).title);
            tv_title.getPaint().setFakeBoldText(true);// 粗体显示

            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time.setText(listNotice.get(position).ctime);

            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_info.setText(listNotice.get(position).info);

            return view;
        }
    }
}
