/*
 * Lets a group administrator build a new group avatar from a short word drawn inside a colored
 * ring, then render it, upload it and apply it to the group. onCreate binds the views, checks the
 * intent extras and the user's admin rights, and then fills the preset word tags and color
 * swatches. Typing, tag taps and swatch taps all lead to updatePreview, which redraws the header
 * preview and the length counter. Saving draws the header container into a file on an io thread,
 * uploads it through ImageUploader, and passes the returned URL to updateGroupInfo for the current
 * conversation. requestCallback then publishes the new avatar through MyEventBus and closes the
 * screen.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortefen.customview.tagview.Tag;
import com.dortefen.customview.tagview.TagView;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.ViewUtil;
import com.dortefen.mobile.imkit.widget.dialog.LoadingDialog;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.util.FileUtils;
import com.dortefen.mobile.imlib.util.PhoneUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.libupload.image.ImageUploader;
import com.dortefen.mobile.libupload.image.UploadImageListener;
import com.dortefen.mobile.widget.RoundImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改群头像
 */
public class ChangeGroupPortraitActivity extends ChatBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TagView.OnTagClickListener {
	
	/**
	 * Circular preview: shows the group's existing avatar while the input is empty, otherwise a
	 * colored ring background with no image.
	 */
	private RoundImageView headImage;
	private EditText customWordInput;
	private TextView progressView;
	private TextView saveButton;
	private TextView headNameView;
	/**
	 * The view that saveHeaderBitmap draws into a file, so whatever it shows at save time becomes
	 * the uploaded avatar.
	 */
	private FrameLayout headerContainer;
	
	private TagView customTextContainer;
	private LinearLayout colorContainer;
	
	/**
	 * Ring stroke in pixels, set to 3dp in initColorSelectors before updatePreview first reads it.
	 */
	private int strokeWidth;
	/**
	 * Swatch view ids are viewIdBase plus the swatch index, so four colors get ids 1000 to 1003.
	 */
	private static int viewIdBase = 1000;
	
	private DGroup group;
	private String targetId;
	
	private LoadingDialog loadingDialog;
	
	private List<Tag> customTags = new ArrayList<>();
	private List<Integer> colorValues = new ArrayList<>();
	/**
	 * One selector drawable per swatch, by position; initColorSelectors requires the
	 * group_head_colors array to have the same length.
	 */
	private static int[] groupColorDrawables = new int[]{R.drawable.bg_group_color_blue_selector,
			R.drawable.bg_group_color_orange_selector,
			R.drawable.bg_group_color_green_selector,
			R.drawable.bg_group_color_light_selector};
	
	/**
	 * Index of the checked swatch in both colorContainer and colorValues; while it is out of
	 * range, updatePreview does nothing.
	 */
	private int selectedColorIndex = -1;
	/**
	 * Swatch index used for the last redraw, so tapping the already checked swatch does not
	 * redraw.
	 */
	private int lastSelectedIndex = -1;
	
	
	/**
	 * Reads the extras written by start, then shows a toast and finishes when the group or target
	 * id is missing or the current user is not an administrator; onCreate checks isFinishing
	 * afterwards.
	 */
	private void initData() {

		final Intent intent = getIntent();
		if (intent != null) {
			group = intent.getParcelableExtra("DGroup");
			targetId = getIntent().getStringExtra("extra_target_id");
		}
		if (group == null || TextUtils.isEmpty(targetId)) {
			Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			if (!IMClient.groupAdapter.isAdministrator(group, UserHelper.getInstance().getCurrentUser())) {
				Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.modify_group_info_error_not_owner), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
	}
	
	private void initView() {
		saveButton = findViewById(R.id.tv_save);
		customWordInput = findViewById(R.id.et_input_custom_word);
		progressView = findViewById(R.id.tv_input_progress);
		customTextContainer = findViewById(R.id.tv_custom_text_container);
		customTextContainer.setVisibility(View.GONE);
		colorContainer = findViewById(R.id.tv_custom_color_container);
		headNameView = findViewById(R.id.tv_head_custom_name);
		headerContainer = findViewById(R.id.fl_header_container);
		headImage = findViewById(R.id.iv_group_head);
		
		saveButton.setOnClickListener(this);
		customTextContainer.setOnTagClickListener(this);
		customWordInput.addTextChangedListener(new TextWatcher() {
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Text longer than 8 units by ViewUtil.getStrLen is cut with subStrByLen and
				// written back. That write fires this watcher again with the shorter text, which
				// then reaches updatePreview, so the return keeps the over-long text from being
				// drawn.
				if (ViewUtil.getStrLen(content) > 8) {
					String stringSplit = ViewUtil.subStrByLen(content, 8);
					customWordInput.setText(stringSplit);
					Editable editable = customWordInput.getText();
					if (editable instanceof Spannable) {
						// setText leaves the cursor out of place, so it is moved back to the end
						// of the cut text.
						Selection.setSelection(editable, editable.length());
					}
					return;
				}
				updatePreview(content);
			}
		});
	}
	
