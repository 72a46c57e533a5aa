// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): a granted login and the permissions it holds.
package com.facebook.login;

import java.util.Set;

/**
 * This holds only permissions, unlike the SDK's class, which also carries the access token.
 */
public class LoginResult {

    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
