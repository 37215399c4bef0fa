/*
 * A full-screen dialog for typing or editing a text sticker's content, color and background
 * toggle, which reports the result through ITextChangedListener. Callers stage a StickerText with
 * setText or reset before show, and onStart applies that staged value once; with nothing staged it
 * starts blank and raises the keyboard. Palette changes and the background toggle both go through
 * updateColorStyle, which recolors the EditText and its rounded GradientDrawable created in
 * onCreate. Done submits non-blank text and dismisses; cancel hides the keyboard and dismisses
 * shortly after.
 */
package com.dortefen.mobile.imageeditor.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.imageeditor.ImageEditorManager;
import com.dortefen.mobile.imageeditor.R;
import com.dortefen.mobile.imageeditor.bean.StickerText;
import com.dortefen.mobile.imageeditor.util.Utils;
import com.dortefen.mobile.imageeditor.widget.CustomColorGroup;

public class TextEditDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener , View.OnTouchListener{

    /**
     * May be null; submitText then dismisses without reporting anything.
     */
    private final ITextChangedListener listener;
    public TextEditDialog(Context context, ITextChangedListener l) {
        super(context, R.style.TextEditDialog);
        this.context = context;
        setContentView(R.layout.edit_text_dialog);
        listener = l;

        Window window = this.getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }
    /**
     * Kept so show can check whether the owning Activity is finishing.
     */
    private Context context;
    /**
     * Set by setText or reset, read and cleared in onStart, so a later show without setText opens
     * blank.
     */
    private StickerText pendingText;
    private int textColor;
    private EditText editText;
    private CustomColorGroup colorGroup;
    private View enableBgButton;
    /**
     * Background on: the fill takes textColor and the text gets a contrasting color, e.g. WHITE
     * gives black text on white, red gives white text on red. Background off: text takes textColor
     * on a transparent fill. The cast only holds because onCreate installs a GradientDrawable as
     * the background.
     */
    private void updateColorStyle(boolean enableBackground) {
        GradientDrawable drawable = (GradientDrawable) editText.getBackground();
        if (enableBackground) {
            boolean isWhiteColor = textColor == Color.WHITE;
            editText.setTextColor(isWhiteColor  ? Color.BLACK : Color.WHITE);
            drawable.setColor(textColor);
        } else {
            editText.setTextColor(textColor);
            drawable.setColor(Color.TRANSPARENT);
        }
    }
    private void hideKeyboard(){
      if(null!=editText){
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
      }
    }
    /**
     * Dismisses even when nothing is reported; showNow is always true from here.
     */
    private void submitText() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text) && listener != null) {
            listener.onText(new StickerText(text, textColor, enableBgButton.isSelected()), true);
        }
        dismiss();
    }
    /**
     * Focus is requested before showSoftInput so the keyboard attaches to the EditText.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            editText.requestFocus();
            imm.showSoftInput(editText,0);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        textColor = colorGroup.getCheckColor();
        updateColorStyle(enableBgButton.isSelected());
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_done) {
            // Whitespace-only input is cleared and the dialog stays open with a toast.
            if(TextUtils.isEmpty(editText.getText().toString().trim())){
                editText.setText("");
                Toast.makeText(getContext(),"内容不能为空",Toast.LENGTH_SHORT).show();
            }else{
                hideKeyboard();
                submitText();
            }

        } else if (id == R.id.tv_cancel) {
            hideKeyboard();
            // Dismissal runs 200 ms later on a Handler for the calling thread's looper, after the
            // hide request has been issued.
            new Handler().postDelayed(TextEditDialog.this::dismiss,200);

        } else if (id == R.id.enable_bg_btn) {
            // The toggle state lives in the view's selected flag, which submitText and
            // onCheckedChanged read back.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            updateColorStyle(selected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorGroup = (CustomColorGroup) findViewById(R.id.cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        editText = (EditText) findViewById(R.id.et_text);
        enableBgButton = findViewById(R.id.enable_bg_btn);

        editText.requestFocus();
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_done)).setOnClickListener(this);
        enableBgButton.setOnClickListener(this);

        // Must stay a GradientDrawable because updateColorStyle casts the background to that type.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(Utils.dip2px(getContext(), 10.0F));
        editText.setBackground(drawable);
        // Any touch on the root reopens the keyboard.
        findViewById(R.id.root_dialog).setOnTouchListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                   // Fires only when the length is exactly 200, e.g. the step from 199 to 200
                   // characters shows the tip once.
                   if(null!=s&&!TextUtils.isEmpty(s.toString())&&200==s.toString().length()) {
                       Toast toast=   Toast.makeText(getContext(),getContext().getResources().getText(R.string.text_sticker_tips),Toast.LENGTH_SHORT);
                       toast.setGravity(Gravity.CENTER, 0, 0);
                       toast.show();
                   }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Staged text path: text, color and background flag come from the sticker, and the
        // keyboard is not shown.
        if (pendingText != null) {
            editText.setText(pendingText.getText());
            textColor = pendingText.getColor();
            // Puts the cursor after existing text for appending.
            if (!pendingText.isEmpty()) {
                editText.setSelection(editText.length());
            }
            enableBgButton.setSelected(pendingText.isDrawBackground());
            updateColorStyle(pendingText.isDrawBackground());
            // Cleared so the staged sticker is applied only to this showing.
            pendingText = null;
        } else {
            // Blank path: takes the palette's current color with the background off.
            editText.setText("");
            textColor = colorGroup.getCheckColor();
            enableBgButton.setSelected(false);
            updateColorStyle(false);
            showKeyboard();
        }
        // Empty text resets the palette to the manager's default color. Otherwise the palette
        // takes the sticker's color.
        if(TextUtils.isEmpty(editText.getText().toString())){
            colorGroup.setCheckColor(ImageEditorManager.getInstance().getDefaultCheckedColor());
        }else {
            colorGroup.setCheckColor(textColor);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and still reaches the view.
        showKeyboard();
        return false;
    }

    public interface ITextChangedListener {
        void onText(StickerText text, boolean showNow);
    }

    /**
     * Stages a sticker with null text and white color; onStart then takes the staged path, leaving
     * the field empty and the palette on the manager's default.
     */
    public void reset() {
        setText(new StickerText(null, Color.WHITE));

    }
    public void setText(StickerText info) {
        pendingText = info;
    }

    @Override
    public void show() {
        if(null!=context){
            if(context instanceof Activity){
                if(((Activity)context).isFinishing()){
                    return;
                }
                super.show();
            }
        }

    }
}
