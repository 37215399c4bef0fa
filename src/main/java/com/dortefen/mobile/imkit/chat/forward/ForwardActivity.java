/*
 * Lets the user pick one or more chats or contacts and forwards one message, or media files passed
 * in, to each of them. initData builds the message from intent extras, a LargeBundleUtil entry, a
 * bare body or the first media path, while the presenter fills the recent-conversation list
 * through updateList. The selection lives in the shared ForwardDataHelper singleton, and
 * selectMode moves between single (1), multi (2) and ready to submit (3). onConfirm runs
 * startForwarding, which builds one SendMsgAction per target, sends it and may follow it with
 * typed text. pendingSendCount falls in addMessage, and when it reaches zero a toast shows and the
 * activity finishes.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.callback.SendMessageCallback;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.widget.GlideUtil;
import com.dortefen.mobile.imkit.widget.dialog.LoadingDialog;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plat.compo.ForwardStrategy;
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserListener;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserObservers;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener;
import com.dortefen.mobile.plugin.compo.ContactChooser;
import com.dortefen.mobile.plugin.compo.ContactRegister;
import com.dortefen.mobile.plugin.compo.IContactStrategy;
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy;
import com.dortefen.mobile.plugin.compo.ui.ILoadingView;
import com.dortefen.mobile.plugin.contact.activity.SearchContactGroupActivity;
import com.dortefen.mobile.plugin.contact.activity.select.SelectContactActivity2;
import com.dortefen.mobile.plugin.contact.adapter.create.Convert;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements many callback interfaces so that one instance serves as the adapters' click and
 * remove listener, the send helper's callback, the presenter's view, the chooser's loading view
 * and the chooser observer.
 */
@Route(path = "mis://im/forward")
public class ForwardActivity extends ChatBaseActivity implements View.OnClickListener, ContactsAdapter.OnForwardItemClickListener, ForwardDialog.OnCheckedClickListener, SendMessageCallback, SelectConversationAdapter.OnRemoveListener, ForwardContract.View, ILoadingView, ChooserListener {

	protected ForwardPresenter presenter;
	/**
	 * Singleton fetched in initView; it outlives this activity, so onDestroy clears its
	 * conversations and adapters.
	 */
	protected ForwardDataHelper dataHelper;
	/**
	 * Cap on selected targets, passed to both picker activities as max_select and to the
	 * ForwardStrategy; onUsersSelected also truncates returned users to it.
	 */
	public static final int maxSelectCount = 9;


	/**
	 * Request codes that tell onActivityResult which picker answered, because the two pickers
	 * return users under different extras.
	 */
	private final static int requestCodeSearchContacts = 100;
	private final static int requestCodeSelectContacts = 101;
	/**
	 * Stays null when initData finds no message, body or media file.
	 */
	protected IMessage forwardMessage;
	private ArrayList<IConversation> conversations;
	private RecyclerView conversationRecycler;
	private ContactsAdapter contactsAdapter;
	private SelectConversationAdapter selectedAdapter;
	private View searchLayout;
	private View selectedLayout;
	private RecyclerView selectedRecycler;
	private TextView titleView;
	// 1 单选，2 多选，3 已选中可提交
	private int selectMode = 1;
	private Button multiSelectButton;
	private Button cancelButton;
	private Button nextButton;
	private ForwardDialog dialog;
	private ForwardDialog.Builder dialogBuilder;
	protected String forwardText;
	protected ArrayList<String> mediaFiles;
	/**
	 * Confirmations still expected for the current forward; countPendingSends sets it and
	 * addMessage decrements it, and only the step to exactly zero ends the activity.
	 */
	protected int pendingSendCount;
	/**
	 * Created lazily in showLoading, so it is null until the first forward starts.
	 */
	private LoadingDialog nensureDialog;

	private static final String mediaFilesExtraKey = "media-files";


