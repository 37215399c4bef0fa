/*
 * Entry point for the IM layer. It offers public static adapter fields for the rest of the app and
 * helpers that attach listeners to the WChatClient message and command services. Loading the class
 * builds the connection adapter and initializes IMConfigManager. That class's static setup calls
 * getInstance() and fills the chat, conversation, group and search adapters, so those fields are
 * set once either class has loaded. checkAndUpdateSdkConfig fetches the server's dual-SDK settings
 * for a logged-in user and stores them in shared preferences.
 */
package com.dortefen.mobile.immanager;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.request.model.SdkConfigState;
import com.dortefen.mobile.imlib.util.AppEnvironmentUtil;
import com.dortefen.mobile.immanager.chat.DefaultChatAdapterGetter;
import com.dortefen.mobile.immanager.chat.DefaultConversationAdapterGetter;
import com.dortefen.mobile.immanager.chat.IChatAdapter;
import com.dortefen.mobile.immanager.config.SwitchSdkCenter;
import com.dortefen.mobile.immanager.connection.ConnectionAdapter;
import com.dortefen.mobile.immanager.connection.IConnectionAdapter;
import com.dortefen.mobile.immanager.conversation.IConversationAdapter;
import com.dortefen.mobile.immanager.group.IGroupAdapter;
import com.dortefen.mobile.immanager.search.ISearchAdapter;
import com.dortefen.mobile.middle.mis.base.route.IRouter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.login.IMisUserManager;
import com.dortefen.wchat.lib.ICommandService;
import com.dortefen.wchat.lib.IMessageService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.msg.Message;

import java.util.HashMap;
import java.util.List;

public class IMClient {
	private static final String TAG = IMClient.class.getCanonicalName();
	static String getTag() {
		return TAG;
	}
	/**
	 * Its explicit null is assigned before the static block runs, so the instance that
	 * IMConfigManager's setup creates during class loading is kept.
	 */
	private static volatile IMClient instance = null;

	public static final boolean IS_ENABLED = true;
	/**
	 * These four adapter fields have no initializer, so the values IMConfigManager assigns during
	 * class loading are not reset afterwards.
	 */
	public static IChatAdapter chatAdapter;
	public static IConversationAdapter conversationAdapter;
	public static IGroupAdapter groupAdapter;
	public static ISearchAdapter searchAdapter;
	public static IConnectionAdapter connectionAdapter;
	static {
		connectionAdapter = new ConnectionAdapter();
		IMConfigManager.init();
	}
	private IChatAdapterGetter chatAdapterGetter;
	private IConversationAdapterGetter conversationAdapterGetter;
	private IMClient(){
		chatAdapterGetter = new DefaultChatAdapterGetter();
		conversationAdapterGetter = new DefaultConversationAdapterGetter();
	}

	public static IMClient getInstance(){
		if(instance == null){
			synchronized (IMClient.class) {
				if(instance == null){
					instance = new IMClient();
				}
			}
		}
		return instance;
	}
	
	public static long getLineConnectedTime(){
		return ConnectionAdapter.getLineConnectedTime();
	}
	
	/**
	 * Wraps the caller's listener so WChat messages are translated to the app model first; the
	 * wrapper tolerates a null listener, and each call registers another wrapper.
	 */
	public static void setOnWchatReceiveMessageListener(final ChatInterface.OnReceiveMessageListener receiveListener){
		IMessageService messageService = WChatClient.getMessageService();
		
		IMessageService.ReceiveMsgListener listener = new IMessageService.ReceiveMsgListener() {

			@Override
			public void msgReceived(List<Message> messages) {
				if(receiveListener != null)
					receiveListener.onReceived(ModelTranslator.Message.translate(messages));
			}
			
		};
		messageService.addReceiveMsgListener(listener);
	}
	
	/**
	 * Same pattern for commands: each call adds a new wrapper that logs and then forwards JSON
	 * strings and Command objects to the caller's listener when it is not null.
	 */
	public static void setWchatCommandListener(final ICommandService.OnReceivedCommandListener commandListener){
		ICommandService.OnReceivedCommandListener listener = new ICommandService.OnReceivedCommandListener() {
			
			@Override
			public void onReceivedJSONString(String json) {
				Logger.d(getTag(), "now receive json");
				if(commandListener != null)
				commandListener.onReceivedJSONString(json);
			}
			
			@Override
			public void onReceivedCommand(Command command) {
				Logger.d(getTag(), "wchat onReceivedCommand ,listener:" + command.toString());
				if(commandListener != null)
				commandListener.onReceivedCommand(command);
			}
		};
		WChatClient.getCommandService().addOnReceivedCommandListener(listener);
		Log4Utils.i(TAG, "wchat register commandListener:" + listener.toString());
	}


	/**
	 * 检查当前用户，更新SDK配置
	 */
	public void checkAndUpdateSdkConfig(){

		IMisUserManager userManager = null;

		// The user manager comes from this router path; if the route or the manager is missing,
		// the user counts as logged out and nothing is requested.
		IRouter router = Router.build("/mis/login/state/user");
		if (null != router) {
			userManager = (IMisUserManager) router.navigation(BaseApplication.getAppContext());
		}

		boolean isLogined = userManager !=null && userManager.isLogined();
		if (!isLogined) return;

		SwitchSdkCenter.getInstance().getDualSdkMode("getDualSdkMode", IMClient.class.getCanonicalName(), null, null, new IRequestTaskCallBack() {
			@Override
			public void onUIThreadSuccess(String id, Object data, HashMap extra) {
				// Only an SdkConfigState payload is applied; anything else, including null, leaves
				// the stored settings as they were.
				if (data != null && data instanceof SdkConfigState) {
					SdkConfigState sdkConfigState = (SdkConfigState) data;
					// The SDK type is stored as the video flag, so only type 1 turns video on:
					// e.g. 1 makes isVideoFunctionEnabled() true, while 2 leaves it false.
					int mode = sdkConfigState.getSdkType();
					Logger.d(getTag(), "app start onReceivedCommand:" + mode +
						", process:" + AppEnvironmentUtil.getCruProcessName(BaseApplication.getAppContext()));
					IMConfigManager.changeVideoFunctionEnabled(mode);
					MyEventBus.getInstance().updateIMSdkConfig();
					SpHelper.getInstance().put("keep-alive-time", sdkConfigState.getKeepAliveTime(), true);
				}
			}

			// A failed request changes nothing; the settings stored by the last success stay in
			// place.
			@Override
			public void onUIThreadFail(String id, String errorCode, String errorMsg, HashMap extra) {
				String curInfo = "errorCode:" + errorCode;
			}
		});
	}

	public IChatAdapterGetter getIChatAdapterGetter(){
		return chatAdapterGetter;
	}

	public IConversationAdapterGetter getIConversationAdapterGetter(){
		return conversationAdapterGetter;
	}
	
}
