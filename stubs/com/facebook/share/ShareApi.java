// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): sends nothing, and logs under the tag
// "ShareApi" what it was asked to post.
package com.facebook.share;

import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    private final Object content;
    private String message;

    public ShareApi(Object content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static void share(Object content, FacebookCallback<Object> callback) {
        new ShareApi(content).share(callback);
    }

    /**
     * The callback is never called here, unlike the real ShareApi, which reports a post's success
     * or error through it.
     */
    public void share(FacebookCallback<Object> callback) {
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            Log.i("ShareApi", "link title=" + link.getContentTitle() + " description=" + link.getContentDescription()
                    + " url=" + link.getContentUrl() + (message == null ? "" : " message=" + message));
        } else if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                Bitmap bitmap = photo.getBitmap();
                Log.i("ShareApi", "photo " + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight())
                        + " caption=" + photo.getCaption());
            }
        }
    }
}
