// Stand-in for the app's missing sign-in: stores the signed-in user's id and name as the
// login screen would, before MainScreen opens.
package com.belsanix.stub;

import android.content.Context;

import com.belsanix.utils.Constants;
import com.belsanix.utils.PrefUtils;

public class SignInStandIn {

    public static void signIn(Context ctx, String userId, String userName) {
        PrefUtils.putStringPref(Constants.userIdKey, userId, ctx);
        PrefUtils.putStringPref("user_name", userName, ctx);
    }
}
