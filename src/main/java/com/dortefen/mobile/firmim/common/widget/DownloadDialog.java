/*
 * Shows download progress in a dialog with a bar and a percent label. Until onCreate inflates the
 * layout, setMax and setProgress park their values in the pending fields and the getters read
 * those back. onCreate then replays any pending value above zero onto the bar, so callers may set
 * progress before or after the dialog is shown.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.mobile.firmim.R;

public class DownloadDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private boolean shown;
    /**
     * Holds progress or max given before the views exist; a zero is never replayed.
     */
    private int pendingProgress;
    private int pendingMax;

    public int getMax() {
        if (this.progressBar != null) {
            return this.progressBar.getMax();
        }
        return this.pendingMax;
    }

    public int getProgress() {
        if (this.progressBar != null) {
            return this.progressBar.getProgress();
        }
        return this.pendingProgress;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.firmim_dialog_download);
        this.progressText = (TextView) findViewById(R.id.download_progress_txt);
        this.progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        // Only values above zero are replayed, so otherwise the bar keeps the values from the
        // layout.
        if (this.pendingMax > 0) {
            setMax(this.pendingMax);
        }
        if (this.pendingProgress > 0) {
            setProgress(this.pendingProgress);
        }
    }

    public void onStart() {
        super.onStart();
        this.shown = true;
    }

    protected void onStop() {
        super.onStop();
        this.shown = false;
    }

    public void setMax(int i) {
        if (this.progressBar != null) {
            this.progressBar.setMax(i);
        } else {
            this.pendingMax = i;
        }
    }

    public void setProgress(int progress) {
        // Views exist once onCreate has run; onStart comes only after it
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
            // The label shows the raw value with a percent sign, e.g. 42 becomes "已下载42%", so it
            // reads as a true percentage only when max is 100.
            this.progressText.setText("已下载" + progress + "%");
            return;
        }
        this.pendingProgress = progress;
    }

    public DownloadDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Wraps the context so the stored one carries the dialog theme.
        this.context = new ContextThemeWrapper(context, themeResId);
    }

    protected DownloadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
