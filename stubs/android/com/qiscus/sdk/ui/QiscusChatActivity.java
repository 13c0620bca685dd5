// Stand-in for the Qiscus chat SDK's chat screen: a plain screen naming the chat partner.
package com.qiscus.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class QiscusChatActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat: " + getIntent().getStringExtra(EXTRA_EMAIL));
        setContentView(text);
    }
}
