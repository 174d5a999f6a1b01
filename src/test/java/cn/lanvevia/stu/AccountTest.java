package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.dialog.calender.WheelView;
import cn.lanvevia.stu.fragment.AccountManagerActivity;
import cn.lanvevia.stu.fragment.CamerSDKActivity;
import cn.lanvevia.stu.fragment.DownloadService;
import cn.lanvevia.stu.fragment.HelpWebViewActivity;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.LoginWithPwdActivity;
import cn.lanvevia.stu.fragment.LostPassWordActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.MyAddrUpdateActivity;
import cn.lanvevia.stu.fragment.MyInfoActivity;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;
import cn.lanvevia.stu.fragment.MyInfoUpdateActivity;
import cn.lanvevia.stu.fragment.RegisterActivity;
import cn.lanvevia.stu.fragment.RegisterSuccessActivity;
import cn.lanvevia.stu.fragment.SettingActivity;
import cn.lanvevia.stu.fragment.UserHelpActivity;
import cn.lanvevia.stu.fragment.YiJianActivity;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.SPUtils;
import server.StartRoutes;

/** Issue 4: the account jobs against the stand-in, which keeps users and SMS codes in memory. */
@Config(shadows = CityGeocoder.class)
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the error dialog last shown on this screen (in any fragment's manager), or null. */
    static String error(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return error(a.getSupportFragmentManager());
    }

    private static String error(FragmentManager fm) {
        String found = null;
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if ("errorDialog".equals(f.getTag())) {
                found = ((DialogFragment) f).getArguments().getString("msg");
            } else if (f.getChildFragmentManager() != null && error(f.getChildFragmentManager()) != null) {
                found = error(f.getChildFragmentManager());
            }
        }
        return found;
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Sends the SMS code from a screen and returns it as the phone receives it. */
    private static String sendCode(Activity a, int button, String mobile) {
        a.findViewById(button).performClick();
        waitFor(() -> StartRoutes.lastCode(mobile) != null);
        return StartRoutes.lastCode(mobile);
    }

    @Test
    public void smsLoginStoresTheUserAndMineShowsIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        assertTrue(login.findViewById(R.id.bt_send_code).isEnabled());
        type(login, R.id.et_code, sendCode(login, R.id.bt_send_code, "13800000001"));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);

        Intent main = started(login);
        assertEquals(MainFragment.class.getName(), main.getComponent().getClassName());
        assertEquals("1", SPUtils.getUID(login));
        assertEquals("李小艺", ContextApplication.mContextApp.getLoginUserInfo().getRealname());
        MainFragment mine = Robolectric.buildActivity(MainFragment.class, main).setup().get();
        TextView name = (TextView) mine.findViewById(R.id.tv_user_name_login);
        waitFor(() -> "李小艺".equals(name.getText().toString()));
    }

    @Test
    public void wrongCodeAndEmptyCodeShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000002");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的验证码", error(login));

        String code = sendCode(login, R.id.bt_send_code, "13800000002");
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "验证码错误".equals(error(login)));
        assertNull(ContextApplication.mContextApp.getLoginUserInfo());
    }

    @Test
    public void passwordLoginAndWrongPassword() {
        LoginWithPwdActivity login = Robolectric.buildActivity(LoginWithPwdActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "abc999");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(error(login)));

        type(login, R.id.et_login_password, "abc123");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("2", SPUtils.getUID(login));
        assertEquals(MainFragment.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void registerThenLoggedIn() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, "13900000009");
        type(reg, R.id.et_vcode, sendCode(reg, R.id.iv_get_vcode, "13900000009"));
        type(reg, R.id.et_password, "qwe123");
        type(reg, R.id.et_repassword, "qwe123");
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        reg.findViewById(R.id.bt_register).performClick();
        Intent[] done = new Intent[1];
        waitFor(() -> (done[0] = started(reg)) != null);
        assertEquals(RegisterSuccessActivity.class.getName(), done[0].getComponent().getClassName());

        Activity success = Robolectric.buildActivity(RegisterSuccessActivity.class, done[0]).setup().get();
        success.findViewById(R.id.tv_suibian).performClick();
        waitFor(success::isFinishing);
        assertTrue(started(success).getBooleanExtra("login_success", false));
        assertEquals("13900000009", ContextApplication.mContextApp.getLoginUserInfo().getMobile());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void lostPasswordThenTheNewOneLogsIn() {
        LostPassWordActivity lost = Robolectric.buildActivity(LostPassWordActivity.class).setup().get();
        type(lost, R.id.et_phone, "13700000000");
        lost.findViewById(R.id.bt_send_code).performClick();
        waitFor(() -> "该手机号还未注册，请先去注册".equals(error(lost)));

        type(lost, R.id.et_phone, "13800000001");
        type(lost, R.id.et_code, sendCode(lost, R.id.bt_send_code, "13800000001"));
        type(lost, R.id.et_password, "new456");
        lost.findViewById(R.id.re_password).performClick();
        waitFor(() -> "密码修改成功,请重新登录  ".equals(ShadowToast.getTextOfLatestToast()));

        LoginWithPwdActivity login = Robolectric.buildActivity(LoginWithPwdActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "new456");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", SPUtils.getUID(login));
    }

    /** Logs user 2 (林小雨) in, as the login screen leaves it. */
    private static void loggedIn() {
        SPUtils.putUID(ContextApplication.appContext, "2");
        ContextApplication.mContextApp.setLoginUserInfo(new Gson().fromJson("{\"id\":\"2\"}", LoginUserBean.class));
    }

    @Test
    public void profileSavesSexBirthdayAndName() {
        loggedIn();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        TextView name = (TextView) info.findViewById(R.id.txt_my_name);
        waitFor(() -> "林小雨".equals(name.getText().toString()));

        info.findViewById(R.id.layout_sex).performClick();
        info.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment sexDlg = (android.app.DialogFragment) info.getFragmentManager().findFragmentByTag("sex");
        sexDlg.getDialog().findViewById(R.id.radio0).performClick();
        TextView sex = (TextView) info.findViewById(R.id.txt_sex);
        waitFor(() -> "男".equals(sex.getText().toString()));

        info.findViewById(R.id.layout_age).performClick();
        info.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment cal = (android.app.DialogFragment) info.getFragmentManager().findFragmentByTag("calender");
        WheelView year = (WheelView) cal.getDialog().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() - 10);
        cal.getDialog().findViewById(R.id.btn_datetime_sure).performClick();
        TextView age = (TextView) info.findViewById(R.id.txt_age);
        waitFor(() -> "10".equals(age.getText().toString()));

        info.findViewById(R.id.layout_my_name).performClick();
        Activity edit = Robolectric.buildActivity(MyInfoUpdateActivity.class, started(info)).setup().get();
        type(edit, R.id.update_info, "林雨");
        edit.findViewById(R.id.save_info).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("林雨", ContextApplication.mContextApp.getLoginUserInfo().getRealname());
    }

    @Test
    public void settingsVersionCheckAboutAndLogout() {
        loggedIn();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.nb_ver_check).performClick();
        waitFor(() -> "您当前版本是最新版本".equals(error(set)));

        set.findViewById(R.id.nb_about).performClick();
        Intent about = started(set);
        assertEquals(HelpWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(CompressUrl.getDocAbout(), about.getStringExtra("url"));

        set.findViewById(R.id.btn_exit).performClick();
        set.getSupportFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        confirm.getView().findViewById(R.id.widget_dialog_onebutton_btnOk).performClick();
        assertTrue(set.isFinishing());
        assertEquals("", SPUtils.getUID(set));
        assertNull(ContextApplication.mContextApp.getLoginUserInfo());
    }

    @Test
    public void addressFromTheSuggestionsAndAvatarAreSaved() throws Exception {
        loggedIn();
        Activity addr = Robolectric.buildActivity(MyAddrUpdateActivity.class).setup().get();
        type(addr, R.id.searchkey, "王府井大街");
        waitFor(() -> ((android.widget.ListView) addr.findViewById(R.id.list_view)).getCount() > 0);
        addr.findViewById(R.id.save_info).performClick();
        waitFor(addr::isFinishing);
        assertEquals("王府井大街", ContextApplication.mContextApp.getLoginUserInfo().getAddr());

        // the picture picked in the album comes back to the profile, which uploads it
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(new java.util.ArrayList<String>(java.util.Collections.singletonList(photo.getPath())));
        info.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(100 /* the profile's album request */, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
        waitFor(() -> String.valueOf(ContextApplication.mContextApp.getLoginUserInfo().getHeadimg()).contains("img/head_2_"));
    }

    @Test
    public void feedbackHelpPagesAndChangePassword() {
        loggedIn();
        Activity yijian = Robolectric.buildActivity(YiJianActivity.class).setup().get();
        yijian.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) yijian.findViewById(R.id.rb_yijian_1)).setChecked(true);
        type(yijian, R.id.et_opinion, "希望增加更多书法课程");
        yijian.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "添加成功,谢谢您的反馈".equals(error((FragmentActivity) yijian)));
        assertTrue(StartRoutes.feedback().contains("1:希望增加更多书法课程"));

        Activity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        help.findViewById(R.id.tv_tuikuan).performClick();
        Intent page = started(help);
        assertEquals("退款维权", page.getStringExtra("title"));
        Activity web = Robolectric.buildActivity(HelpWebViewActivity.class, page).setup().get();
        assertEquals("退款维权", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        assertEquals(CompressUrl.getDocRights(), shadowOf((android.webkit.WebView) web.findViewById(R.id.id_web)).getLastLoadedUrl());

        Activity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        account.findViewById(R.id.tv_repass).performClick();
        assertEquals(LostPassWordActivity.class.getName(), started(account).getComponent().getClassName());
    }

    @Test
    public void newVersionIsDownloadedAndOfferedForInstall() {
        loggedIn();
        // the device has an SD card (without one the app writes MODE_WORLD_READABLE files, which Android 7+ refuses)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StartRoutes.setLatestVersion("9.9");
        try {
            MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
            // the system's part: binding DownloadService hands over its binder
            org.robolectric.android.controller.ServiceController<DownloadService> service =
                    Robolectric.buildService(DownloadService.class);
            Intent bind = new Intent(main, DownloadService.class);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    bind.getComponent(), service.get().new DownloadBinder());

            SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
            set.findViewById(R.id.nb_ver_check).performClick();
            waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
            assertEquals(SERVER.baseUrl() + "api/stu.apk", Constants.APK_URL);

            service.create().get().onBind(bind);
            waitFor(() -> ContextApplication.isDownloading == 2);
            assertEquals(64 * 1024, new java.io.File(FileManager.getSdSavePath(), "stu.apk").length());
            // the main screen offers the downloaded package for install
            waitFor(() -> {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
            assertTrue(shadowOf(main).getNextStartedActivity().getData().getPath().endsWith("/stu.apk"));
        } finally {
            StartRoutes.setLatestVersion("1.0");
            ContextApplication.isDownloading = 0;
        }
    }

    @Test
    public void subjectsChosenFromTheCategoriesAreSaved() {
        loggedIn();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_subject).performClick();
        Activity choice = Robolectric.buildActivity(MajorCategoryChoiceActivity.class, started(info)).setup().get();
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) choice.findViewById(R.id.elv_category);
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        groups.expandGroup(1);
        android.view.View child = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        HomeTest.findGrid(child).performItemClick(null, 0, 0);
        choice.findViewById(R.id.action_next).performClick();
        TextView subject = (TextView) info.findViewById(R.id.txt_subject);
        // the page closes a second after the reply
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return subject.getText().toString().contains("素描");
        });
        assertEquals("素描", ContextApplication.mContextApp.getLoginUserInfo().getMajor().get(0).getMajor_name());
    }

    /** The phone's photo album (MediaStore): one picture. */
    public static class Album extends android.content.ContentProvider {
        static final String PHOTO = "/sdcard/DCIM/Camera/p1.jpg";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{PHOTO});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPickReturnsThePictureTapped() {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new Album());
        CameraSdkParameterInfo single = new CameraSdkParameterInfo();
        single.setSingle_mode(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CamerSDKActivity.class)
                .setAction(CamerSDKActivity.ACTION_PHOTO_PICK).putExtra("extra_camerasdk_parameter", single);
        Activity pick = Robolectric.buildActivity(CamerSDKActivity.class, open).setup().get();
        android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.gv_list);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        CameraSdkParameterInfo back = (CameraSdkParameterInfo) shadowOf(pick).getResultIntent().getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(Album.PHOTO, back.getImage_list().get(0));
    }
}
