/*
 * Shows a modal loading dialog with a spinner and optional text, which neither the back key nor an
 * outside touch can close. initDialog inflates the layout and styles it according to whether the
 * text is empty. show refuses to appear for a null context or a finishing Activity. bindLifeCycle
 * ties the dialog to a LifecycleOwner so it is dismissed on ON_DESTROY, and dismissing removes the
 * observer again.
 */
package com.dortefen.mobile.imageeditor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.mobile.imageeditor.R;
import com.dortefen.mobile.imageeditor.util.Utils;

public class ProgressDialog extends Dialog implements LifecycleObserver {

    private Context context;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.ProgressDialog);
        initDialog(context, "");
    }

    public ProgressDialog(@NonNull Context context, String text) {
        super(context, R.style.ProgressDialog);
        initDialog(context, text);
    }

    private void removeLifecycleObserver(LifecycleOwner owner, DialogInterface dialog) {
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Replaces any dismiss listener set earlier.
     */
    public ProgressDialog bindLifeCycle(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);

        //关闭时移除生命周期观察者
        setOnDismissListener((dialog) -> removeLifecycleObserver(owner, dialog));
        return this;
    }

    public void initDialog(Context context, String text) {

        this.context = context;
        // Returning true consumes every key, including back, so together with setCancelable(false)
        // only dismiss can close the dialog.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> true;
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view, null);
        ProgressBar progressBar = view.findViewById(R.id.refreshing);
        TextView textView = view.findViewById(R.id.text);
        // text must not be null. Empty text gives a bare 32 dp spinner with no background, while
        // other text gets an 8 dp left gap and the white_rectangle background.
        if (!text.equals("")) {
            textView.setPadding(Utils.dip2px(context, 8), 0, 0, 0);
            view.setBackgroundResource(R.drawable.white_rectangle);
        } else {
            view.setBackground(null);
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 32);
            layoutParams.width = Utils.dip2px(context, 32);
            progressBar.setLayoutParams(layoutParams);
        }
        textView.setText(text);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keyListener);
        // On API 21 and above the dialog is built at once, before show is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            create();
        }
    }

    /**
     * Runs when a bound owner reaches ON_DESTROY. The name also overrides Dialog's own onStop
     * hook, so dismiss is called there too.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onStop() {
        dismiss();
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
