/*
 * Drives the app's account screens under Robolectric against the routes of StartRoutes. It covers
 * SMS and password login, registration, lost password, profile editing (sex, birthday, name,
 * address, avatar, subjects), settings (version check, download, logout), feedback and help pages.
 * Each test opens screens through AppTest helpers, taps views, and uses waitFor for asynchronous
 * replies before checking views, toasts, error dialogs, preferences and the logged-in user in
 * ContextApplication. error finds the last error dialog's message anywhere in the fragment tree,
 * and sendCode reads the SMS code straight from the routes. The download tests restore the latest
 * version and ContextApplication.isDownloading in finally.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.common.Constants;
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
import cn.lanvevia.stu.fragment.MyInfoUpdateActivity;
import cn.lanvevia.stu.fragment.RegisterActivity;
import cn.lanvevia.stu.fragment.RegisterSuccessActivity;
import cn.lanvevia.stu.fragment.SettingActivity;
import cn.lanvevia.stu.fragment.UserHelpActivity;
import cn.lanvevia.stu.fragment.YiJianActivity;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.SPUtils;
import server.StartRoutes;

/** The account jobs against the stand-in, which keeps users and SMS codes in memory. */
@Config(shadows = CityGeocoder.class)
public class AccountTest extends AppTest {

    /** The message of the error dialog last shown on this screen (in any fragment's manager), or null. */
    static String error(FragmentActivity a) {
        // Runs pending transactions first so a dialog committed during the click is already in the
        // manager's list.
        a.getSupportFragmentManager().executePendingTransactions();
        return error(a.getSupportFragmentManager());
    }

    private static String error(FragmentManager fm) {
        String found = null;
        // A null fragment list is treated as empty, and null entries in the list give no message.
        for (Fragment f : fm.getFragments() != null ? fm.getFragments() : java.util.Collections.<Fragment>emptyList()) {
            // A fragment tagged errorDialog gives its msg argument; any other fragment is searched
            // through its child manager, so dialogs shown from nested fragments are found too.
            String msg = f == null ? null : "errorDialog".equals(f.getTag())
                    ? ((DialogFragment) f).getArguments().getString("msg") : error(f.getChildFragmentManager());
            // A later match overwrites an earlier one, so the last error dialog in list order
            // wins.
            found = msg != null ? msg : found;
        }
        return found;
    }

    /** Sends the SMS code from a screen and returns it as the phone receives it (not one an earlier test left). */
    private static String sendCode(Activity a, int button, String mobile) {
        // The code already stored for this number is read before the tap, so a code left by an
        // earlier test is not taken as the new one.
        String earlier = StartRoutes.lastCode(mobile);
        a.findViewById(button).performClick();
        // Waits until the routes hold a code different from the one read before the tap.
        waitFor(() -> StartRoutes.lastCode(mobile) != null && !StartRoutes.lastCode(mobile).equals(earlier));
        return StartRoutes.lastCode(mobile);
    }

