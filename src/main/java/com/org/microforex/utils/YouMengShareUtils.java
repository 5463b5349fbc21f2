/*
 * Shares app content to WeChat directly or through the Umeng share panel, building the target link
 * from a ShareBean's message type and id. The constructor creates and registers the WeChat API
 * handle that shareFun later sends through, so an instance must be built before any WeChat share.
 * wechatShare picks a thumbnail and passes it to shareFun. The thumbnail is either the app logo or
 * a remote image fetched and scaled on a worker thread. shareFun wraps the link, title and
 * description into a webpage message. shareUtils instead hands the same link and metadata to a
 * ShareAction, and shareListener reports the outcome with toasts.
 */
package com.org.microforex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.bean.ShareBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class YouMengShareUtils {

    /**
     * Activity used for resources, the Umeng ShareAction and toasts; it is held for the object's
     * whole lifetime.
     */
    private Activity context;

    private IWXAPI wxApi;

    public YouMengShareUtils(Activity context) {
        this.context = context;
        wxApi= WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    public void wechatShare(final int flag, final ShareBean shareBean){
        // Without an image URL, the bundled logo is decoded synchronously on the calling thread,
        // so no network work is needed.
        if (TextUtils.isEmpty(shareBean.getImageUrl())){
           Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
            shareFun(flag,shareBean,thumbBmp);

        }else{
            // Remote images are fetched on a new thread because getBitmap loads synchronously, so
            // in this branch shareFun runs on that thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Scales to 200x200 regardless of the source aspect ratio. If the loader
                        // returns null, the scale call throws and the catch below substitutes the
                        // logo.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(
                                getBitmap(shareBean.getImageUrl()), 200, 200, true);
                        shareFun(flag,shareBean,thumbBmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to the app logo when the image can't be loaded
                        Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                        shareFun(flag,shareBean,thumbBmp);
                    }
                }
            }).start();

        }

        }

    /**
     * A flag of 0 targets a chat session; any other value, such as 1, posts to the timeline
     * instead.
     */
    public void shareFun(int flag,ShareBean shareBean,Bitmap bitmap){
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl(shareBean.getMsgType(), shareBean.getMsgID());
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getContent();
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene=flag==0?SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
    public static Bitmap getBitmap(String url) {
        // Caches in both memory and disk, so sharing the same image again can skip the download.
        DisplayImageOptions options= new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        Bitmap mBitmap = ImageLoader.getInstance().loadImageSync(
                url, options);
        return mBitmap;
    }
    /**
     * Title and description are set only when non-empty. The platform comes from the bean, and
     * success, failure or cancellation arrives in shareListener.
     */
    public void shareUtils(ShareBean shareBean) {
        UMWeb web = new UMWeb(shareUrl(shareBean.getMsgType(), shareBean.getMsgID()));
        if (!TextUtils.isEmpty(shareBean.getTitle())){
            web.setTitle(shareBean.getTitle());
        }
        if (TextUtils.isEmpty(shareBean.getImageUrl())){
            web.setThumb(new UMImage(context, R.mipmap.logo));
        }else {
            web.setThumb(new UMImage(context, shareBean.getImageUrl()));
        }
        if (!TextUtils.isEmpty(shareBean.getContent())){
            web.setDescription(shareBean.getContent());
        }
        new ShareAction(context).withMedia(web).setPlatform(shareBean.getShare_media()).setCallback(shareListener).share();
    }

    /**
     * onStart does nothing; result, error and cancel each show a long toast on the held Activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Maps a message type to its share link by appending msgId as the id parameter, or as tid for
     * type 12. Types 11 and 13 to 17 ignore msgId, and any type outside 0 to 17 returns null. For
     * example, type 9 with id "42" yields the dynamic detail link ending in "?id=42".
     */
    public String shareUrl(int msgType, String msgId) {
        String shareURL = null;
        switch (msgType) {
            case 0:
                shareURL = "http://app.example/goods/detail?id=" + msgId;
                break;
            case 1:
                shareURL = "http://app.example/partJob/detail?id=" + msgId;
                break;
            case 2:
                shareURL = "http://app.example/yhpeer/detail?id=" + msgId;
                break;
            case 3:
                shareURL = "http://app.example/business/detail?id=" + msgId;
                // Types 3 and 4 share this path, just as 2 and 5, and 6 to 8, share theirs.
                break;
            case 4:
                shareURL = "http://app.example/business/detail?id=" + msgId;
                break;
            case 5:
                shareURL = "http://app.example/yhpeer/detail?id=" + msgId;
                break;
            case 6:
                shareURL = "http://app.example/yhInvite/detail?id=" + msgId;
                break;
            case 7:
                shareURL = "http://app.example/yhInvite/detail?id=" + msgId;
                break;
            case 8:
                shareURL = "http://app.example/yhInvite/detail?id=" + msgId;
                break;
            case 9:
                shareURL = "http://app.example/dynamic/detail?id=" + msgId;
                break;
            case 10:
                shareURL = "http://app.example/dynamic/videoDetail?id=" + msgId;
                break;
            case 11:
                shareURL = "http://app.example/view/article.jsp";
                break;
            case 12:
                shareURL = "http://app.example/im/detail?tid=" + msgId;
                break;
            case 13:
                shareURL = URLUtils.TiYanzhaoWuURL;
                break;
            case 14:
                shareURL = URLUtils.BanZhuzhaoWuURL;
                break;
            case 15:
                shareURL = URLUtils.ShangJiaHeZuoURL;
                break;
            case 16:
                shareURL = URLUtils.DaiLiDescriptionShareURL;
                break;
            case 17:
                shareURL = URLUtils.shareURL;
                break;

        }
        return shareURL;
    }
}
