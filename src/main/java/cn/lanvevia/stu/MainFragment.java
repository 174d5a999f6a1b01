package cn.lanvevia.stu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.UnReadSysMsgBean;
import cn.lanvevia.stu.common.GloabalEvent;
import cn.lanvevia.stu.core.ConfirmDialog2;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.DownloadListener;
import cn.lanvevia.stu.fragment.DownloadService;
import cn.lanvevia.stu.fragment.MyCourseActivity;
import cn.lanvevia.stu.fragment.MyInfoActivity;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.T;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 主界面（名为 Fragment，实为 Activity）：底部五个标签 艺学 / 找课 / 租教室 / 艺术圈 / 我的，
 * 各标签页创建一次，切换时显示/隐藏。
 * 负责绑定新版本下载服务，并接收下载状态事件（GloabalEvent）。
 */
public class MainFragment extends FragmentActivity implements DownloadListener,
        RadioGroup.OnCheckedChangeListener, WebTaskListener {

    private static MainFragment instance;

    private static final int TAB_YIXUE = 0;
    private static final int TAB_FINDCOURSE = 1;
    private static final int TAB_RENTROOM = 2;
    private static final int TAB_CIRCLE = 3;
    private static final int TAB_SETTING = 4;

    private int[] tabIds = new int[]{R.id.tabbutton_yixue, R.id.tabbutton_findcourse,
            R.id.tabbutton_rentroom, R.id.tabbutton_circle, R.id.tabbutton_setting};
    private int[] tabTitles = new int[]{R.string.yixue, R.string.findcourse,
            R.string.rentroom, R.string.ArtCircle, R.string.mine};
    private int[] norIcons = new int[]{R.drawable.bt_tab_yixue_nor, R.drawable.bt_tab_findcourse_nor,
            R.drawable.bt_tab_rentroom_nor, R.drawable.bt_tab_circle_nor, R.drawable.bt_tab_setting_nor};
    private int[] selIcons = new int[]{R.drawable.bt_tab_yixue_sel, R.drawable.bt_tab_findcourse_sel,
            R.drawable.bt_tab_rentroom_sel, R.drawable.bt_tab_circle_sel, R.drawable.bt_tab_setting_sel};

    private RadioGroup tabGroup;
    private RadioButton[] tabButtons = new RadioButton[5];
    private Fragment[] fragments = new Fragment[5];
    private int currentTab = -1;

    /** 未读系统消息数，显示在艺学和我的标题栏 */
    private int unreadSysMsgNum;
    private WebTask unreadTask;

    private boolean isBound = false;
    private DownloadService downloadService;

    /** 当前存活的主界面（设置页的版本检查通过它绑定下载服务） */
    public static MainFragment newInstence() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        ContextApplication.mContextApp.setDownloadListener(this);
        EventBus.getDefault().register(this);

        tabGroup = (RadioGroup) findViewById(R.id.main_bottom);
        for (int i = 0; i < tabIds.length; i++) {
            tabButtons[i] = (RadioButton) findViewById(tabIds[i]);
            tabButtons[i].setText(tabTitles[i]);
            tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, norIcons[i], 0, 0);
        }
        tabGroup.setOnCheckedChangeListener(this);

        // 艺学页必须最先创建：它计算状态栏高度，其余标签页用作标题栏的上边距
        tabGroup.check(R.id.tabbutton_yixue);

        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * 读取打开主界面时带来的参数：
     * downloadFlg 启动页发现新版本；login_success 登录成功；page_from 来自注册成功（完善资料）或支付成功（进入学习）。
     */
    private void handleExtras(Intent intent) {
        if ("true".equals(intent.getStringExtra("downloadFlg"))) {
            intent.removeExtra("downloadFlg");
            final ConfirmDialog2 dialog = ConfirmDialog2.newInstance("", "检测到新版本，是否立即下载？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    bindDownloadService();
                }
            });
            dialog.show(getSupportFragmentManager(), "downloadDialog");
        }
        if (intent.getBooleanExtra("login_success", false)) {
            intent.removeExtra("login_success");
            tabGroup.check(R.id.tabbutton_setting);
            EventBus.getDefault().post(new CircleEvent(11, "MainFragment")); // 我的页头部显示登录用户
        }
        String pageFrom = intent.getStringExtra("page_from");
        if ("RegisterSuccessActivity".equals(pageFrom)) {
            // 注册成功后选择“完善资料”：进入我的页并打开个人资料
            intent.removeExtra("page_from");
            tabGroup.check(R.id.tabbutton_setting);
            EventBus.getDefault().post(new CircleEvent(11, "MainFragment"));
            startActivity(new Intent(this, MyInfoActivity.class));
        } else if ("PaySuccessActivity".equals(pageFrom)) {
            // 支付成功后选择“进入学习”：进入我的页并打开我的课程
            intent.removeExtra("page_from");
            tabGroup.check(R.id.tabbutton_setting);
            startActivity(new Intent(this, MyCourseActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_YIXUE:
                return new YiXueFragment(this, this);
            case TAB_FINDCOURSE:
                return new FindCourseFragment();
            case TAB_RENTROOM:
                return new RentRoomFragment(this, this);
            case TAB_CIRCLE:
                return new ArtCircleFragment();
            default:
                return new MoreFragment();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
            tabButtons[currentTab].setCompoundDrawablesWithIntrinsicBounds(0, norIcons[currentTab], 0, 0);
            tabButtons[currentTab].setTextColor(getResources().getColor(R.color.main_tab_text_nor));
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.fragment_container, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();
        tabButtons[index].setCompoundDrawablesWithIntrinsicBounds(0, selIcons[index], 0, 0);
        tabButtons[index].setTextColor(getResources().getColor(R.color.main_tab_text_sel));
        currentTab = index;
        updateUnreadLabel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录后查询未读系统消息数（WebTask 112）
        if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
            unreadTask = WebTask.newTask(112, this);
            unreadTask.execute(new HashMap<String, String>());
        }
    }

    /** 已创建视图的艺学页和我的页显示未读标记 */
    private void updateUnreadLabel() {
        if (fragments[TAB_YIXUE] != null && fragments[TAB_YIXUE].getView() != null) {
            ((YiXueFragment) fragments[TAB_YIXUE]).updateUnreadLabel(unreadSysMsgNum);
        }
        if (fragments[TAB_SETTING] != null && fragments[TAB_SETTING].getView() != null) {
            ((MoreFragment) fragments[TAB_SETTING]).updateUnreadLabel(unreadSysMsgNum);
        }
    }

    @Override
    public void onTaskComplete(int flag, Object obj) {
        if (obj != null && "0".equals(((GsonResponse) obj).getCode()) && ((GsonResponse) obj).getResult() != null) {
            unreadSysMsgNum = ((UnReadSysMsgBean) ((GsonResponse) obj).getResult()).getNum();
            updateUnreadLabel();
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

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DownloadService.DownloadBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /** 绑定下载服务：服务绑定即开始下载 Constants.APK_URL */
    public void bindDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        if (isBound) {
            if (downloadService != null) {
                downloadService.unbind();
            }
            unbindService(conn);
            isBound = false;
            downloadService = null;
        }
    }

    /** 下载失败后再次点击版本检查：重新下载 */
    @Override
    public void notifyDownload() {
        unbindDownloadService();
        bindDownloadService();
    }

    /** 下载服务与设置页发来的状态事件 */
    public void onEventMainThread(GloabalEvent event) {
        switch (event.getStatus()) {
            case -1:
                T.showShort(this, "新版本下载失败，请稍后重试");
                break;
            case 3:
                // 下载完成：安装下载的安装包
                if (FileManager.hasSdcard()) {
                    FileManager.updateAPK(this, event.getFilePath());
                } else {
                    FileManager.updateAPK2(this, event.getFilePath());
                }
                break;
            case 6:
                // 退出登录后回到首页
                tabGroup.check(R.id.tabbutton_yixue);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (unreadTask != null) {
            unreadTask.setTaskListener(null);
        }
        EventBus.getDefault().unregister(this);
        unbindDownloadService();
        ContextApplication.mContextApp.setDownloadListener(null);
        instance = null;
        super.onDestroy();
    }
}
