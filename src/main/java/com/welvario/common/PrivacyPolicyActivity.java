package com.welvario.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Shows the privacy policy text, opened from the agreement on the splash screen.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(policyText());
        setContentView(text);
    }

    protected int policyText() {
        return R.string.privacy_policy;
    }
}
