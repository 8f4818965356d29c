/*
 * Shows the text passed under the CONTENT extra on a screen without a title bar, and closes the
 * screen when it is touched anywhere.
 */
package com.solvotec.mth.ui.chat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

public class MessageActivity extends BaseTitleActivity {

    private TextView content;
    /**
     * Intent extra key under which callers pass the text to show.
     */
    public final static String CONTENT = "content";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        content = (TextView) findViewById(R.id.content);
        content.setText(getIntent().getStringExtra(CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Closes on the first press anywhere; the event is still dispatched to the views after
        // finish is requested.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            this.finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAboutTitle() {
        setNoTitle();
    }
}
