/*
 * Builds a small white, padded, raised panel from view_context_menu. A tap on any of its six
 * buttons goes through one shared click listener to onButtonClick, which maps the button id to one
 * callback of OnFeedContextMenuItemClickListener and passes the post index set by bindToItem.
 * Callers create the menu, bind the item and set the listener before it is shown.
 */
package bridetia.statusbook.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.Utils;

/**
 * The menu shown next to a post's "more" button.
 */
public class FeedContextMenu extends LinearLayout {

    /**
     * -1 until bindToItem runs; callbacks receive whatever value is held at tap time.
     */
    private int feedItem = -1;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Utils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        ViewCompat.setElevation(this, Utils.dpToPx(8));
        // Taps on the menu's padding must not reach the list below.
        setClickable(true);

        // attachToRoot true adds the layout's views straight into this LinearLayout, so the
        // findViewById calls below find the buttons.
        LayoutInflater.from(context).inflate(R.layout.view_context_menu, this, true);

        // One listener serves all six buttons, and the id of the tapped view picks the callback.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v.getId());
            }
        };
        findViewById(R.id.btnReport).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnSharePhoto).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnShareWhat).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnCopyShareUrl).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnSave).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnCancel).setOnClickListener(buttonClickListener);
    }

    public void bindToItem(int feedItem) {
        this.feedItem = feedItem;
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The listener is called without a null check, so it must be set before any tap; an id that is
     * not in this list does nothing.
     */
    private void onButtonClick(int id) {
        if (id == R.id.btnReport) {
            onItemClickListener.onShareFacebookClick(feedItem);
        } else if (id == R.id.btnSharePhoto) {
            onItemClickListener.onShareClick(feedItem);
        } else if (id == R.id.btnShareWhat) {
            onItemClickListener.onShareWhatClick(feedItem);
        } else if (id == R.id.btnCopyShareUrl) {
            onItemClickListener.onCopyClick(feedItem);
        } else if (id == R.id.btnSave) {
            onItemClickListener.onSaveClick(feedItem);
        } else if (id == R.id.btnCancel) {
            onItemClickListener.onCancelClick(feedItem);
        }
    }

    /**
     * Each callback gets the post index the menu was bound to.
     */
    public interface OnFeedContextMenuItemClickListener {
        public void onShareFacebookClick(int feedItem);

        public void onShareClick(int feedItem);

        public void onShareWhatClick(int feedItem);

        public void onCopyClick(int feedItem);

        public void onSaveClick(int feedItem);

        public void onCancelClick(int feedItem);
    }
}
