package com.welvario.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Shows the user agreement text, opened from the agreement on the splash screen.
 */
public class UserPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.user_policy);
        setContentView(text);
    }
}
