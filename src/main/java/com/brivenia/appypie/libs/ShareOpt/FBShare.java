package com.brivenia.appypie.libs.ShareOpt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.Arrays;
import java.util.List;

/**
 * Each public Share call stores its content in fields, sets TYPESHARE and starts a login; the post
 * happens only in the login success callback.
 */
public class FBShare
{
    private Context context;
    private LoginManager manager;
    private CallbackManager callbackManager;
    /**
     * The share type chosen by the last call on this instance, acted on when its login callback
     * fires.
     */
    private int TYPESHARE = 0;

    private String title;
    private String description;
    private String Source;


    public FBShare(Context context, CallbackManager callbackManager)
    {
        this.context = context;
        this.callbackManager = callbackManager;
    }


    /**
     * Logs in with publish permission and posts the pending content on success
     */
    private void ConfigFacebook()
    {
        // The context must be an Activity, because it is cast to one for the login call below.
        FacebookSdk.sdkInitialize(context);
        List<String> permissionNeeds = Arrays.asList("publish_actions");
        manager = LoginManager.getInstance();
        manager.logInWithPublishPermissions((Activity) context, permissionNeeds);
        // The callback is registered after the login is started, and every ConfigFacebook call
        // registers another one on the same CallbackManager.
        manager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        // 1 is text, 2 is text with description, 3 is photo and 4 is link; any
                        // other value posts nothing but still logs out.
                        switch (TYPESHARE)
                        {
                            case 1:
                                PostText();
                                break;
                            case 2:
                                PostTextDes();
                                break;
                            case 3:
                                PostPhoto();
                                break;
                            case 4:
                                PostURL();
                                break;
                            default:
                                break;
                        }
                        // Logs out right after posting, so every share asks for publish permission
                        // again.
                        manager.logOut();


                    }

                    @Override
                    public void onCancel()
                    {
                        System.out.println("onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        System.out.println("onError");
                    }
                });

    }

    /**
     * <p>Call facebook for posting a text</p>
     */
    public void ShareText(String title)
    {
        TYPESHARE = 1; //--TEXT TYPE--//
        this.title = title;
        ConfigFacebook();
    }

    /**
     * <p>Call facebook for posting a text and a description</p>
     */
    public void ShareText(String title, String description)
    {
        TYPESHARE = 2; //--TEXT TYPE WITH DESCRIPTION--//
        this.title = title;
        this.description = description;
        ConfigFacebook();
    }

    /**
     * <p>Call facebook for posting an Image</p>
     *
     * @param Source path of the image file
     */
    public void ShareImage(String title, String Source)
    {
        TYPESHARE = 3; //--IMAGE TYPE--//
        this.title = title;
        this.Source = Source;
        ConfigFacebook();
    }

    /**
     * <p>Call facebook for posting a URL</p>
     *
     * @param Source Source to URL
     */
    public void ShareLink(String title, String Source)
    {
        TYPESHARE = 4; //--URL TYPE--//
        this.title = title;
        this.Source = Source;
        ConfigFacebook();
    }

    /**
     * Post a Image on facebook
     */
    private void PostPhoto()
    {
        // If the file cannot be decoded, image is null.
        Bitmap image = BitmapFactory.decodeFile(Source);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setCaption(title).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        // A null callback means the share result and any failure are not reported.
        ShareApi.share(content, null);
    }

    /**
     * Post a URL on facebook
     */
    private void PostURL()
    {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentUrl(Uri.parse(Source))
                .build();
        ShareApi.share(content, null);
    }

    /**
     * Post a Text on facebook
     */
    private void PostText()
    {
        // A post needs a link or a message: with no URL, the text goes as the post's message.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .build();
        ShareApi shareApi = new ShareApi(content);
        shareApi.setMessage(title);
        shareApi.share(null);
    }

    /**
     * Post a Text with description on facebook
     */
    private void PostTextDes()
    {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .build();
        ShareApi shareApi = new ShareApi(content);
        shareApi.setMessage(title);
        shareApi.share(null);
    }
}
