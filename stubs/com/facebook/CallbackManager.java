// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): holds the login callback that a login's result is handed to.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
