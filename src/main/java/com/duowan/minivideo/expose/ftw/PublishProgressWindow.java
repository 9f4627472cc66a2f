/*
 * Builds a floating panel that shows publish progress. The constructor inflates the progress
 * layout into this RelativeLayout, sets its background, and looks up the window manager, the
 * circular progress bar and two text views once. setHints passes the text change to the view's
 * message queue, so it can be called from any thread.
 */
package com.duowan.minivideo.expose.ftw;

import android.content.Context;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.minivideo.main.R;

public class PublishProgressWindow extends RelativeLayout {

    private final WindowManager windowManager;
    private final PublishCircleProgressBar progressBar;
    private final TextView valueView;
    private final TextView hintsView;

    public PublishProgressWindow(Context context) {
        super(context);
        // The layout has to be inflated before the findViewById calls below, because the views
        // only exist once it is attached to this.
        inflate(context, R.layout.layout_publish_progress, this);
        setBackgroundResource(R.drawable.publish_window_bg);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        progressBar = (PublishCircleProgressBar) findViewById(R.id.publish_progress);
        valueView = (TextView) findViewById(R.id.publish_value);
        hintsView = (TextView) findViewById(R.id.publish_hints);
    }


    public void setHints(final String hints) {
        post(() -> hintsView.setText(hints));
    }
}