    @Test
    public void smsLoginStoresTheUserAndMineShowsIt() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, "13800000001");
        assertTrue(login.findViewById(R.id.bt_send_code).isEnabled());
        type(login, R.id.et_code, sendCode(login, R.id.bt_send_code, "13800000001"));
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the login screen; next returns the intent it started.
        waitFor(login::isFinishing);

        // MainFragment is started as an activity; the check is on the intent's target class.
        Intent main = next(login);
        assertEquals(MainFragment.class.getName(), main.getComponent().getClassName());
        // The account for 13800000001 has user id 1 and the name 李小艺.
        assertEquals("1", SPUtils.getUID(login));
        assertEquals("李小艺", ContextApplication.mContextApp.getLoginUserInfo().getRealname());
        MainFragment mine = open(MainFragment.class, main);
        TextView name = (TextView) mine.findViewById(R.id.tv_user_name_login);
        // The name view is filled after a reply, so the check waits for it.
        waitFor(() -> "李小艺".equals(name.getText().toString()));
    }

    @Test
    public void wrongCodeAndEmptyCodeShowTheirMessages() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, "13800000002");
        login.findViewById(R.id.login_btn).performClick();
        // Checked right after the click with no wait, so the message must already be showing when
        // the click returns.
        assertEquals("请输入正确的验证码", error(login));

        String code = sendCode(login, R.id.bt_send_code, "13800000002");
        // Types a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // else 000000.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "验证码错误".equals(error(login)));
        assertNull(ContextApplication.mContextApp.getLoginUserInfo());
    }

    @Test
    public void passwordLoginAndWrongPassword() {
        LoginWithPwdActivity login = open(LoginWithPwdActivity.class, null);
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "abc999");
        login.findViewById(R.id.bt_login).performClick();
        // abc999 is not this account's password; abc123 below is.
        waitFor(() -> "用户名或密码错误".equals(error(login)));

        type(login, R.id.et_login_password, "abc123");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("2", SPUtils.getUID(login));
        // Reading PASSWORD with default "" gives "" only if nothing non-empty is stored under that
        // key.
        assertEquals("", SPUtils.get(login, "PASSWORD", "")); // the password's hash is not kept on the phone
        assertEquals(MainFragment.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void registerThenLoggedIn() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        type(reg, R.id.et_phone, "13900000009");
        type(reg, R.id.et_vcode, sendCode(reg, R.id.iv_get_vcode, "13900000009"));
        type(reg, R.id.et_password, "qwe123");
        type(reg, R.id.et_repassword, "qwe123");
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        reg.findViewById(R.id.bt_register).performClick();
        // A one-slot array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] done = new Intent[1];
        waitFor(() -> (done[0] = next(reg)) != null);
        assertEquals(RegisterSuccessActivity.class.getName(), done[0].getComponent().getClassName());

        Activity success = open(RegisterSuccessActivity.class, done[0]);
        success.findViewById(R.id.tv_suibian).performClick();
        waitFor(success::isFinishing);
        assertTrue(next(success).getBooleanExtra("login_success", false));
        assertEquals("13900000009", ContextApplication.mContextApp.getLoginUserInfo().getMobile());
        // The register screen is finished as well as the success screen.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerSuccessAndSettingsShowAgainAfterTheScreenTurns() {
        login("2"); // 林小雨
        ActivityController<SettingActivity> set = Robolectric.buildActivity(SettingActivity.class).setup();
        // recreate destroys and rebuilds the activity as a configuration change does; the screen
        // must still show its texts afterwards.
        set.recreate();
        assertTrue(screen(set.get()).contains("版本检查"));
        ActivityController<RegisterSuccessActivity> done = Robolectric.buildActivity(RegisterSuccessActivity.class,
                intent(RegisterSuccessActivity.class, "mobile", "13900000009", "password", "qwe123")).setup();
        done.recreate();
        assertTrue(screen(done.get()).contains("注册成功"));
    }

    @Test
    public void myInfoShowsAgainAfterTheScreenTurnsWithTheDateOpen() {
        login("2"); // 林小雨
        ActivityController<MyInfoActivity> page = Robolectric.buildActivity(MyInfoActivity.class).setup();
        waitText(page.get(), "13800000002");
        page.get().findViewById(R.id.layout_age).performClick();
        // Opens the date dialog and commits it, so the recreate below has a live dialog fragment
        // to restore.
        page.get().getFragmentManager().executePendingTransactions();
        page.recreate();
        MyInfoActivity info = page.get();
        waitText(info, "13800000002");
        // the date box that was open has closed; a tap opens one that answers
        info.getFragmentManager().executePendingTransactions();
        // The restored CalendarDlgFragment has no listener and dismisses itself in onCreate, so no
        // fragment tagged calender remains.
        assertNull(info.getFragmentManager().findFragmentByTag("calender"));
        info.findViewById(R.id.layout_age).performClick();
        info.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment cal = (android.app.DialogFragment) info.getFragmentManager().findFragmentByTag("calender");
        // Confirming without turning the wheels picks today's date, which gives age 0.
        cal.getDialog().findViewById(R.id.btn_datetime_sure).performClick();
        TextView age = (TextView) info.findViewById(R.id.txt_age);
        waitFor(() -> "0".equals(age.getText().toString()));
        // taking a photo for the head (this machine has no camera app)
        info.findViewById(R.id.click_header).performClick();
        // The header tap shows a popup; its take-photo button is looked up in the latest popup
        // window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertEquals(info.getString(R.string.camerasdk_msg_no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostPasswordThenTheNewOneLogsIn() {
        LostPassWordActivity lost = open(LostPassWordActivity.class, null);
        type(lost, R.id.et_phone, "13700000000");
        lost.findViewById(R.id.bt_send_code).performClick();
        // Asking for a code for a number with no account shows this error.
        waitFor(() -> "该手机号还未注册，请先去注册".equals(error(lost)));

        type(lost, R.id.et_phone, "13800000001");
        type(lost, R.id.et_code, sendCode(lost, R.id.bt_send_code, "13800000001"));
        type(lost, R.id.et_password, "new456");
        lost.findViewById(R.id.re_password).performClick();
        // showedToast checks every toast shown so far, not only the latest, and matches the text
        // exactly, trailing spaces included.
        waitFor(() -> ShadowToast.showedToast("密码修改成功,请重新登录  ")); // the send-code reply's toast may come after it

        LoginWithPwdActivity login = open(LoginWithPwdActivity.class, null);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "new456");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", SPUtils.getUID(login));
    }

    @Test
    public void profileSavesSexBirthdayAndName() {
        login("2"); // 林小雨
        MyInfoActivity info = open(MyInfoActivity.class, null);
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
        // Ten items back on the year wheel is ten years before the current year, with today's
        // month and day kept, so the age shown is 10.
        year.setCurrentItem(year.getCurrentItem() - 10);
        cal.getDialog().findViewById(R.id.btn_datetime_sure).performClick();
        TextView age = (TextView) info.findViewById(R.id.txt_age);
        waitFor(() -> "10".equals(age.getText().toString()));

        info.findViewById(R.id.layout_my_name).performClick();
        // The name row starts MyInfoUpdateActivity, which is opened with that started intent.
        Activity edit = open(MyInfoUpdateActivity.class, next(info));
        type(edit, R.id.update_info, "林雨");
        edit.findViewById(R.id.save_info).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("林雨", ContextApplication.mContextApp.getLoginUserInfo().getRealname());
    }

    @Test
    public void settingsVersionCheckAboutAndLogout() {
        login("2"); // 林小雨
        SettingActivity set = open(SettingActivity.class, null);
        set.findViewById(R.id.nb_ver_check).performClick();
        // The server's latest version is not newer here, and the version check reports that in an
        // error dialog.
        waitFor(() -> "您当前版本是最新版本".equals(error(set)));

        set.findViewById(R.id.nb_about).performClick();
        Intent about = next(set);
        assertEquals(HelpWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(CompressUrl.getDocAbout(), about.getStringExtra("url"));

        set.findViewById(R.id.btn_exit).performClick();
        set.getSupportFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        // OK on the confirm dialog logs out: the activity finishes, the stored user id becomes
        // empty and no user remains in ContextApplication.
        confirm.getView().findViewById(R.id.widget_dialog_onebutton_btnOk).performClick();
        assertTrue(set.isFinishing());
        assertEquals("", SPUtils.getUID(set));
        assertNull(ContextApplication.mContextApp.getLoginUserInfo());
    }

    @Test
    public void anAddressTypedBeforeTheScreenTurnsStaysInTheField() {
        login("2");
        ActivityController<MyAddrUpdateActivity> page = Robolectric.buildActivity(MyAddrUpdateActivity.class).setup();
        type(page.get(), R.id.searchkey, "王府井大街");
        // The typed text must survive the rebuild.
        page.recreate();
        assertEquals("王府井大街", ((EditText) page.get().findViewById(R.id.searchkey)).getText().toString());
    }

    @Test
    public void addressFromTheSuggestionsIsSaved() {
        login("2");
        Activity addr = open(MyAddrUpdateActivity.class, null);
        type(addr, R.id.searchkey, "王府井大街");
        // Once the list has rows, saving without tapping a suggestion stores the typed text as the
        // address.
        waitFor(() -> ((ListView) addr.findViewById(R.id.list_view)).getCount() > 0);
        addr.findViewById(R.id.save_info).performClick();
        waitFor(addr::isFinishing);
        assertEquals("王府井大街", ContextApplication.mContextApp.getLoginUserInfo().getAddr());
    }

    @Test
    public void theTappedSuggestionIsSaved() {
        login("2"); // 林小雨
        Activity addr = open(MyAddrUpdateActivity.class, null);
        type(addr, R.id.searchkey, "王府井大街");
        ListView list = (ListView) addr.findViewById(R.id.list_view);
        // Exactly two suggestions are expected for this text; tapping the row with 西城区 makes the
        // saved address the full 北京西城区王府井大街.
        waitFor(() -> list.getCount() == 2);
        row(list, "西城区").performClick();
        addr.findViewById(R.id.save_info).performClick();
        waitFor(addr::isFinishing);
        // the profile, as the server now has it
        waitText(open(MyInfoActivity.class, null), "北京西城区王府井大街");
    }

    /** The phone's photo album (MediaStore): one picture. */
    public static class Album extends ContentProvider {
        /**
         * Path returned by every query; it is set before the provider is registered.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, selection or order, gets one row whose DATA column
            // holds photo.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{photo});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query matters here; the other methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        login("2");
        // A real 40 by 40 PNG, so the picker and the upload have image data to read.
        File photo = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Album.photo = photo.getPath();
        // Registered under MediaStore's authority, so the app's media queries reach Album.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());

        MyInfoActivity info = open(MyInfoActivity.class, null);
        info.findViewById(R.id.click_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent album = next(info);
        // The intent from the pick-photo button opens the picker screen, whose grid must show the
        // single photo.
        Activity pick = open(CamerSDKActivity.class, album);
        GridView grid = (GridView) pick.findViewById(R.id.gv_list);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(pick.isFinishing());
        // The picker's result code and intent are delivered to MyInfoActivity as the answer to the
        // album intent.
        shadowOf(info).receiveResult(album, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // String.valueOf turns a still-null head image into "null", so polling goes on without a
        // NullPointerException until the path contains img/head_2_ for user 2.
        waitFor(() -> String.valueOf(ContextApplication.mContextApp.getLoginUserInfo().getHeadimg()).contains("img/head_2_"));
    }

    @Test
    public void feedbackHelpPagesAndChangePassword() {
        login("2"); // 林小雨
        Activity yijian = open(YiJianActivity.class, null);
        yijian.findViewById(R.id.bt_submit).performClick();
        // Submitting with no feedback type chosen shows this toast.
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) yijian.findViewById(R.id.rb_yijian_1)).setChecked(true);
        type(yijian, R.id.et_opinion, "希望增加更多书法课程");
        yijian.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "添加成功,谢谢您的反馈".equals(error((FragmentActivity) yijian)));
        // The routes record feedback as type, colon and text; rb_yijian_1 gives type 1.
        assertTrue(StartRoutes.feedback().contains("1:希望增加更多书法课程"));

        Activity help = open(UserHelpActivity.class, null);
        help.findViewById(R.id.tv_tuikuan).performClick();
        Intent page = next(help);
        assertEquals("退款维权", page.getStringExtra("title"));
        Activity web = open(HelpWebViewActivity.class, page);
        assertEquals("退款维权", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        // The web page loads CompressUrl.getDocRights() and shows the title passed in the intent.
        assertEquals(CompressUrl.getDocRights(), shadowOf((android.webkit.WebView) web.findViewById(R.id.id_web)).getLastLoadedUrl());

        Activity account = open(AccountManagerActivity.class, null);
        account.findViewById(R.id.tv_repass).performClick();
        assertEquals(LostPassWordActivity.class.getName(), next(account).getComponent().getClassName());
    }

    @Test
    public void newVersionIsDownloadedAndOfferedForInstall() {
        // the device has an SD card: the package goes to its download folder
        downloadAndInstall(android.os.Environment.MEDIA_MOUNTED, new File(FileManager.getSdSavePath()));
    }

    @Test
    public void newVersionIsDownloadedWithoutAnSdCard() {
        // no SD card: the package goes to the app's own files
        downloadAndInstall(android.os.Environment.MEDIA_REMOVED, RuntimeEnvironment.getApplication().getFilesDir());
    }

    @Test
    public void aNewVersionReplacesAnEarlierDownloadWithoutAnSdCard() throws Exception {
        // a package left in the app's files by an earlier download
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        try (FileOutputStream old = new FileOutputStream(new File(dir, Constants.APK_NAME))) {
            // A 1000-byte file under the package's name; the later check for 65536 bytes shows it
            // was replaced rather than appended to, which would give 66536.
            old.write(new byte[1000]);
        }
        downloadAndInstall(android.os.Environment.MEDIA_REMOVED, dir);
    }

    /** 设置 → 版本检查 finds a new version; the service downloads it into dir; the installer is offered, and again on the next 版本检查. */
    private void downloadAndInstall(String storageState, File dir) {
        login("2"); // 林小雨
        // The storage state decides between the SD folder and getFilesDir, and each caller passes
        // the matching dir.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(storageState);
        // A version above the app's makes the check offer a download; finally puts back 1.0 and
        // resets isDownloading for the tests that follow.
        StartRoutes.setLatestVersion("9.9");
        try {
            MainFragment main = open(MainFragment.class, null);
            // the system's part: binding DownloadService hands over its binder
            org.robolectric.android.controller.ServiceController<DownloadService> service =
                    Robolectric.buildService(DownloadService.class);
            Intent bind = new Intent(main, DownloadService.class);
            // Robolectric performs no real binding; this makes bindService for this intent hand
            // back the service's DownloadBinder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    bind.getComponent(), service.get().new DownloadBinder());

            SettingActivity set = open(SettingActivity.class, null);
            set.findViewById(R.id.nb_ver_check).performClick();
            // Waits until the app has bound the service after the version check.
            waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
            assertEquals(SERVER.baseUrl() + "api/" + Constants.APK_NAME, Constants.APK_URL);

            // The service is created and bound only now, and the test then waits for isDownloading
            // to reach 2.
            service.create().get().onBind(bind);
            waitFor(() -> ContextApplication.isDownloading == 2);
            File apk = new File(dir, Constants.APK_NAME);
            // The finished file must be 64 KiB, that is 65536 bytes.
            assertEquals(64 * 1024, apk.length());
            // the main screen offers the downloaded package for install
            waitFor(() -> {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
            // getNextStartedActivity also removes that intent from the queue that
            // peekNextStartedActivity read.
            assertEquals(apk.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
            // and so does the notification's 文件下载完成
            android.app.Notification done = shadowOf((android.app.NotificationManager) main.getSystemService(
                    android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
            // Notification id 0; its content intent opens the same file.
            assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
            // 版本检查 after the download offers the same package
            set.findViewById(R.id.nb_ver_check).performClick();
            // A second check opens the installer for the downloaded file directly.
            assertEquals(apk.getPath(), next(set).getData().getPath());
        } finally {
            StartRoutes.setLatestVersion("1.0");
            ContextApplication.isDownloading = 0;
        }
    }

    @Test
    public void subjectsAreSavedWhenThePageIsLeftRightAfterSaving() {
        login("2"); // 林小雨
        MyInfoActivity info = open(MyInfoActivity.class, null);
        info.findViewById(R.id.layout_subject).performClick();
        // Built with a controller so the page can be paused, stopped and destroyed by hand below.
        ActivityController<MajorCategoryChoiceActivity> page = Robolectric.buildActivity(MajorCategoryChoiceActivity.class, next(info)).setup();
        Activity choice = page.get();
        pickSketchAndSave(choice);
        // back at once: the page closes before the reply comes
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.pause().stop().destroy();
        TextView subject = (TextView) info.findViewById(R.id.txt_subject);
        waitFor(() -> {
            // Advances the main looper's clock by 200 ms on each poll so delayed posts run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return subject.getText().toString().contains("素描");
        });
        assertEquals("素描", ContextApplication.mContextApp.getLoginUserInfo().getMajor().get(0).getMajor_name());
    }

    @Test
    public void subjectsChosenFromTheCategoriesAreSaved() {
        login("2"); // 林小雨
        MyInfoActivity info = open(MyInfoActivity.class, null);
        info.findViewById(R.id.layout_subject).performClick();
        Activity choice = open(MajorCategoryChoiceActivity.class, next(info));
        pickSketchAndSave(choice);
        TextView subject = (TextView) info.findViewById(R.id.txt_subject);
        // the page closes a second after the reply
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return subject.getText().toString().contains("素描");
        });
        assertEquals("素描", ContextApplication.mContextApp.getLoginUserInfo().getMajor().get(0).getMajor_name());
    }

    @Test
    public void subjectsTheServerRefusesAreNotTakenAsSaved() {
        login("99"); // an account the server does not know: it refuses the save
        MajorCategoryChoiceActivity choice = open(MajorCategoryChoiceActivity.class,
                intent(MajorCategoryChoiceActivity.class, "page_from", "MyInfoFragment"));
        pickSketchAndSave(choice);
        waitFor(() -> "保存失败".equals(error(choice)));
        // 1500 ms is past the one-second close delay after a successful save, so a page still open
        // shows the refusal was not taken as success.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertFalse(choice.isFinishing());
        assertNull(ContextApplication.mContextApp.getLoginUserInfo().getMajor());
    }

    /** On the subject page: the second category opened, its first subject (素描) chosen, 保存 tapped. */
    private void pickSketchAndSave(Activity choice) {
        ExpandableListView groups = (ExpandableListView) choice.findViewById(R.id.elv_category);
        // Waits for all five categories before touching them.
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        groups.expandGroup(1);
        // Gets the child view of group 1, child 0 straight from the adapter rather than from the
        // screen; item 0 of its grid is 素描.
        View child = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        ((GridView) child.findViewById(R.id.GridView_toolbar)).performItemClick(null, 0, 0);
        // action_next is this page's 保存 button.
        choice.findViewById(R.id.action_next).performClick();
    }
}
