package com.welvario.common;

import com.unity3d.player.R;

/**
 * Shows the user agreement text, opened from the agreement on the splash screen.
 */
public class UserPolicyActivity extends PrivacyPolicyActivity {

    @Override
    protected int policyText() {
        return R.string.user_policy;
    }
}