	/**
	 * Runs on the UI thread after updateGroupInfo. On success it publishes an UpdateGroupBean that
	 * holds the group's own name and member count plus newAvatarUrl, then closes the screen. On
	 * failure it shows the server message and keeps the screen open, so the user can save again.
	 */
	private IRequestUICallBack requestCallback = new IRequestUICallBack() {
		@Override
		public void onUIThreadSuccess(String requestId, Object result, HashMap map) {
			Toast.makeText(ChangeGroupPortraitActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
			UpdateGroupBean updateGroupBean = new UpdateGroupBean(targetId, group.groupName, newAvatarUrl, true);
			updateGroupBean.memberCount = group.memberCount;
			MyEventBus.getInstance().updateGroupBasic(updateGroupBean);
			dismissLoading();
			ChangeGroupPortraitActivity.this.finish();
		}
		
		@Override
		public void onUIThreadFail(String requestId, String errorNo, String errorMsg, HashMap map) {
			Toast.makeText(ChangeGroupPortraitActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			dismissLoading();
		}
	};
	
	
	/**
	 * Set in saveGroupPortrait just before the request and read by requestCallback when the
	 * request succeeds.
	 */
	private String newAvatarUrl;
	
	
	
	/**
	 * An empty URL from the uploader gives a toast, and a missing current conversation gives a
	 * silent return; in both cases no update request is sent.
	 */
	private void saveGroupPortrait(String avatar) {
		if (TextUtils.isEmpty(avatar)) {
			Toast.makeText(ChangeGroupPortraitActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		IConversation currentConversation = ConManager.getInstance().getCurrentConversation();
		if (currentConversation == null) {
			return;
		}
		newAvatarUrl = avatar;
		// Only the avatar argument is filled; every other group field is passed as null.
		IMClient.groupAdapter.updateGroupInfo("updateGroupInfo", "ChangeGroupPortraitActivity",
				currentConversation, null, avatar, null, null, null, requestCallback);
	}
	
	/**
	 * Gives every preset word tag the same gray look at 16 text size, with no border and no delete
	 * control.
	 */
	private void styleTag(Tag tag, Resources resources){
		tag.setLayoutColor(resources.getColor(R.color.color_f5f6f7));
		tag.setTagTextColor(resources.getColor(R.color.color_757980));
		tag.setTagTextSize(16f);
		tag.setLayoutBorderSize(0);
		tag.setDeletable(false);
	}
	
	/**
	 * Marks the tapped swatch as selected, clears all the others, and stores the tapped position.
	 * For example, tapping the third swatch sets selectedColorIndex to 2 and redraws in the third
	 * color, unless 2 was already lastSelectedIndex.
	 */
	private View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!v.isSelected()) {
				v.setSelected(true);
			}
			int count = colorContainer.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					View view = colorContainer.getChildAt(i);
					if (view != v) {
						view.setSelected(false);
					} else {
						selectedColorIndex = i;
					}
				}
			}
			if (lastSelectedIndex != selectedColorIndex) {
				updatePreview(customWordInput.getText().toString());
				lastSelectedIndex = selectedColorIndex;
			}
		}
	};
	
	/**
	 * Adds one 28dp square swatch, with a 20dp start margin on every swatch after the first. The
	 * first swatch starts selected and sets selectedColorIndex to 0.
	 */
	private void addColorView(Resources resources, int drawableId, int index) {
		LinearLayout.LayoutParams layoutParams;
		int dimensionPixelSize = SizeUtils.dp2px(this, 28);
		int margin = SizeUtils.dp2px(this, 20);
		RoundImageView imageView = new RoundImageView(this);
		layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
		if (index == 0) {
			imageView.setSelected(true);
			selectedColorIndex = index;
		} else {
			imageView.setSelected(false);
			layoutParams.setMarginStart(margin);
		}
		imageView.setLayoutParams(layoutParams);
		imageView.setBackground(resources.getDrawable(drawableId));
		imageView.setId(viewIdBase + index);
		imageView.setOnClickListener(colorClickListener);
		colorContainer.addView(imageView);
	}
	
	/**
	 * 数据初始化
	 */
	private void initColorSelectors() {
		// Builds one tag per group_head_names entry, with ids 0 upwards. Color ints are added in
		// the same order as their swatches, so swatch i always maps to colorValues index i. The
		// last call, updatePreview with empty text, shows the current avatar and "0/4".
		final Resources resources = getResources();
		strokeWidth = SizeUtils.dp2px(this, 3);
		//设置标签
		String[] words = resources.getStringArray(R.array.group_head_names);
		int[] colors = resources.getIntArray(R.array.group_head_colors);
		
		// A length mismatch would break the index match between swatches and colors, so it gives a
		// toast and finishes.
		if (colors.length != groupColorDrawables.length) {
			Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
			finish();
		}
		for (int i = 0; i < words.length; i++) {
			Tag tag = new Tag(i, words[i]);
			styleTag(tag, resources);
			customTags.add(tag);
		}
		customTextContainer.addTags(customTags);
		
		//设置颜色
		for (int i = 0; i < colors.length; i++) {
			addColorView(resources, groupColorDrawables[i], i);
			colorValues.add(colors[i]);
		}

		updatePreview("");
	}
	
	/**
	 * 更新预览图
	 */
	private void updatePreview(String content) {
		// Also skips drawing before any swatch exists or after a bad color setup.
		if (selectedColorIndex < 0 || selectedColorIndex >= colorValues.size()) {
			return;
		}
		
		headNameView.setText(content);
		// width feeds the counter at the end. Integer division halves it, so 8 shows "4/4" and 5
		// shows "2/4".
		int width = ViewUtil.getStrLen(content);
		int enCount = ViewUtil.getChCount(content);
		// With no text, the save button can't be clicked, the name is hidden, and Glide loads the
		// group's existing avatar.
		if (TextUtils.isEmpty(content)) {
			saveButton.setClickable(false);
			headNameView.setVisibility(View.GONE);
			//设置默认的头像
			Glide.with(ChangeGroupPortraitActivity.this)
			     .load(group.avatar)
			     .dontAnimate()
			     .into(headImage);
		} else {
			saveButton.setClickable(true);
			headNameView.setVisibility(View.VISIBLE);
			//设置名字
			final GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_setting_group_header_ring);
			int color = colorValues.get(selectedColorIndex);
			gradientDrawable.setStroke(strokeWidth, color);
			headNameView.setTextColor(color);
			headImage.setBackground(gradientDrawable);
			headImage.setImageDrawable(null);
			
			// Size tiers by getStrLen: up to 2 gives 43sp, 3 to 4 gives 32sp, and above 4 gives
			// 25sp. For example, 6 gives 25sp.
			int textSize = 43;
			int w = ViewUtil.getStrLen(content);
			if (w > 2 & w <= 4) {
				textSize = 32;
			} else if (w > 4) {
				textSize = 25;
			}
			
			int singleLine = headNameView.getLineCount();
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headNameView.getLayoutParams();
			// One line with a getChCount result of zero gets a 5dp bottom margin; any other case
			// gets no margin.
			if (singleLine <= 1 && enCount <= 0) {
				layoutParams.bottomMargin = PhoneUtil.dp2px(this, 5);
			} else {
				layoutParams.bottomMargin = 0;
			}
			headNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		
		String counter = String.format("%1$d/4", width / 2);
		progressView.setText(counter);
	}

	/**
	 * Positions outside customTags are ignored. Setting the text also fires the input watcher, so
	 * the preview redraws with the tag text.
	 */
	@Override
	public void onTagClick(Tag tag, int position) {
		if (position < 0 || position >= customTags.size()) {
			return;
		}
		String content = tag.getText();
		customWordInput.setText(tag.getText());
		updatePreview(content);
	}
	
	/**
	 * initView must run first, because the later steps use its views. initColorSelectors reads
	 * group.avatar through updatePreview, so it only runs when initData has not finished the
	 * activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setStatusColor(this, false, true, R.color.color_f0f2f5);
		setContentView(R.layout.activity_group_change_portrait);
		ActivityUtils.initToolbar(this);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.chat_change_group_portrait);
		}
		
		MyEventBus.getInstance().register(this);
		initView();
		initData();
		if (isFinishing()) {
			return;
		}
		initColorSelectors();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBusEvent(MyEventBusEvent event) {
		if (event.type == null) {
		}
	}
	
	/**
	 * Can be called before showLoading has ever run, because the dialog may still be null.
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View view) {
		// While offline, every click is rejected before the id is checked.
		final int id = view.getId();
		if (LineManager.getInstance().isOffline()) {
			Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
			return;
		}
		if (id == R.id.tv_save) {
			if (group == null) {
				return;
			}
			// The header is drawn into a file on an io thread; the file or the error then comes
			// back on the main thread for uploading or for onSaveError.
			showLoading();
			Observable
				.create((ObservableOnSubscribe<File>) emitter -> saveHeaderBitmap(emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(file ->
						//上传图片
						uploadHeader(file)
					, error -> {
						onSaveError(error);
					})
			;
		} else if (id == R.id.tv_group_name) {
			AnalysisCenter.onEvent(ChangeGroupPortraitActivity.this, "im_chat_detail_change_name");
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	/**
	 * Draws headerContainer into a bitmap and writes it locally under the group id. A null or
	 * missing file sends an error with a message instead of the file.
	 */
	private void saveHeaderBitmap(ObservableEmitter emitter) throws Exception {
		File bitmapFile = FileUtils.saveBitmapLocal(ViewUtil.getBitmapFromView(headerContainer), group.groupId);
		if (bitmapFile == null || !bitmapFile.exists()) {
			emitter.onError(new Throwable("保存图片失败"));
			return;
		}
		emitter.onNext(bitmapFile);
	}
	
	private void uploadHeader(File bitmapFile) throws Exception {
		uploadImage(bitmapFile.getAbsolutePath());
	}
	
	/**
	 * The extra keys here must match the ones initData reads.
	 */
	public static void start(Context c, DGroup group, String targetId) {
		Intent intent = new Intent(c, ChangeGroupPortraitActivity.class);
		intent.putExtra("DGroup", group);
		intent.putExtra("extra_target_id", targetId);
		c.startActivity(intent);
	}
	
	/**
	 * Any drawing or saving error gives a generic param_error toast and closes the loading dialog,
	 * which lets the user save again.
	 */
	private void onSaveError(Throwable error) throws Exception {
		Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
		dismissLoading();
		
	}
	
	/**
	 * 上传图片
	 *
	 * @param url 本地图片路径
	 */
	private void uploadImage(String url) {
		// An upload failure only closes the loading dialog. A success passes the remote URL to
		// saveGroupPortrait, and the dialog stays open until requestCallback answers.
		ImageUploader.getInstance().start(url, false, new UploadImageListener() {
			@Override
			public void onFail() {
				//上传失败
				dismissLoading();
			}
			
			@Override
			public void onSuccess(String imageUrl) {
				//上传成功，更新群头像
				saveGroupPortrait(imageUrl);
			}
			
			@Override
			public void onProgress(String localUrl, float progress) {
				
			}
		});
	}
	
	/**
	 * Creates the dialog once and reuses it for every later save.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog.Builder(this).create();
		}
		loadingDialog.show();
	}
}
