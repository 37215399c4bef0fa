/*
 * Builds a search bar from an inflated layout with a bordered box, a magnifier icon, a hint label,
 * a text field, a search button and an optional clear icon. The view listens to its own EditText.
 * When the text goes from empty to non-empty it slides the hint off to the right and the search
 * button in from the right, and it does the reverse when the text becomes empty again. The search
 * button and the keyboard's search action both call SearchListener.doSearch and hide the keyboard,
 * while emptied text calls cancelSearch. Style attributes are read before init, which applies them
 * to the inflated views.
 */
package com.dortefen.customview.bouncyedittext;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.customview.Util;
import com.dortefen.mobile.plugin.widget.R;

public class BouncyEditText extends LinearLayout implements TextWatcher, View.OnClickListener {
    private Context mCtx = null;

    private RelativeLayout mEdittextLayout = null;

    private ImageView mDrawImage = null;

    private TextView mHintText = null;

    private EditText mEditText = null;

    private Button mSearchBtn = null;

    private ImageView cancelSearchImg = null;

    private SearchListener seachListener;

    private InputMethodManager imm;

    private Animator mShowAnim = null;

    private Animator mHideAnim = null;

    private ObjectAnimator mShowHintAnim = null;

    private ObjectAnimator mShowSearchBtnAnim = null;

    private ObjectAnimator mHideHintAnim = null;

    private ObjectAnimator mHideSearchBtnAnim = null;

    /**
     * Last known emptiness of the text, so the animations run only on a change between empty and
     * non-empty, not on every keystroke.
     */
    private boolean isEmpty = true;

    /**
     * Read from the isCancel attribute; the clear icon is shown only when this is true and the
     * text is non-empty.
     */
    private boolean isCancel = false;

    private TextWatcher mWatcher;

    /**
     * Resting x of the hint, captured when the animations are first built and used as the hide
     * target.
     */
    private float hideTextX = 0;

    private String hintTxt = "";

    private int border;

    private int magnifier;

