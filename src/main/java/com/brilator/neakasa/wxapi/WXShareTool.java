/*
 * Wraps one WeChat OpenSDK IWXAPI handle in a lazily created singleton and uses it to send image,
 * text and webpage share requests, plus an OAuth login request, to the installed WeChat client.
 * Each public send method first calls judgeCanGo, which shows a toast and stops when WeChat is not
 * installed. It then builds a WXMediaMessage or SendAuth.Req and hands it to api.sendReq. Image
 * shares switch from a file path to a FileProvider content URI, with read access granted to
 * WeChat, when both the client's API level and the Android version allow it.
 */
package com.brilator.neakasa.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class WXShareTool {
    /**
     * The one shared instance, set only inside initialize; get() creates it on first use from the
     * application instance.
     */
    private static WXShareTool INSTANCE;
    private final IWXAPI api;
    /**
     * Edge in pixels of the square thumbnail for image shares; link shares use 50 instead.
     */
    private static final int THUMB_SIZE = 120;

    private WXShareTool(Context app) {
        // The third argument enables signature checking, and registering the app id is what lets
        // later sendReq calls be accepted by the client.
        api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //将该app注册到微信
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // WeChat broadcasts a refresh action, and re-registering on receipt keeps the app
            // registered; from Android 13 the receiver must declare its export state, hence
            // RECEIVER_NOT_EXPORTED.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13, ContextCompat applies the same not-exported flag on the older
            // platform call.
            ContextCompat.registerReceiver(app, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 初始化
     *
     * @param application 上下文
     */
    public synchronized static void initialize(Context application) {
        // The method is also synchronized, so only the first caller's context is ever used and
        // later calls do nothing.
        if (INSTANCE == null) {
            synchronized (WXShareTool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXShareTool(application);
                }
            }
        }
    }

    /**
     * 获取api
     *
     * @return
     */
    public IWXAPI getApi() {
        return api;
    }


    /**
     * 获得实例
     *
     * @return
     */
    public static WXShareTool get() {
        if (INSTANCE == null) {
            // Lets get() work even when initialize was never called explicitly.
            initialize(MainApplication.getInstance());
        }
        return INSTANCE;
    }


    /**
     * @param context
     * @param imgPath
     * @param scene   分享的场景,好友会话/朋友圈/添加收藏
     */
    public void sharePhotoToWechat(Context context, final String imgPath, final int scene) {
        //1.检查
        if (!judgeCanGo(context)) {
            // The caller gets no result; the toast shown by judgeCanGo is the only feedback.
            return;
        }
        //2.构造消息中的媒体数据
        String imagePath = imgPath;
        // The content URI is used only when WeChat's reported API level meets checkVersionValid
        // and the device runs Android 7.0 or later; otherwise the raw path is sent, and getFileUri
        // yields null for a missing file.
        if (checkVersionValid(context)) {
            if (checkAndroidNotBelowN()) {
                //安卓7.0以上 需要通过Uri过去图片
                imagePath = getFileUri(context, new File(imgPath));
            }

        }
        // The thumbnail is decoded from the original path, not the URI string; an unreadable file
        // gives null and the message goes without thumbData.
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;
        //3.具体消息对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        if (bmp != null) {
            // Scaled to 120x120 regardless of aspect ratio; the full bitmap is recycled here and
            // the scaled one inside bmpToByteArray.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }
        //4.构造request请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the prefix plus the hex hash of the current millis, so two shares in the same
        // millisecond get the same id.
        req.transaction = buildTransaction("SmallKeeperShopper_");//创建出唯一的事务id
        req.message = msg;
        req.scene = scene;
        //5.发起请求,调起微信客户端
        api.sendReq(req);
    }

    /**
     * 纯文本消息
     */
    public void WxTextShare(Context context, final String webContent, final int scene) {
        //1.检查
        if (!judgeCanGo(context)) {
            return;
        }
        // 初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = webContent;
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text serves as both body and description.
        msg.description = webContent;// 消息描述
        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Millisecond timestamp as transaction id, equal for calls made within one millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // 调用 api 接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 网络链接分享:
     * 标题/内容描述/分享的图片/分享的链接
     * TODO 未做线程处理
     *
     * @param context
     * @param webContent
     * @param title
     * @param substance
     * @param bigPictureUrl
     * @param scene
     */
    public void WxUrlShare(Context context, String webContent, String title, String substance, String bigPictureUrl, final int scene) {
        //1.检查
        if (!judgeCanGo(context)) {
            return;
        }
        //2.构建媒体消息
        Bitmap bitmap = getBitMBitmap(bigPictureUrl);
        WXWebpageObject wxObj = new WXWebpageObject();
        wxObj.webpageUrl = webContent;
        WXMediaMessage msg = new WXMediaMessage(wxObj);
        msg.title = title;
        msg.description = substance;
        // A failed or undecodable download leaves bitmap null, so the link is shared without a
        // thumbnail.
        if (bitmap != null) {
            // The 50x50 copy is recycled by bmpToByteArray after encoding; the downloaded original
            // is recycled on the next line.
            msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 50, 50, true), true);
            bitmap.recycle();
        }

        //3.构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        //4.分享
        api.sendReq(req);
    }


    /**
     * 微信授权登录
     *
     * @param context
     */
    public void wechatOAuth2(Context context) {
        //1.检查
        if (!judgeCanGo(context)) {
            return;
        }
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.nonAutomatic = true;
        // Asks for the user-info scope; the state string is echoed back in the auth response so it
        // can be matched there.
        req.scope = "snsapi_userinfo";
        req.state = "Moke";
        api.sendReq(req);
    }


    /**
     * 检查前提条件
     *
     * @param context
     * @return
     */
    private boolean judgeCanGo(Context context) {
        //检查
        if (!api.isWXAppInstalled()) {
            // Res.string resolves the localized message text.
            Toast.makeText(context, Res.string(R.string.please_install_wechat_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取微信图片所需的uri
     *
     * @param context
     * @param file
     * @return
     */
    private String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // The authority must match a FileProvider declared as package name plus ".fileProvider";
        // getUriForFile throws IllegalArgumentException for files outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        // Without this grant the WeChat package could not open the content URI.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 授权给微信访问路径
        return uri.toString();
    }

    /**
     * 检查版本支持,
     *
     * @param context
     * @return
     */
    private boolean checkVersionValid(Context context) {
        // Compares the API level reported by the installed client against a fixed minimum that
        // gates the content-URI path in sharePhotoToWechat.
        return api.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 安卓版本不低于N
     *
     * @return
     */
    private boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * bmp转字节流
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, which does not affect a ByteArrayOutputStream's
        // data anyway.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(String prefix) {
        // %h formats the Long's hashCode as lowercase hex (at most eight digits); Locale.CHINA
        // does not change hex output.
        return String.format(Locale.CHINA, "%s%h", prefix, System.currentTimeMillis());
    }

    /**
     * 通过url获取bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap getBitMBitmap(String path) {
        // Returns null when the URL is malformed (MalformedURLException is an IOException), the
        // connection fails, or the data is not a decodable image; the download runs synchronously
        // on the calling thread.
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.connect();
            // try-with-resources closes the stream even if decoding throws.
            try (InputStream instream = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(instream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
