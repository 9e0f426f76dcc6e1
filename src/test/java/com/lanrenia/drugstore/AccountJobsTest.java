/*
 * Drives the account screens from end to end under Robolectric: each test opens real activities,
 * types into their fields, clicks, and follows started intents with next, while the test server
 * issues SMS codes and answers login, register, reset and profile calls. Tests that reach the main
 * screen keep its controller in main, so the mine tab can be reloaded by pausing and resuming it,
 * and closeMain destroys it afterwards. The helpers at the bottom reach the mine tab, check the
 * masked mobile number and assert the toast that a refused click shows.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.common.DataBean;
import com.lanrenia.drugstore.common.MyApplication;
import com.lanrenia.drugstore.https.GetDataFromServer;
import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.SplashActivity;
import com.lanrenia.drugstore.ui.login.ForgotActivity;
import com.lanrenia.drugstore.ui.login.LoginActivity;
import com.lanrenia.drugstore.ui.login.RegisterActivity;
import com.lanrenia.drugstore.ui.login.WebDataActivity;
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity;
import com.lanrenia.drugstore.ui.mine.activity.ModifyMobileActivity;
import com.lanrenia.drugstore.ui.mine.activity.UserInfoActivity;
import com.lanrenia.drugstore.ui.mine.fragment.MineFragment;
import com.lanrenia.drugstore.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** Jobs 2-8, 36-38: start, account and profile, from the app's screens to the stand-in server. */
public class AccountJobsTest extends AppTest {

