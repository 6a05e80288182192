/*
 * Sends WeChat login and web-page share requests from an activity. Each call builds a fresh IWXAPI
 * with the app id from resources and registers it before sending; the SDK delivers the replies to
 * WXEntryActivity rather than to this class. Share thumbnails are scaled and JPEG-compressed
 * toward the SDK's thumbnail byte limit.
 */
package com.dalvovio.common.Utlis;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvovio.app.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录与分享
 */
public class IWXAPIUtils {

    private static final int THUMB_SIZE = 150;

    public IWXAPIUtils() {
    }

    /**
     * 微信授权登录：结果由 WXEntryActivity 接收
     */
    public void loginWithWeixin(Activity activity) {
        IWXAPI api = createApi(activity);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string goes out with the request and is returned in the SDK's response.
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }

    /**
     * 分享网页
     *
     * @param timeline true 分享到朋友圈，false 分享给好友
     */
    public void shareWeb(Activity activity, boolean timeline, String url, String title, String description, Bitmap thumb) {
        IWXAPI api = createApi(activity);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = thumbToByteArray(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives shares sent at different moments different transaction
        // ids.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private IWXAPI createApi(Activity activity) {
        String appId = activity.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // registerApp runs on every request, so callers need no separate registration step.
        api.registerApp(appId);
        return api;
    }

    /**
     * 缩略图缩放并压缩到微信的大小限制以内
     */
    private byte[] thumbToByteArray(Bitmap thumb) {
        // The thumbnail is forced to 150 by 150, so non-square images are stretched;
        // createScaledBitmap can return the input itself when it already has that size.
        Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps down by 10 from 100 and stops at 10 even if the output is still above the
        // limit, so at most ten compress passes run.
        while (output.size() > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10) {
            output.reset();
            quality -= 10;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // Only a new bitmap is recycled, so the caller's thumb stays usable.
        if (scaled != thumb) {
            scaled.recycle();
        }
        return output.toByteArray();
    }
}
