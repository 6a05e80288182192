/*
 * Robolectric tests that drive LoginActivity and WebViewActivity through the WeChat SDK. The
 * @Before step installs a WeChat package and entry activity so the SDK agrees to send.
 * sentToWeChat reads each request off the next started intent, and weChatAnswers builds a
 * SendAuth.Resp and delivers it through MMessageActV2 to WXEntryActivity. Login tests then resume
 * the paused login screen, wait for the stored token and follow the activities it starts, while
 * the share test decodes the SendMessageToWX request for each scene. The tests lean on
 * AppTestSupport helpers and on the server's seeded data, such as article 1001 and the bound phone
 * 13800000003.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.MePersonalCenterActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.app.wxapi.WXEntryActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.UserInfoDate;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat login and share, through the real WeChat SDK. The device has a stand-in WeChat app: its
 * package with the signature the SDK checks. What the SDK sends it is read off the started intent; its
 * answer comes back through the SDK's own channel (MMessageActV2) to WXEntryActivity.
 */
public class WechatTest extends AppTestSupport {
    /** WeChat's signing certificate, as the SDK compares it (WXApiImplComm.validateAppSignature). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

    /**
     * Intents the SDK and the activities start through this application are the ones
     * shadowOf(app).getNextStartedActivity hands back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void weChatInstalled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The SDK compares the installed package's signature with this certificate, so any other
        // signature makes it treat WeChat as absent and send nothing.
        weChat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // With checkActivities(true) Robolectric throws on an activity intent that resolves to
        // nothing, so WeChat's entry component must exist before the SDK starts it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"));
        shadowOf(app).checkActivities(true);
    }

    /** The request the SDK sent to the WeChat app. */
    private Bundle sentToWeChat() {
        // Each call takes the next started intent off the queue, so successive calls read
        // successive requests; the class check proves the SDK targeted WeChat's entry stub.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        return intent.getExtras();
    }

    /** The login screen after the WeChat icon was tapped (agreement ticked): the user is now in WeChat. */
    private ActivityController<LoginActivity> loginWithWeChat() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup();
        // The agreement box is ticked first; without it the WeChat tap only shows a toast and
        // sends nothing, as the third test checks.
        click(login.get(), R.id.btn_agreed);
        click(login.get(), R.id.login_weix);
        // Rebuilding the request from the intent's extras shows the scope the SDK really sent, not
        // what the app meant to send.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        // Pausing stands for the app going to the background while WeChat is in front; callers
        // resume it once the answer has arrived.
        return login.pause();
    }

    /** WeChat's answer to the login, delivered to the app's WXEntryActivity, which then closes. */
    private void weChatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK accepts an incoming intent as WeChat's only when it carries this token, so
        // leaving it out would make the app ignore the answer.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        // send starts the app's own WXEntryActivity, and the next line opens that activity with
        // the intent it started.
        assertTrue(MMessageActV2.send(app, args));
        WXEntryActivity entry = open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        // The entry activity closes only when it has handled the response, so waiting for that
        // keeps later steps from racing it.
        waitUntil("WXEntryActivity to close", entry::isFinishing);
    }

    @Test
    public void newWeChatUserIsLoggedInAndSentToThePersonalCentreUntilAPhoneIsSaved() {
        consented();
        ActivityController<LoginActivity> login = loginWithWeChat();
        weChatAnswers("wx-code-new", BaseResp.ErrCode.ERR_OK);
        // The seed's WeChat user for the code wx-code-new has this union id, and WXEntryActivity
        // keeps it in a static field.
        assertEquals("wx-union-1001", WXEntryActivity.unionid);

        login.resume();
        // The token shows up in SpUtils only after the app server login returns; the login screen
        // then starts HomeActivity with the intent read next.
        waitUntil("the token", () -> !SpUtils.getString("token").isEmpty());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, nextStarted(login.get())).setup();
        login.destroy();
        // Home sends a member without a phone on to the personal centre, which fills the nickname
        // from the WeChat profile.
        MePersonalCenterActivity centre = open(MePersonalCenterActivity.class, nextStarted(home.get()));
        waitUntil("the WeChat nickname", () -> "微信新用户".contentEquals(((TextView) centre.findViewById(R.id.me_nc_et)).getText()));

        type(centre, R.id.me_ip_num, "13900000301");
        type(centre, R.id.me_name_et, "赵六");
        type(centre, R.id.me_workUnit_et, "东区小学食堂");
        click(centre, R.id.loginTV);
        waitUntil("the save", centre::isFinishing);
        // Reading the member back from the server confirms the save reached it, not only the
        // screen.
        UserInfoDate member = BaseAPIService.getInstance().getMemberInfo().blockingFirst().getData();
        assertEquals("13900000301", member.getPhone());
        assertEquals("微信新用户", member.getNickname());
        home.pause().resume();
        // Pausing and resuming Home repeats its check; idling the main looper lets posted work
        // run, and with a phone saved it must start nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheArticleToMomentsOrToAFriend() {
        consented();
        WebViewActivity article = start(WebViewActivity.class, extras("id", "1001"));
        View root = article.getWindow().getDecorView();
        waitUntil("the article", () -> screen(article).contains("春季学校食堂食品安全检查全面启动"));

        tap(root, "分享");
        // Each tap on 分享 opens a new dialog, so getLatestDialog is the one just shown.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈");
        SendMessageToWX.Req moments = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("春季学校食堂食品安全检查全面启动", moments.message.title);
        assertEquals("要闻：春季学校食堂食品安全检查全面启动", moments.message.description);
        assertEquals("https://www.portal.example/info/1001", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        assertTrue(moments.message.thumbData.length > 0);

        tap(root, "分享");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        SendMessageToWX.Req friend = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("https://www.portal.example/info/1001", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
    }

    @Test
    public void boundMemberStaysHomeAndARefusedOrCancelledLoginChangesNothing() {
        consented();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_weix);
        // Before the agreement is ticked the WeChat button only raises this toast and starts no
        // activity.
        assertEquals("请勾选已阅读并同意，《用户服务协议》及《隐私政策》", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without WeChat on the device the SDK sends nothing, and nothing breaks.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        click(login, R.id.btn_agreed);
        click(login, R.id.login_weix);
        // Once the package is removed the SDK finds no WeChat, so the tap starts nothing and
        // throws nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Calling the @Before method again reinstalls WeChat for the rest of the test.
        weChatInstalled();

        // A member whose phone is bound (the seed's 13800000003) goes to Home and stays there.
        ActivityController<LoginActivity> first = loginWithWeChat();
        weChatAnswers("wx-code-bound", BaseResp.ErrCode.ERR_OK);
        first.resume();
        waitUntil("the token", () -> !SpUtils.getString("token").isEmpty());
        HomeActivity home = open(HomeActivity.class, nextStarted(first.get()));
        assertEquals("13800000003", BaseAPIService.getInstance().getMemberInfo().blockingFirst().getData().getPhone());
        // A member whose phone is bound is not sent on to the personal centre, so Home starts
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        first.destroy();

        // Logged out; WeChat's refusal, then a cancel: no login, the login screen stays.
        SpUtils.setString("token", "");
        // Both a denial and a cancel must leave the token empty and keep the login screen open.
        for (int refused : new int[] {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            ActivityController<LoginActivity> again = loginWithWeChat();
            weChatAnswers("wx-code-new", refused);
            again.resume();
            // Idling lets any work the resumed screen posted run before the token is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", SpUtils.getString("token"));
            assertFalse(again.get().isFinishing());
            again.destroy();
        }
    }
}