    /**
     * These bytes are written as the gallery's picked file, and the same array is compared with
     * what the server returns for the uploaded avatar, so the upload must pass the file through
     * unchanged.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Set by mineTab so that backToMine can pause and resume the main screen and closeMain can
     * destroy it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // JUnit makes a fresh instance for each test, so main is null unless this test went
        // through mineTab.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    // ---- jobs ----

    @Test
    public void agreementAndPrivacyShowTheServersTexts() {
        SplashActivity splash = open(SplashActivity.class);
        // The splash shows its terms dialog at start, and clicking the span over the bracketed
        // title inside hintTv opens the agreement page.
        clickSpan(ShadowDialog.getLatestDialog().findViewById(R.id.hintTv), "《用户协议》");
        assertPage(next(splash, WebDataActivity.class), "用户协议", "注册即表示您同意遵守本协议");

        // The privacy policy is reached a second way, from the agreement line on the login screen,
        // so both entry points are checked to load the server's text.
        LoginActivity login = loginFromMine();
        clickSpan(login.findViewById(R.id.tvAgree), "《隐私政策》");
        assertPage(next(login, WebDataActivity.class), "隐私政策", "不会向第三方提供");
    }

    @Test
    public void smsCodeLogsInAndTheMineTabShowsTheUser() {
        LoginActivity login = loginFromMine();
        type(login, R.id.etCodePhone, MOBILE);
        click(login, R.id.tvCode);
        // The send button turns into a countdown only after the server accepts the request, which
        // shows the reply came back.
        waitFor(() -> text(login, R.id.tvCode).endsWith("秒后重新获取"));
        assertEquals("验证码发送成功", toast());
        // server.smsCode reads back the code the server issued for this number and purpose, so the
        // test never has to guess it.
        type(login, R.id.etLoginCode, server.smsCode(MOBILE, "mobilelogin"));
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        // The mine tab masks the middle four digits, so 13800000000 is shown as 138****0000.
        assertLoggedInAs("138****0000");
    }

    @Test
    public void passwordLoginAnswersAWrongPasswordWithTheServersMessage() {
        LoginActivity login = loginFromMine();
        // clRight switches to the password tab, which has its own phone and password fields.
        click(login, R.id.clRight);
        type(login, R.id.etLoginPhone, MOBILE);
        type(login, R.id.etLoginWord, "wrong-password");
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(true);
        click(login, R.id.tvLogin);
        // A wrong password leaves the screen open, and the same screen is then reused with the
        // right password to show that a failed attempt does not block the next one.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        type(login, R.id.etLoginWord, PASSWORD);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        assertLoggedInAs("138****0000");
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        LoginActivity login = loginFromMine();
        click(login, R.id.tvRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.etRegisterPhone, newMobile());
        type(register, R.id.etRegisterCode, "1234");
        type(register, R.id.etRegisterWord, PASSWORD);
        // The code was never sent, so 1234 only fills the field; this first tap is refused for the
        // unticked box before anything reaches the server.
        refused(register, R.id.tvRegister, "请同意我们的协议");
        // register overwrites every field with a fresh number and an issued code, ticks the box
        // and waits for the screen to finish.
        String mobile = register(register);
        assertTrue("the login screen closes too", login.isFinishing());
        // The mask keeps digits 0-2 and 7-10, so for 13712345678 the expected text is 137****5678.
        assertLoggedInAs(mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        // A fresh number is registered and then logged out, so the reset cannot touch the seeded
        // account that other tests log in with.
        String mobile = register(open(RegisterActivity.class));
        logout(open(UserInfoActivity.class));
        LoginActivity login = loginFromMine();
        click(login, R.id.clRight);
        click(login, R.id.tvForgot);
        ForgotActivity forgot = next(login, ForgotActivity.class);
        type(forgot, R.id.etPhone, mobile);
        sendCode(forgot);
        type(forgot, R.id.etCode, server.smsCode(mobile, "resetpwd"));
        type(forgot, R.id.etNewWord, "654321");
        // The trailing space makes the two fields differ, so the refusal shows the texts are
        // compared exactly and not trimmed.
        type(forgot, R.id.etWordAgain, "654321 ");
        refused(forgot, R.id.tvSure, "密码不一致");
        type(forgot, R.id.etWordAgain, "654321");
        click(forgot, R.id.tvSure);
        waitFor(forgot::isFinishing);
        assertEquals("重置密码成功", toast());

        // The earlier login screen is still open behind the reset screen and still on the password
        // tab, so it is filled in directly.
        type(login, R.id.etLoginPhone, mobile);
        type(login, R.id.etLoginWord, "654321");
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
    }

    @Test
    public void updateIsOfferedAtStartOnlyWhenTheServerHasANewerVersion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server now reports a newer version, which is what makes the start screen offer the
        // update.
        server.setLatestVersion("1.0.2");
        AlertDialog dialog;
        try {
            MainActivity start = open(MainActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
            Intent install = shadowOf(start).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The last path segment of the install intent names the downloaded file in the app's
            // external files directory, and its contents must be exactly what the server served
            // for 1.0.2.
            File apk = new File(start.getExternalFilesDir(null), install.getData().getLastPathSegment());
            assertEquals("stand-in package for version 1.0.2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            // The reset is in finally, so even a failed assertion leaves the server reporting no
            // newer version for the other tests.
            server.setLatestVersion(null);
        }
        open(MainActivity.class);
        settle();
        // This is an identity check: the latest dialog is still the one from the first start, so
        // the second start showed no new alert.
        assertTrue("no second dialog", ShadowAlertDialog.getLatestAlertDialog() == dialog);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = open(MainActivity.class);
        // The first back press only shows the hint toast, and a second press right after finishes
        // the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileTakesAnAvatarFromTheGalleryAndANewNickname() throws Exception {
        register(open(RegisterActivity.class));
        UserInfoActivity info = profileFromMine();
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Glide keeps its request under this tag on the target view, so a different object after
        // the pick shows that a new image load was started.
        Object shownAvatar = info.findViewById(R.id.autorImg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        click(info, R.id.autorImg);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        File picked = new File(info.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        // receiveResult hands the picked file back through the captured request, in the result
        // format that picked builds with PictureSelector.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, picked(picked));
        waitFor(() -> info.findViewById(R.id.autorImg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != shownAvatar);
        type(info, R.id.nickName, "新昵称");
        click(info, R.id.tvSave);
        waitFor(() -> "修改成功".equals(toast()));

        View mine = backToMine();
        waitFor(() -> "新昵称".equals(((TextView) mine.findViewById(R.id.tvName)).getText().toString()));
        String token = (String) SharedPreferencesUtil.get(info, DataBean.Authori, "");
        // The profile is read straight from the server with the saved token, through the app's own
        // service, to check that the upload was stored and not only shown.
        JSONObject user = GetDataFromServer.getInstance(info).getService().getUserInfo(token).execute().body()
                .getJSONObject("data").getJSONObject("userinfo");
        // The avatar address must lie under the server's uploads path, and fetching it must return
        // exactly the bytes that were picked.
        assertTrue(user.getString("avatar"), user.getString("avatar").startsWith(server.baseUrl() + "uploads/"));
        try (InputStream in = new URL(user.getString("avatar")).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test
    public void logoutDropsTheTokenAndTheMineTabOffersLoginAgain() {
        login();
        logout(profileFromMine());
        // Logout must clear both the token held in memory and the one saved in shared preferences.
        assertEquals("", MyApplication.Authori);
        assertEquals("", SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), DataBean.Authori, ""));
        View mine = backToMine();
        waitFor(() -> mine.findViewById(R.id.tvLogin).isShown());
        assertFalse(mine.findViewById(R.id.llUserInfo).isShown());
        // With no user loaded, the balance reads 0.
        assertEquals("0", ((TextView) mine.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void mobileIsChangedFromTheNumberOnTheProfile() {
        register(open(RegisterActivity.class));
        UserInfoActivity info = profileFromMine();
        click(info, R.id.phoneNum);
        ModifyMobileActivity modify = next(info, ModifyMobileActivity.class);
        String mobile = newMobile();
        type(modify, R.id.etPhone, mobile);
        sendCode(modify);
        type(modify, R.id.etCode, server.smsCode(mobile, "changemobile"));
        click(modify, R.id.tvSure);
        waitFor(modify::isFinishing);
        assertEquals("修改成功", toast());
        assertLoggedInAs(mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void loginFormRefusesMissingInputInOrderOnBothTabs() {
        // The form is opened directly, not from the mine tab, because only its checks are under
        // test here.
        LoginActivity login = open(LoginActivity.class);
        // Refusals come in field order: the phone is asked for first, then the code or password,
        // then the agreement box.
        refused(login, R.id.tvCode, "请输入手机号");
        refused(login, R.id.tvLogin, "请输入手机号");
        type(login, R.id.etCodePhone, MOBILE);
        refused(login, R.id.tvLogin, "请输入验证码");
        type(login, R.id.etLoginCode, "000000");
        refused(login, R.id.tvLogin, "请同意我们的协议");
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(true);
        click(login, R.id.tvLogin);
        // Once every check passes, the request reaches the server, which rejects 000000 because it
        // is not the issued code.
        waitFor(() -> "验证码不正确".equals(toast()));

        click(login, R.id.clRight);
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(false);
        refused(login, R.id.tvLogin, "请输入手机号");
        type(login, R.id.etLoginPhone, MOBILE);
        refused(login, R.id.tvLogin, "请输入密码");
        type(login, R.id.etLoginWord, PASSWORD);
        refused(login, R.id.tvLogin, "请同意我们的协议");
        // settle lets any request a refused tap might have started finish, so a login that slipped
        // through would show up in the assertions below.
        settle();
        assertFalse(login.isFinishing());
        assertEquals("", MyApplication.Authori);
    }

    @Test
    public void mineShortcutsAskALoggedOutUserToLogInAndOpenForALoggedInOne() {
        View mine = mineTab();
        // Position 0 of the shortcut grid shows the login dialog to a logged-out user and, as the
        // last assertion checks, opens AddressActivity once the user is logged in.
        shortcut(mine, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("login dialog", ask != null && ask.isShowing());
        click(ask.findViewById(R.id.tvLogin));
        next(main.get(), LoginActivity.class);

        login();
        assertFalse(MyApplication.Authori.isEmpty());
        // The token from login must be the same in memory and in shared preferences.
        assertEquals(MyApplication.Authori, SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), DataBean.Authori, ""));
        shortcut(backToMine(), 0);
        assertNotNull(shadowOf(main.get()).peekNextStartedActivity());
        assertEquals(AddressActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Opens the app's main screen on the mine tab; returns the tab's view. */
    private View mineTab() {
        // setup runs create, start and resume, so the tab bar can be clicked straight away.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tvMine);
        settle();
        return mine();
    }

