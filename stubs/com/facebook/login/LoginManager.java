// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): grants each login it is asked for. The result
// comes back as the login screen's would: posted to the main thread, through the CallbackManager
// that a callback was registered on.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final String PERMISSIONS = "permissions";
    private static LoginManager instance;
    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Every permission asked for is granted without a login screen, unlike the SDK, which shows
     * one.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        final Intent data = new Intent().putStringArrayListExtra(PERMISSIONS, new ArrayList<>(permissions));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(new HashSet<>(data.getStringArrayListExtra(PERMISSIONS))));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /**
     * This only logs, unlike the SDK, which also clears the current access token.
     */
    public void logOut() {
        Log.i("LoginManager", "logged out");
    }
}
