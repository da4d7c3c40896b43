/*
 * Starts in the send state and forwards each tap to the OnSendClickListener, which must be set
 * before the first tap. setCurrentState(STATE_DONE) shows the sent text and posts
 * revertStateRunnable to switch back to send after 1500 ms.
 */
package bridetia.statusbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The send button of the comment bar: shows "Sent" for a moment after a comment goes out.
 */
public class SendCommentButton extends Button {

    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;

    private static final long RESET_STATE_DELAY_MILLIS = 1500;

    private OnSendClickListener onSendClickListener;

    private final Runnable revertStateRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentState(STATE_SEND);
        }
    };

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCurrentState(STATE_SEND);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClickListener.onSendClickListener(v);
            }
        });
    }

    public void setCurrentState(int state) {
        // Any pending revert is cancelled first, so a second DONE restarts the delay and a SEND is
        // not overwritten later; for example, DONE at 0 s and again at 1 s reverts at 2.5 s.
        removeCallbacks(revertStateRunnable);
        if (state == STATE_DONE) {
            setText("Sent");
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        } else {
            setText("Send");
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public interface OnSendClickListener {
        public void onSendClickListener(View v);
    }
}
