/*
 * Builds the popup's view in code with no layout resource: the intent's "sender" and "msg" extras
 * stacked vertically as two lines of text, above an OK button that closes the screen.
 */
package com.rentevo.circle.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The popup that NotificationHelper opens for pushtype 2: the push's sender and message, closed
 * by its button.
 */
public class GvPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView sender = new TextView(this);
        // A missing extra gives null, which a TextView shows as empty text.
        sender.setText(getIntent().getStringExtra("sender"));
        layout.addView(sender);

        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("msg"));
        layout.addView(message);

        Button close = new Button(this);
        // The label is the platform's own string, so it follows the device language.
        close.setText(android.R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
    }
}