    private View mine() {
        // The mine page is found by its type among the fragments the pager has added.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** The main screen comes back to the front (its tabs reload). */
    private View backToMine() {
        main.pause().resume();
        // settle waits for the requests the reload starts before the view is read.
        settle();
        return mine();
    }

    private LoginActivity loginFromMine() {
        View mine = mineTab();
        click(mine.findViewById(R.id.tvLogin));
        return next(main.get(), LoginActivity.class);
    }

    private UserInfoActivity profileFromMine() {
        View mine = mineTab();
        // The user block appears only after the profile reply arrives, so the click waits for it.
        waitFor(() -> mine.findViewById(R.id.llUserInfo).isShown());
        click(mine.findViewById(R.id.llUserInfo));
        return next(main.get(), UserInfoActivity.class);
    }

    private void assertLoggedInAs(String maskedMobile) {
        View mine = backToMine();
        waitFor(() -> mine.findViewById(R.id.llUserInfo).isShown());
        assertFalse(mine.findViewById(R.id.tvLogin).isShown());
        assertEquals(maskedMobile, ((TextView) mine.findViewById(R.id.tvMobile)).getText().toString());
    }

    private void shortcut(View mine, int position) {
        RecyclerView grid = mine.findViewById(R.id.rvNormal);
        // The grid is measured 1080 px wide with free height and then laid out, so RecyclerView
        // binds its items and a holder exists for the position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }


    private static void logout(UserInfoActivity info) {
        click(info, R.id.tvLogout);
        // Logout counts as done once the profile screen finishes.
        waitFor(info::isFinishing);
    }

    /** Clicks and expects this toast to show. */
    private static void refused(Activity activity, int id, String message) {
        int shown = ShadowToast.shownToastCount();
        click(activity, id);
        // Counting toasts proves that this click showed a new one, rather than reading a toast
        // left over from an earlier step.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(message, toast());
    }

    private static void clickSpan(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        // Spans are looked up one character into the word, past the opening bracket, so the span
        // over the title is the one found; if there is none, the array index throws.
        text.getSpans(at + 1, at + 2, ClickableSpan.class)[0].onClick(view);
    }

    private static void assertPage(WebDataActivity page, String title, String content) {
        assertEquals(title, text(page, R.id.tv_middle_title));
        WebView web = page.findViewById(R.id.webView);
        // The page text arrives after the server replies, so the test waits until the WebView
        // shadow has recorded a loadDataWithBaseURL call.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(content));
    }
}
