/*
 * Receives WeChat SDK callbacks: the SDK delivers them in the launching intent, and handleIntent
 * dispatches that intent to onReq or onResp. A successful SendAuth response starts a background
 * thread that exchanges the code for a token and openid, then fetches the profile, writes the
 * static fields and only after that finishes the activity on the UI thread. Any other request or
 * response, or an intent the SDK cannot handle, finishes the activity straight away.
 */
package com.dalvovio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvovio.app.R;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

/**
 * 微信回调：授权登录成功时用 code 换取 access_token 和用户信息，填入静态字段后关闭，
 * LoginActivity.onResume 再用这些字段登录。其他回调（取消、拒绝、分享结果）直接关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written from the background thread in getUserInfo and read elsewhere as process-wide state;
     * they keep the last written values until a later login overwrites them.
     */
    public static String unionid;
    public static String nickname;
    public static String headimgurl;
    public static int sex;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument asks the SDK to check the calling app's signature.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this activity instance
        // is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            // The two HTTP calls use execute, which blocks, so they run off the main thread;
            // finish is posted back to the UI thread only once getUserInfo has returned.
            new Thread(() -> {
                getUserInfo(code);
                runOnUiThread(this::finish);
            }).start();
        } else {
            finish();
        }
    }

    /**
     * code 换 access_token 和 openid，再取用户信息；请求失败时字段保持不变
     */
    private void getUserInfo(String code) {
        try {
            // 微信接口地址，可用系统属性 wechat.api 覆盖
            String wechatApi = System.getProperty("wechat.api", "https://api.weixin.qq.com/");
            String tokenUrl = wechatApi + "sns/oauth2/access_token?appid=" + getString(R.string.wx_app_id)
                    + "&secret=" + getString(R.string.wx_app_secret)
                    + "&code=" + code
                    + "&grant_type=authorization_code";
            // string() on the body reads it in full and closes it; a null body ends the method
            // with nothing written.
            ResponseBody tokenBody = BaseAPIService.getInstance().WXLogin(tokenUrl).execute().body();
            if (tokenBody == null) {
                return;
            }
            JsonObject token = JsonParser.parseString(tokenBody.string()).getAsJsonObject();
            // Both values go into the userinfo URL, so if either one is missing the method ends
            // here.
            if (!token.has("access_token") || !token.has("openid")) {
                return;
            }
            String userUrl = wechatApi + "sns/userinfo?access_token=" + token.get("access_token").getAsString()
                    + "&openid=" + token.get("openid").getAsString();
            ResponseBody userBody = BaseAPIService.getInstance().getWXLoginUserifo(userUrl).execute().body();
            if (userBody == null) {
                return;
            }
            JsonObject user = JsonParser.parseString(userBody.string()).getAsJsonObject();
            // Example: a reply with unionid and nickname but no sex or headimgurl stores that
            // nickname, an empty headimgurl and sex 0.
            if (!user.has("unionid")) {
                return;
            }
            nickname = user.has("nickname") ? user.get("nickname").getAsString() : "";
            headimgurl = user.has("headimgurl") ? user.get("headimgurl").getAsString() : "";
            sex = user.has("sex") ? user.get("sex").getAsInt() : 0;
            // unionid is assigned after the other three, so within this thread its new value is
            // set only once the profile fields are written.
            unionid = user.get("unionid").getAsString();
        } catch (Exception e) {
            // Parse errors, a JSON reply that is not an object and I/O failures all end up here,
            // leaving any field not yet assigned unchanged.
            e.printStackTrace();
        }
    }
}