	/**
	 * Any message posted here shows the done toast and finishes; the what value is ignored. Built
	 * without a Looper argument, it uses the looper of the thread that creates the activity.
	 */
	private final Handler sendDoneHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			Toast.makeText(ForwardActivity.this, getString(R.string.send_done), Toast.LENGTH_SHORT).show();
			finish();
			return true;
		}
	});

	/**
	 * The message travels through LargeBundleUtil under extra_message rather than the intent;
	 * initData reads it from there when the intent has no parcelable of that key, and onStop
	 * removes it.
	 */
	public static void start(Activity activity, IMessage message) {
		Intent intent = new Intent(activity, ForwardActivity.class);
		LargeBundleUtil.getInstance().saveDate("extra_message", message);
		activity.startActivity(intent);
	}

	/**
	 * Each path becomes a media file that SendMsgAction.send hands to the send helper instead of a
	 * message body.
	 */
	public static void start(Activity activity, ArrayList<String> filePathlist) {
		Intent intent = new Intent(activity, ForwardActivity.class);
		intent.putStringArrayListExtra(mediaFilesExtraKey, filePathlist);
		activity.startActivity(intent);
	}

	protected ContactChooser chooser = null;
	protected ChooserObservers<IContact> chooserObservers = null;
	/**
	 * Does nothing on results; it is the identity under which the chooser is registered in
	 * initChooser and released in finish.
	 */
	protected final ChooserResultListener chooserResultListener = new ChooserResultListener() {
		@Override
		public void onResult(int eventType, @NonNull Chooser<?> chooser) {
		}
	};
	/**
	 * Timer started in onConfirm that closes the loading dialog; disposed in onDestroy.
	 */
	Disposable countdownDisposable;


	/**
	 * Declares Exception so it can be used as an RxJava map function.
	 */
	private IConversation toTargetConversation(IConversation sourceConversation) throws Exception {

		return replaceSelfWithFileHelper(sourceConversation);
	}

	/**
	 * Pairs a fresh copy of the message addressed to this conversation with a send helper bound to
	 * it.
	 */
	private SendMsgAction buildSendAction(IConversation conversation) throws Exception {
		return new SendMsgAction(buildMessage(conversation), createSendHelper(conversation));
	}

	/**
	 * Depends only on forwardText, so either every action gets the follow-up text or none does.
	 */
	private boolean isSendable(SendMsgAction action) throws Exception {
		return !TextUtils.isEmpty(forwardText);
	}

	@SuppressLint("CheckResult")
	protected void startForwarding() {
		// Nothing is forwarded when this check fails.
		if (!validateSelectedUsers()) {
			return;
		}
		// The total must be set before any send starts, because confirmations can reach addMessage
		// while the stream is still running.
		countPendingSends();

		// Per target: on an io thread wait 400 ms, drop nulls, build the action, switch to the
		// main thread to send, then back on io wait 900 ms more and send the text if there is any.
		// An error is printed and ends the stream, so targets after it are not sent. With two
		// targets and text "hi", four sends are made and pendingSendCount starts at 4.
		Flowable.fromIterable(dataHelper.getConversations())
			.observeOn(Schedulers.io())
			.doOnNext(sconv -> SystemClock.sleep(400))
			.filter(conv -> conv != null)
			.map(this::toTargetConversation)
			.map(this::buildSendAction)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext(SendMsgAction::send)
			.observeOn(Schedulers.io())
			.filter(this::isSendable)
			.doOnNext(action -> SystemClock.sleep(900))
			.doOnNext(this::sendText)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				a -> { },
				Throwable::printStackTrace,
				() -> Log4Utils.d("transportMsgs", "complete")
			);
	}

	/**
	 * An empty or null user list passes; otherwise the scan stops at the first username equal to
	 * the fixed literal. A rejection dismisses the loading dialog that onConfirm showed and shows
	 * a toast.
	 */
	protected boolean validateSelectedUsers() {
		ArrayList<IMUser> users = dataHelper.getUsers();
		boolean hasError = false;
		if (users != null && users.size() > 0) {
			for (IMUser user : users) {
				if (!TextUtils.isEmpty(user.username)) {
					if ("单聊".equals(user.username)) {
						hasError = true;
						break;
					}
				}
			}
		}
		if (hasError) {
			nensureDialog.dismiss();
			Toast.makeText(ForwardActivity.this, "不可以选择与离职用户进行聊天", Toast.LENGTH_SHORT).show();
		}
		return !hasError;
	}

	/**
	 * A target that is the current user is replaced by the conversation MisFileHelper creates for
	 * that id; any other target passes through unchanged.
	 */
	protected IConversation replaceSelfWithFileHelper(IConversation conv) {
		if (UserHelper.getInstance().isSelf(conv.getTargetId())) {
			return MisFileHelper.creatFileHelper(conv.getTargetId());
		}
		return conv;
	}

	/**
	 * Message id reset to 0 and addressing taken from the target, sender set to the current user,
	 * and mentions cleared so mention data from the source chat is not sent to the new one.
	 */
	private IMessage buildMessage(IConversation conv) {
		IMessage newMessage = copyOriginalMessage();
		newMessage.setMessageId(0L);
		newMessage.setConversationType(conv.getConversationType());
		newMessage.setTargetSource(conv.getTargetSource());
		newMessage.setTargetId(conv.getTargetId());

		IMUser currentUser = UserHelper.getInstance().getCurrentUser();
		newMessage.setUser(currentUser);
		IMessageBody messageBody = newMessage.getMessageBody();
		if (messageBody != null) {
			messageBody.setIMentionedInfo(null);
		}
		return newMessage;
	}

	/**
	 * The body is replaced by the result of translating the original body to the other model and
	 * back, and the sent time is set to now.
	 */
	private IMessage copyOriginalMessage() {
		IMessage newMessage = new IMessage();
		newMessage.copyOf(forwardMessage);

		IMessageBody messageBody = forwardMessage.getMessageBody();
		newMessage.setMessageBody(ModelTranslator.MessageContent.translate(ModelTranslator.MessageContent.translateToWChat(messageBody)));
		newMessage.setSentTime(System.currentTimeMillis());
		return newMessage;
	}

	/**
	 * The callback is this activity, so the helper's confirmations reach addMessage and its
	 * failures reach onFail.
	 */
	protected SendMessageHelper createSendHelper(IConversation conversation) {
		SendMessageHelper helper = new SendMessageHelper("from_forward");
		helper.setSendMessageCallback(this);
		helper.clearMention();

		helper.setSendInfo(conversation);
		return helper;
	}

	/**
	 * Text adds a second send per target: three targets with text give 6, without text 3.
	 */
	private void countPendingSends() {
		if (!TextUtils.isEmpty(forwardText)) {
			pendingSendCount = dataHelper.getConversations().size() * 2;
		} else {
			pendingSendCount = dataHelper.getConversations().size();
		}
	}

	/**
	 * A message for the chat that is open now is marked SENT and posted on the event bus. Every
	 * call decrements the counter, including calls from eventBusEvent.
	 */
	@Override
	public void addMessage(IMessage message) {
		IConversation conv = ConManager.getInstance().getCurrentConversation();
		if (conv != null && conv.getTargetId().equals(message.getTargetId())) {
			message.setSentStatus(IMessage.SentStatus.SENT);

			MyEventBus.getInstance().forwardAddMessage(message);
		}
		pendingSendCount--;
		if (pendingSendCount == 0) {
			if (nensureDialog != null) {
				nensureDialog.dismiss();
			}
			//显示一个toast显示发送成功
			sendDoneHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Only hides the loading dialog; pendingSendCount is left unchanged.
	 */
	@Override
	public void onFail(IMessage message) {
		dismissLoading();
	}

	@Override
	public void onSuccess(IMessage message) {

	}

	@Override
	public void setPresenter(ForwardContract.Presenter presenter) {

	}


	/**
	 * Registered in onCreate; a send_message event carrying an IMessage is counted like a direct
	 * helper callback.
	 */
	@Subscribe
	public void eventBusEvent(MyEventBusEvent event) {
		if (event != null) {
			String type = event.type;
			Object data = event.data;

			if ("send_message".equals(type)) {
				IMessage newMessage = (IMessage) data;
				if (newMessage != null) {
					addMessage(newMessage);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_forward);
		presenter = new ForwardPresenter(this);
		MyEventBus.getInstance().register(this);

		// initView must run first because the presenter call in initData fills the list that
		// initView created. initStrategy must come after both initData and initChooser, since it
		// reads forwardMessage, mediaFiles and chooser.
		initView();
		initData(getIntent());
		switchMode(1);
		GlideUtil.glideScrollLoad(this, conversationRecycler);

		initChooser();
		initStrategy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the strategy's context and loading view point at this live
		// instance.
		resetStrategy();
	}

	/**
	 * Sources are tried in order: a parcelable message, the LargeBundleUtil entry, a bare body,
	 * then the first media path. An imagePath extra is appended to mediaFiles, creating the list
	 * if needed. For the first file, an image type gives an image body with its path, a video type
	 * an empty video body, and anything else a file body with name and local path. With nothing to
	 * build from, forwardMessage stays null.
	 */
	protected void initData(Intent intent) {
		presenter.getConversations();
		mediaFiles = intent.getStringArrayListExtra(mediaFilesExtraKey);
		String imgPath = intent.getStringExtra("imagePath");
		if (!TextUtils.isEmpty(imgPath)) {
			if (mediaFiles == null) {
				mediaFiles = new ArrayList<>();
			}
			mediaFiles.add(imgPath);
		}
		forwardMessage = (IMessage) intent.getParcelableExtra("extra_message");
		if (forwardMessage == null) {
			forwardMessage = (IMessage) LargeBundleUtil.getInstance().getDate("extra_message");
		}
		if (forwardMessage == null) {
			IMessageBody forwardBody = intent.getParcelableExtra("extra_message_body");
			if (forwardBody != null) {
				forwardMessage = IMessage.make(1, "0", 0, forwardBody, IMConfigManager.getMessageWay());
			} else if (mediaFiles != null && mediaFiles.size() != 0) {
				IMessageBody body;
				Uri uri = Uri.parse(mediaFiles.get(0));
				if (PhotoMetadataUtils.isImageType(BaseApplication.getAppContext(), uri)) {
					body = new IMessageImageBody();
					((IMessageImageBody) body).setPicFilePath(mediaFiles.get(0));
				} else if (PhotoMetadataUtils.isVideoType(BaseApplication.getAppContext(), uri)) {
					body = new IMessageVideoBody();
				} else {
					body = new IMessageFileBody();
					((IMessageFileBody) body).setFileName(FileUtils.getFileName(mediaFiles.get(0)));
					((IMessageFileBody) body).setLocalPath(mediaFiles.get(0));
				}
				forwardMessage = IMessage.make(1, "0", 0, body, IMConfigManager.getMessageWay());
			} else {
				return;
			}
		}

		// An image with no full-size path falls back to its thumbnail path, so sendImage has a
		// local file to send.
		if (forwardMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_IMAGE_TYPE) {
			IMessageImageBody imageBody = (IMessageImageBody) forwardMessage.getMessageBody();
			if (TextUtils.isEmpty(imageBody.getPicFilePath())) {
				imageBody.setPicFilePath(imageBody.getPicThumbPath());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyEventBus.getInstance().unregister(this);
		// The singleton would otherwise keep this activity's selection and adapters.
		dataHelper.clearConversations();
		dataHelper.clearAdapters();

		if (countdownDisposable != null) {
			countdownDisposable.dispose();
		}
	}

	private void initView() {
		multiSelectButton = findViewById(R.id.btnMulti);
		cancelButton = findViewById(R.id.btnCancel);
		titleView = findViewById(R.id.txtTitle);

		cancelButton.setOnClickListener(this::onCancelClick);
		multiSelectButton.setOnClickListener(this::onMultiClick);

		searchLayout = findViewById(R.id.forward_search_layout);

		findViewById(R.id.forward_find_from_contacts).setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		conversations = new ArrayList<>();
		contactsAdapter = new ContactsAdapter(this, conversations);
		selectedAdapter = new SelectConversationAdapter(this);
		selectedAdapter.setRemoveListener(this);
		contactsAdapter.setItemClickListener(this);
		dataHelper = ForwardDataHelper.getInstance();
		// Lets the shared helper refresh both the contact list and the selected strip when the
		// selection changes.
		dataHelper.setAdapters(contactsAdapter, selectedAdapter);

		conversationRecycler = findViewById(R.id.forward_conversation_recycler);
		conversationRecycler.setLayoutManager(new LinearLayoutManager(this));
		conversationRecycler.setAdapter(contactsAdapter);

		selectedLayout = findViewById(R.id.forward_select_conversation_layout);
		nextButton = findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this::onNextClick);
		selectedRecycler = findViewById(R.id.forward_select_conversation_recycler);
		// Selected targets appear as a horizontal strip above the Next button.
		selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		selectedRecycler.setAdapter(selectedAdapter);
		selectedRecycler.addItemDecoration(new SelectHorizonDecoration(this));

	}

	@Override
	public void onMultiItemClick() {
		updateSelectionState();
	}

	@Override
	public void onRemoveItem(String key) {
		// Removing a chip from the strip also unchecks that conversation in the main list before
		// counts are refreshed.
		contactsAdapter.removeItem(key);
		updateSelectionState();
	}

	@Override
	public void onItemClick(IConversation conversation) {
		// A single tap replaces any earlier selection with this conversation and submits at once.
		dataHelper.clearConversations();

		dataHelper.addConversation(conversation);
		submitSelection();
	}

	@Override
	public void onDelete(long id) {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onUpdate(IMessage message) {

	}

	/**
	 * Twelve returned users keep only the first nine. A group becomes conversation type 3 and any
	 * other user type 1, each with its own target source. Rows are added without refresh and the
	 * adapters are notified once at the end; single mode submits at once, other modes update the
	 * strip.
	 */
	private void onUsersSelected(List<IMUser> users) {
		if (users == null || users.size() == 0) {
			return;
		}
		dataHelper.clearConversations();
		contactsAdapter.clearList();
		int count = users.size();
		//最大限制
		if (count > maxSelectCount) {
			count = maxSelectCount;
		}
		for (int i = 0; i < count; i++) {
			IMUser user = users.get(i);
			IConversation conv = new IConversation();
			conv.setConversationType(user.isGroup ? 3 : 1);
			conv.setTargetSource(user.isGroup ? 60031597 : 10031597);
			conv.setTargetId(user.id);
			conv.setFromUser(user);
			dataHelper.addConversationMaybeRefresh(conv, false);

			contactsAdapter.checkSelectConversation(conv);
		}
		dataHelper.notifyAdapters();
		if (selectMode == 1) {
			submitSelection();
		} else {
			updateSelectionState();
		}
	}

	private void submitSelection() {

		// The chooser works on IContact, so the selected users are converted before submitting.
		chooser.setData(Convert.Companion.getSelectedBean2IContact(dataHelper.getUsers()));

		IContactStrategy iContactStrategy = chooser.getStrategy();
		if (iContactStrategy instanceof ForwardStrategy) {
			((ForwardStrategy) iContactStrategy).setMulti(selectMode != 1);
		}

		// The chooser reports back through onChooseEvent, which finishes this activity on
		// completion.
		chooser.onSubmit(this);
	}

	/**
	 * Entering multi mode drops the current selection and hides the strip until something is
	 * picked.
	 */
	private void switchToMultiMode() {
		selectMode = 2;
		contactsAdapter.setSelectMode(2);
		dataHelper.clearConversations();
		contactsAdapter.clearList();
		selectedLayout.setVisibility(View.GONE);
		titleView.setText(getText(R.string.forward_select_multiple_title));
		multiSelectButton.setVisibility(View.GONE);
	}

	/**
	 * Returning to single mode also clears the selection and shows the multi-select button again.
	 */
	private void switchToSingleMode() {
		selectMode = 1;
		contactsAdapter.setSelectMode(1);
		dataHelper.clearConversations();
		contactsAdapter.clearList();
		selectedLayout.setVisibility(View.GONE);
		titleView.setText(getText(R.string.forward_select_single_title));
		multiSelectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Mode 3 does not change selectMode; it only submits the current selection.
	 */
	private void switchMode(int mode) {
		if (mode == 1) {
			switchToSingleMode();
		} else if (mode == 2) {
			switchToMultiMode();
		} else if (mode == 3) {
			submitSelection();
		}
	}

	/**
	 * Zero selected sets mode 2 and hides the strip. Four selected set mode 3, show the strip,
	 * scroll to chip position 3 and format "4" into the Next label. INVISIBLE keeps the multi
	 * button's space in the layout.
	 */
	private void updateSelectionState() {
		int count = dataHelper.getConversationCount();
		multiSelectButton.setVisibility(View.INVISIBLE);
		if (count == 0) {
			selectMode = 2;
			if (selectedLayout.isShown()) {
				selectedLayout.setVisibility(View.GONE);
			}
		} else if (count > 0) {
			selectedRecycler.smoothScrollToPosition(count - 1);
			selectMode = 3;
			if (!selectedLayout.isShown()) {
				selectedLayout.setVisibility(View.VISIBLE);
			}
			nextButton.setText(String.format(getString(R.string.forward_select_next_btn), count + ""));
		}
	}

	@Override
	public void showLoading() {
		if (nensureDialog == null) {
			nensureDialog = new LoadingDialog.Builder(this).create();
		}
		nensureDialog.show();
	}

	/**
	 * Declares Exception so it fits the RxJava action passed to doOnComplete.
	 */
	private void closeLoadingDialog() throws Exception {
		nensureDialog.dismiss();
	}

	@Override
	public void dismissLoading() {
		if (nensureDialog != null) {
			nensureDialog.dismiss();
		}
	}

	@Override
	public void onConfirm(String text) {
		// Text is trimmed, so whitespace-only input counts as empty and sends no follow-up.
		forwardText = text.trim();
		showLoading();
		startForwarding();
		// intervalRange(0, 11, 0, 1 s) emits 0 to 10 with the first tick at once, completing about
		// 10 s later; the dialog is then closed whatever the send progress.
		countdownDisposable = Flowable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnComplete(ForwardActivity.this::closeLoadingDialog)
			.subscribe();
	}

	/**
	 * Called from the io scheduler in startForwarding, with the helper already bound to the
	 * action's target.
	 */
	private void sendText(SendMsgAction action) throws Exception {
		action.helper.sendTextMessage(forwardText);
	}

	@Override
	public void updateList(List<IConversation> data) {
		// Refills the same list instance the adapter was built with, so notifyDataSetChanged shows
		// the new rows.
		conversations.clear();
		conversations.addAll(data);
		contactsAdapter.notifyDataSetChanged();
	}

	private void onCancelClick(View view) {
		// In single mode cancel leaves the screen; in any other mode it returns to single mode and
		// drops the selection.
		if (selectMode == 1) {
			finish();
		} else {
			switchMode(1);
		}
	}

	private void onMultiClick(View view) {
		switchMode(2);
	}

	private void onNextClick(View view) {
		switchMode(3);
	}

	@Override
	public void onBackPressed() {
		// Back behaves like cancel: any multi or submit mode returns to single mode instead of
		// closing.
		if (selectMode != 1) {
			switchToSingleMode();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.forward_find_from_contacts) {
			// In single mode the old selection is cleared so the picker starts empty; in multi
			// mode the current users are passed as selectedUsers.
			if (selectMode == 1) {
				dataHelper.clearConversations();
			}
			Intent toContacts = new Intent(this, SelectContactActivity2.class);
			toContacts.putExtra("isMChoice", selectMode != 1);
			toContacts.putExtra("extra_is_search_mode", false);
			toContacts.putExtra("max_select", maxSelectCount);
			toContacts.putParcelableArrayListExtra("selectedUsers", dataHelper.getUsers());
			toContacts.putExtra("extra_is_search_mode", false);
			toContacts.putExtra("isFromForWard", true);
			toContacts.putExtra("isTranspond", true);
			toContacts.putExtra("isSearchUser", true);
			startActivityForResult(toContacts, requestCodeSelectContacts);
		} else if (id == R.id.forward_search_layout) {
			// Same rule as the contact picker: only single mode starts empty.
			if (selectMode == 1) {
				dataHelper.clearConversations();
			}
			Intent toContacts = new Intent(this, SearchContactGroupActivity.class);

			toContacts.putExtra("com.dortefen.mobile.plugin.contact.select", "com.dortefen.mobile.plugin.contact.select");
			toContacts.putExtra("isMChoice", selectMode != 1);
			toContacts.putExtra("isTranspond", true);
			toContacts.putParcelableArrayListExtra("selectedUsers", dataHelper.getUsers());
			toContacts.putExtra("isFromForWard", true);
			toContacts.putExtra("extra_is_select_contacts", true);
			toContacts.putExtra("canSelectMe", true);
			toContacts.putExtra("max_select", maxSelectCount);
			startActivityForResult(toContacts, requestCodeSearchContacts);
			// Records an analytics event each time the search picker opens.
			Properties properties = new Properties();
			properties.put("type", 0);
			AnalysisCenter.onEvent(this, "search_transmit_chat", properties);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The search picker's users are read from selected_users with
		// extra_select_contacts_list as fallback, while the contact picker uses the latter only.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCodeSearchContacts) {
				ArrayList<IMUser> imUsers = data.getParcelableArrayListExtra("selected_users");
				if (imUsers == null) {
					imUsers = data.getParcelableArrayListExtra("extra_select_contacts_list");
				}
				onUsersSelected(imUsers);
			} else if (requestCode == requestCodeSelectContacts) {
				ArrayList<IMUser> imUsers = data.getParcelableArrayListExtra("extra_select_contacts_list");
				onUsersSelected(imUsers);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the message stored by start(Activity, IMessage) once the activity is no longer
		// visible.
		LargeBundleUtil.getInstance().clean("extra_message");
	}


	/**
	 * Only COMPLETED while the activity is still live closes it, with no transition animation.
	 */
	@Override
	public void onChooseEvent(int code, @Nullable String msg, @Nullable Object obj) {
		if (code == ChooserAction.COMPLETED && !isDestroyed() && !isFinishing()) {
			overridePendingTransition(0, 0);
			disableActivityAnim();
			finish();
		}
	}

	@Override
	public void finish() {
		// Runs on every finish path, including cancel and back, so the listener registered in
		// initChooser is released.
		ContactRegister.INSTANCE.finishPage(chooserResultListener);
		super.finish();
	}

	/**
	 * 初始化 ContactChooser
	 */
	private void initChooser() {
		// Reuses a chooser already held under the addContact key; otherwise a new one is created
		// and registered with chooserResultListener. Either way this activity observes it.
		chooserObservers = new ChooserObservers<>("addContact", this);

		chooser = (ContactChooser) chooserObservers.getChooser();
		if (chooser == null) {
			chooser = new ContactChooser(null);
			ContactRegister.INSTANCE.register(chooser, chooserResultListener);
		}
		chooser.addObserver(this);
	}

	/**
	 * 初始化转发策略
	 */
	protected void initStrategy() {
		// A reused chooser that already has a strategy keeps it, with its own message and files.
		IContactStrategy iContactStrategy = chooser.getStrategy();
		if (iContactStrategy == null) {
			ForwardStrategy strategy = new ForwardStrategy();
			strategy.setTargetMessage(forwardMessage);
			strategy.setSrcContext(this);
			strategy.setMaxSize(maxSelectCount);
			strategy.setMediaFiles(mediaFiles);
			chooser.setStrategy(strategy);
		}
	}


	/**
	 * 解决环境相关信息
	 */
	private void resetStrategy() {
		// Strategies that are not ContactStrategy are left unchanged.
		IContactStrategy iContactStrategy = chooser.getStrategy();
		ContactStrategy strategy = null;
		if (iContactStrategy instanceof ContactStrategy) {
			strategy = (ContactStrategy)iContactStrategy;

			// 需要重新设置
			strategy.setCurContext(this);
			strategy.setLoadingView(this);
		}
	}

	/**
	 * One target's work: the message copy and the send helper bound to that target.
	 */
	public class SendMsgAction {

		public IMessage message;
		public SendMessageHelper helper;
		/**
		 * False by default, so send marks the message as forwarded.
		 */
		private boolean directSend = false;

		public SendMsgAction(IMessage message, SendMessageHelper helper) {
			this.message = message;
			this.helper = helper;
		}

		public SendMsgAction(SendMessageHelper helper) {
			this.helper = helper;
		}

		public SendMsgAction(SendMessageHelper helper, boolean directSend) {
			this.helper = helper;
			this.directSend = directSend;
		}

		/**
		 * Media files override the message type. Images go through sendImage, group notices and
		 * quoted text are resent as plain text content, and everything else is sent as the copied
		 * message. Analytics then records a private or group forward by conversation type.
		 */
		public void send() {
			this.message.isForward = !directSend;
			if (mediaFiles != null) {
				helper.arrangeMediaFiles(ForwardActivity.this, mediaFiles, false);
			} else if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_IMAGE_TYPE) {
				sendImage((IMessageImageBody) (message.getMessageBody()));
			} else if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_GROUP_NOTICE) {
				// The notice content is read from forwardMessage, not from the per-target copy.
				IMessageGroupNoticeBody groupNoticeBody = (IMessageGroupNoticeBody) forwardMessage.getMessageBody();
				helper.sendTextMessage(groupNoticeBody.getContent());
			} else if (message.hasQuoteContent() && message.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
				IMessageBody messageBody = message.getMessageBody();
				if (messageBody != null) {
					IMessageTextBody textBody = (IMessageTextBody) messageBody;
					helper.sendTextMessage(textBody.getContent());
				}

			} else {
				helper.sendMessage(message, null);
			}

			if (message.getConversationType() == IConversationType.PRIVATE) {
				AnalysisCenter.onEvent(ForwardActivity.this, "action_forward_single");
			} else if (message.getConversationType() == IConversationType.GROUP) {
				AnalysisCenter.onEvent(ForwardActivity.this, "action_forward_group");
			}
		}

		public void sendMultiForward(ArrayList<IMessage> list) {
			/* 多条转发*/
			helper.sendForwardMessage(list, "", null);
		}

		/**
		 * An image with no remote URL is sent from its local path. Otherwise it is downloaded
		 * first and the downloaded path is sent, and a failed download shows a toast.
		 */
		private void sendImage(IMessageImageBody imgBody) {
			if (imgBody.getRemoteUrl() == null) {
				helper.sendImageMessage(imgBody.getPicFilePath(), imgBody.isFull());
			} else {
				ImageViewerUtil.downloadImage(ForwardActivity.this, imgBody.getRemoteUrl(), false, new SaveImageCallback() {
					@Override
					public void onSuccess(String localPath) {
						helper.sendImageMessage(localPath, imgBody.isFull());
					}

					@Override
					public void onFail() {
						Toast.makeText(ForwardActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}


}