    public BouncyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        this.init(context);
    }

    /**
     * Skips initAttrs, so hintTxt stays empty, and border and magnifier stay 0, which
     * setBackgroundResource treats as removing the background.
     */
    public BouncyEditText(Context context) {
        super(context);
        this.init(context);
    }

    public BouncyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        this.init(context);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Replaces any earlier watcher. Only one external watcher is kept, and it gets each
        // callback after this view's own handling.
        this.mWatcher = watcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mWatcher != null) {
            mWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mWatcher != null) {
            mWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getmEditText() {
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_btn) {
            if (seachListener != null) {
                seachListener.doSearch();

                // The keyboard is hidden only when a listener is set.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 隐藏
            }
        } else if (id == R.id.search_cancel_btn) {
            // Clearing the text re-enters onTextChanged, which runs the hide animation and calls
            // cancelSearch.
            this.mEditText.setText("");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString())) {
            if (!isEmpty) {
                keyWordChanged(TextUtils.isEmpty(s.toString()));
                isEmpty = true;
            }

            // cancelSearch runs on every change that leaves the text empty, not only on the
            // transition, e.g. also for setText("") on a field that is already empty.
            if (seachListener != null) {
                seachListener.cancelSearch();
            }
        } else {
            if (isEmpty) {
                keyWordChanged(TextUtils.isEmpty(s.toString()));
                isEmpty = false;
            }
        }
        if (mWatcher != null) {
            mWatcher.onTextChanged(s, start, before, count);
        }
    }

    public void setDrawable(int drawable) {
        mDrawImage.setBackgroundResource(drawable);
    }

    public void setEditTextBackground(int bg) {
        mEdittextLayout.setBackgroundResource(bg);
    }

    public void setHintText(int str) {
        mHintText.setText(str);
    }

    public void setSearchButtonBackground(int bg) {
        mSearchBtn.setBackgroundResource(bg);
    }

    public void setSearchButtonText(int str) {
        mSearchBtn.setText(str);
    }

    public void setSearchButtonTextColor(int color) {
        mSearchBtn.setTextColor(color);
    }

    public void setSearchButtonTextSize(float size) {
        mSearchBtn.setTextSize(size);
    }

    public void setSearchListener(SearchListener sl) {
        this.seachListener = sl;
    }

    public void setSearchTxt(String txt) {
        this.mEditText.setText(txt);
    }

    public void setSearchTxtColor(int color) {
        // Unlike setTextColor, this takes a color resource id and resolves it.
        this.mEditText.setTextColor(mCtx.getResources().getColor(color));
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setHintText(String txt) {
        this.mHintText.setText(txt);
    }

    public void setSearchButtonText(String str) {
        this.mSearchBtn.setText(str);
    }

    private void addImeListener() {
        // imm is assigned here at the end of init, and both the click handler and the editor
        // handler use it.
        imm = (InputMethodManager) this.mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.setOnEditorActionListener(new
                                                    TextView.OnEditorActionListener() {    // 输入法搜索键监听

                                                        @Override
                                                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                            boolean flag = false;
                                                            // Returning true consumes only the search action;
                                                            // other actions keep their default handling.
                                                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                                flag = true;
                                                                if (seachListener != null) {
                                                                    seachListener.doSearch();

                                                                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 隐藏
                                                                }
                                                            }
                                                            return flag;
                                                        }
                                                    });
    }

    private void init(Context context) {
        mCtx = context;
        // Inflated without a parent, so the layout's root params are dropped and replaced by the
        // params passed to addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.wuba_search_edittext,
                null);
        mEdittextLayout = (RelativeLayout) view.findViewById(R.id.search_edittext_layout);
        mDrawImage = (ImageView) view.findViewById(R.id.search_drawable);
        mHintText = (TextView) view.findViewById(R.id.search_hint_tv);
        mEditText = (EditText) view.findViewById(R.id.search_edt);
        mSearchBtn = (Button) view.findViewById(R.id.search_btn);
        cancelSearchImg = (ImageView) view.findViewById(R.id.search_cancel_btn);
        setListener();
        // Full width and a fixed height of 34 dp, centred vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 34));
        params.gravity = Gravity.CENTER_VERTICAL;
        initView();
        addView(view, params);
        addImeListener();
    }

    // 初始化，执行动画
    private void initAnim() {
        mShowAnim = new AnimatorSet();
        mHideAnim = new AnimatorSet();
        // Built lazily on the first text change, after layout, so getWidth and getX hold laid-out
        // values. For a width of 1080 px at density 3, endX is 1080 - 150 = 930: the hint slides
        // from its resting x to 1080, and the button slides from 1080 to 930. Positions are fixed
        // at that moment, so a later width change is not reflected.
        hideTextX = mHintText.getX();
        float endX = getWidth() - Util.dip2px(mCtx, 50);
        mShowHintAnim = ObjectAnimator.ofFloat(mHintText, "x", hideTextX, getWidth());
        mShowSearchBtnAnim = ObjectAnimator.ofFloat(mSearchBtn, "x", getWidth(), endX);
        mShowHintAnim.setInterpolator(new AccelerateInterpolator());
        mShowHintAnim.setDuration(300);
        mShowSearchBtnAnim.setDuration(400);
        ((AnimatorSet) mShowAnim).playTogether(mShowHintAnim, mShowSearchBtnAnim);

        // The hide pair reverses the show pair's start and end positions, with the same durations.
        mHideHintAnim = ObjectAnimator.ofFloat(mHintText, "x", getWidth(), hideTextX);
        mHideSearchBtnAnim = ObjectAnimator.ofFloat(mSearchBtn, "x", endX, getWidth());
        mHideHintAnim.setInterpolator(new LinearInterpolator());
        mHideHintAnim.setDuration(300);
        mHideSearchBtnAnim.setDuration(400);
        ((AnimatorSet) mHideAnim).playTogether(mHideHintAnim, mHideSearchBtnAnim);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeA = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .BouncyEditText, 0, 0);
        try {
            // getString gives null when the attribute is unset, and initView then sets that null
            // as the hint.
            hintTxt = typeA.getString(R.styleable.BouncyEditText_searchHint);
            // Default drawables apply when border or magnifier is not given.
            border = typeA.getResourceId(R.styleable.BouncyEditText_border, R.drawable
                    .wuba_nearby_opp_title_search_bar);
            magnifier = typeA.getResourceId(R.styleable.BouncyEditText_magnifier, R.drawable
                    .wuba_fujin_liebiao_01);
            isCancel = typeA.getBoolean(R.styleable.BouncyEditText_isCancel, false);
        } catch (Exception e) {

        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            typeA.recycle();
        }
    }

    private void initView() {
        mEdittextLayout.setBackgroundResource(border);
        mHintText.setText(hintTxt);
        mDrawImage.setBackgroundResource(magnifier);
    }

    // 关键字改变之后重新设置所有控件
    private void keyWordChanged(boolean empty) {
        // Both sets are created together, so this runs only once.
        if (mShowAnim == null || mHideAnim == null) {
            initAnim();
        }
        if (!empty) {
            mSearchBtn.setVisibility(VISIBLE);
            mShowAnim.start();
        } else {
            mSearchBtn.setVisibility(GONE);
            mHideAnim.start();
        }
        if (!empty && isCancel) {
            cancelSearchImg.setVisibility(VISIBLE);
        } else {
            cancelSearchImg.setVisibility(GONE);
        }
    }

    /**
     * 初始化监听器
     */
    private void setListener() {
        // Registering this view as the field's watcher drives the empty/non-empty tracking and the
        // forwarding to mWatcher.
        mEditText.addTextChangedListener(this);
        mSearchBtn.setOnClickListener(this);
        cancelSearchImg.setOnClickListener(this);
    }
}
