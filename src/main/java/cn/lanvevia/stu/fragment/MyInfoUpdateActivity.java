/*
 * Lets the user edit one profile field and send it to the server. onCreate reads a title, the
 * current value and a user id from the launching intent, maps the title to a request type through
 * getType, and fills the edit box. Tapping save runs task 81 with that type, the trimmed text and
 * the id. onTaskComplete turns the response code into a toast and, on any code it does not list,
 * treats the save as done: it updates the cached login user and posts a CircleEvent when the field
 * is the real name, then closes. onDestroy clears the task's listener.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.BaseActivity;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyInfoUpdateActivity extends BaseActivity implements WebTaskListener {

    WebTask webTask;
    private EditText nameEdt;
    private TextView saveTxtView;
    private String updateType;
    private String userId;
    private ImageView backTxtView;
    private TextView titleTxtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_myinfo);
        // initTitleBar has to run before the extras are read, because it assigns titleTxtView,
        // which is used for setText just below.
        initTitleBar();
        nameEdt = (EditText) findViewById(R.id.update_info);
        // initTitleBar looks up save_info again, so this field ends up holding the same view
        // either way.
        saveTxtView = (TextView) findViewById(R.id.save_info);
        saveTxtView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateMyInfo();
            }
        });
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            String title = data.getString("title");
            titleTxtView.setText("修改" + title);
            // getType returns null for any title it does not know, and the request then carries a
            // null type.
            updateType = getType(title);

            // A missing "val" extra leaves the box empty instead of showing the text "null".
            String value = data.getString("val") == null ? "" : data.getString("val");
            userId = data.getString("user_id");

            nameEdt.setText(value);
        }
    }

    public void initTitleBar() {
        backTxtView = (ImageView) findViewById(R.id.action_back);
        backTxtView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleTxtView = (TextView) findViewById(R.id.action_title);
        saveTxtView = (TextView) findViewById(R.id.save_info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes and returns true to consume the event; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void updateMyInfo() {
        // Flag 81 tags this request, and onTaskComplete acts only on results with that flag. A new
        // task is made on each tap and kept in the field so onDestroy can detach its listener.
        webTask = WebTask.newTask(81, this);
        execWebTask(webTask);
    }

    private void execWebTask(WebTask webTask) {
        // The value is trimmed before sending, so "  Li  " is sent as "Li".
        String name = nameEdt.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("type", updateType);
        map.put("value", name);
        map.put("id", userId);

        webTask.execute(map);
    }

    /**
     * Maps a title to the server field name by exact string match, so "校区数量" gives "campus_num".
     * Any other title, including null, gives null.
     */
    public String getType(String mTitle) {
        String type = null;
        if ("姓名".equals(mTitle)) {
            type = "realname";
        } else if ("教师资源".equals(mTitle)) {
            type = "org_name";
        } else if ("注册人名称".equals(mTitle)) {
            type = "linkman";
        } else if ("校区数量".equals(mTitle)) {
            type = "campus_num";
        }

        return type;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webTask != null) {
            webTask.setTaskListener(null);
        }
    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        // A null result is ignored and nothing is shown.
        if (obj != null) {
            GsonResponse response = (GsonResponse) obj;
            String code = response.getCode();
            switch (flags) {
                case 81:
                    // Codes 308001, 308003 and 308004 leave the screen open with no message. The
                    // failure codes listed with toasts also keep the screen open. Only an unlisted
                    // code reaches the success branch.
                    if ("308010".equals(code)) {
                        Toast.makeText(this, "保存失败,数据有误", Toast.LENGTH_LONG).show();
                    } else if ("308001".equals(code)) {
                        // no message for this code
                    } else if ("308002".equals(code)) {//用户名修改失败
                        Toast.makeText(this, "保存失败,用户名修改失败", Toast.LENGTH_LONG).show();
                    } else if ("308003".equals(code) || "308004".equals(code)) {
                        // no message for these codes
                    } else if ("308005".equals(code)) {
                        Toast.makeText(this, "保存失败,修改状态异常", Toast.LENGTH_LONG).show();
                    } else if ("308010".equals(code)) {
                        Toast.makeText(this, "保存失败,修改状态异常", Toast.LENGTH_LONG).show();
                    } else {
                        // On success the edited text is stored as the real name only when
                        // updateType selected the real name field.
                        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                        if ("realname".equals(updateType)) {
                        LoginUserBean bean = ContextApplication.mContextApp.getLoginUserInfo();
                        // The cached login user is changed in place and stored back. The same name
                        // is then saved under "USERNAME" in preferences.
                        bean.setRealname(nameEdt.getText().toString().trim());
                        ContextApplication.mContextApp.setLoginUserInfo(bean);
                        SPUtils.put(getApplicationContext(), "USERNAME", bean.getRealname());
                        CircleEvent event = new CircleEvent(7, "MyInfoUpdateActivity");
                        event.setUserName(nameEdt.getText().toString().trim());

                        // Posting to the default EventBus lets subscribers elsewhere pick up the
                        // new name without a reload.
                        EventBus.getDefault().post(event);
                        }
                        // The screen closes after any success, whichever field was edited.
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTaskError(int flags, int err_code) {
        // Only err_code 0 produces a message, the no-network toast. Other errors, time-outs and
        // cancels leave the screen as it is and show nothing.
        if (err_code == 0) {
            T.show(getApplicationContext(), "未检测到有效的移动网络接入点", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
    }

    @Override
    public void onTaskCanceled(int flags) {
    }
}
