/*
 * Shows a contact directory one department level at a time: a horizontal breadcrumb of departments
 * sits above a list of that department's sub-departments and people. Intent extras can seed the
 * breadcrumb, and getContactList sends a "contactList" request. Its callback replaces the shown
 * ContactBean and, on the first load without a seeded path, appends a root breadcrumb entry.
 * Tapping a sub-department appends it to mDeptList and loads its children. Tapping a breadcrumb
 * item, the toolbar back button or the hardware back key trims mDeptList and reloads the
 * department left at its tail.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.adapter.ShowContactListAdapter;
import com.dortefen.mobile.plugin.contact.adapter.ShowContactListDirectoryAdapter;
import com.dortefen.mobile.plugin.contact.base.IContactRequest;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.widget.GlideUtil;
import com.dortefen.mobile.widget.WaterMarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowContactListActivity extends ContactBaseActivity implements View.OnClickListener, ShowContactListDirectoryAdapter.OnRecyclerViewListener, ShowContactListAdapter.OnRecyclerViewListener{
	private String TAG = ShowContactListActivity.class.getName();

	private RecyclerView mDirectoryRecy;
	private RecyclerView mContactRecy;
	private ShowContactListDirectoryAdapter mDeptAdapter;
	private ShowContactListAdapter mContactAdapter;

	/**
	 * Breadcrumb path whose last element is the department being shown. After every change it is
	 * handed to mDeptAdapter, followed by notifyDataSetChanged.
	 */
	private List<Department> mDeptList;
	private String defaultParentName;
	private String parentNameSec;
	/**
	 * Stays true until the first successful load appends a root crumb. It is cleared at once when
	 * the intent supplies a starting path.
	 */
	private boolean isFirst = true;

	/**
	 * The last successful response, or null before one arrives. Positions from the item callbacks
	 * index into its departmentList and personList.
	 */
	private ContactBean mContactBean;

	private IContactRequest mContactRequest;

	private ImageButton mBackBtn;
	private ImageButton mCloseTxt;
	private TextView mTitleTxt;

	private LoadingView loadingView;

	private IIMUserService iIMUserService;
	private IDailService iDailService;
	private IConversationService iConversationService;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each service lookup may yield null, so every later use checks for it.
		iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo")
				.navigation(BaseApplication.getAppContext());

		iDailService = (IDailService) Router.build("/mis/im/dail")
				.navigation(BaseApplication.getAppContext());

		iConversationService = (IConversationService) Router.build("/mis/im/conversation")
				.navigation(BaseApplication.getAppContext());
		// Order matters here: initView reads iIMUserService for the watermark, and initData needs
		// the views that initView found.
		setContentView(R.layout.imkit_contact_act_show_contact_list_layout);
		initView();
		initData();
		MyEventBus.getInstance().register(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyEventBus.getInstance().unregister(this);
	}

	/**
	 * Runs on the main thread because it touches the adapter. It only redraws rows with the
	 * current data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBusEvent(MyEventBusEvent mEven){
		if(TextUtils.equals("user_status_change", mEven.type)){
			mContactAdapter.notifyDataSetChanged();
		}
	}

	private void initView(){
		ActivityUtils.initCustomToolbar(this, R.id.toolbar);
		mDirectoryRecy = (RecyclerView) findViewById(R.id.show_contact_list_title_directory_recy);
		mContactRecy = (RecyclerView) findViewById(R.id.show_contact_list_recy);
		loadingView = (LoadingView) findViewById(R.id.show_contact_loading);
		WaterMarkView waterMarkView = (WaterMarkView) findViewById(R.id.water_mark_contact_list);
		waterMarkView.setText(iIMUserService == null ? "" : iIMUserService.getOaName());
	}

	/**
	 * mBackBtn, mCloseTxt and mTitleTxt are only assigned here, so they stay null until the
	 * options menu has been created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_select_people, menu);
		View actionView = menu.findItem(R.id.menu_select_people).getActionView();
		mBackBtn = (ImageButton) actionView.findViewById(R.id.btn_select_people_back);
		mCloseTxt = (ImageButton) actionView.findViewById(R.id.btn_select_people_close);
		mTitleTxt = (TextView) actionView.findViewById(R.id.txt_menu_select_people_title);
		ImageButton mSearchImgBtn = (ImageButton) actionView.findViewById(R.id.btn_select_people_search);
		TextView mSelectAllTxt = (TextView) actionView.findViewById(R.id.txt_menu_select_people_all);
		mSelectAllTxt.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		mCloseTxt.setOnClickListener(this);
		mSearchImgBtn.setOnClickListener(this);
		mTitleTxt.setText(R.string.company_address_book);
		return true;
	}

	private void initData(){
		mDeptList = new ArrayList<>();
		String parentId = getIntent().getStringExtra("parentId");
		defaultParentName = getIntent().getStringExtra("parentName");
		parentNameSec = getIntent().getStringExtra("parentNameSec");
		Log4Utils.d(TAG, "parent name: " + defaultParentName);

		// Seeding from the intent. With no parentNameSec, one crumb carries both the name and
		// parentId. With parentNameSec set, two crumbs are made and only the second carries the
		// id. For example, names "A" and "B" with id "42" give [A (id null), B (42)].
		if (defaultParentName != null && parentId != null) {
			isFirst = false;
			Department department = new Department();
			department.deptName = defaultParentName;
			if(TextUtils.isEmpty(parentNameSec)) {
				department.id = parentId;
			}
			mDeptList.add(department);

			if(!TextUtils.isEmpty(parentNameSec)){
				Department department1 = new Department();
				department1.deptName = parentNameSec;
				department1.id = parentId;
				mDeptList.add(department1);
			}
		}
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDirectoryRecy.setLayoutManager(linearLayoutManager);
		mDeptAdapter = new ShowContactListDirectoryAdapter(this, mDeptList);
		mDeptAdapter.setOnRecyclerViewListener(this);
		mDirectoryRecy.setAdapter(mDeptAdapter);
		mContactRecy.setHasFixedSize(true);
		mDeptAdapter.notifyDataSetChanged();
		mContactRecy.setLayoutManager(new LinearLayoutManager(this));
		// mContactBean is still null here, so the list starts empty until the first response
		// arrives.
		mContactAdapter = new ShowContactListAdapter(this, mContactBean);
		mContactAdapter.setOnRecyclerViewListener(this);
		mContactRecy.setAdapter(mContactAdapter);
		mContactRecy.setHasFixedSize(true);
		mContactRequest = ContactCenter.getInstance();

		// parentId is null when no extras were passed, and the request is then sent with a null
		// parentid.
		getContactList(parentId);
		GlideUtil.glideScrollLoad(this, mContactRecy);
	}

	private IRequestUICallBack mCallback = new IRequestUICallBack() {
		@Override
		public void onUIThreadSuccess(String funcName, Object obj, HashMap other) {
			setLoadingViewVisibility(false);
			if ("contactList".equals(funcName)) {
				mContactBean = (ContactBean) obj;
				// A null result only hides the loading view, leaving the breadcrumb and the list
				// untouched.
				if(mContactBean == null)return;
				if (isFirst) {
					// The root crumb never gets an id. Its name comes from the first permission
					// department's departfullname, falling back to defaultParentName, which can
					// itself be null on this path.
					Department deparmentTmp = new Department();
					if(mContactBean.permissionDeptList != null && mContactBean.permissionDeptList.size() > 0){
						deparmentTmp.deptName = mContactBean.permissionDeptList.get(0).departfullname;
					}else{
						deparmentTmp.deptName = defaultParentName;
					}
					mDeptList.add(deparmentTmp);
					mDeptAdapter.setDeptList(mDeptList);
					mDeptAdapter.notifyDataSetChanged();
					isFirst = false;
				}

				mContactAdapter.setContactBean(mContactBean);
				mContactAdapter.notifyDataSetChanged();
				// Returns to the top, because the list now shows a different department.
				mContactRecy.scrollToPosition(0);
			}
		}

		@Override
		public void onUIThreadFail(String funcName, String errCode, String errMsg, HashMap mapErr) {
			setLoadingViewVisibility(false);
			if ("contactList".equals(funcName)) {
				Toast.makeText(ShowContactListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				// On failure the list is cleared, but the breadcrumb keeps the department that
				// failed to load.
				mContactAdapter.setContactBean(null);
				mContactAdapter.notifyDataSetChanged();
			}
		}
	};

    private void setLoadingViewVisibility(boolean isVisible) {
        if (isVisible)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);
    }

	private void getContactList(String parentId){
		ParamsArrayList paramsArrayList = new ParamsArrayList();
		paramsArrayList.addString("listType", "2");
		paramsArrayList.addString("parentid", parentId);
        mContactRequest.contactList("contactList", TAG, null, paramsArrayList, mCallback);
        // Shown after the request is dispatched. Both callback branches hide it again.
        loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_select_people_back) {
			// Targets the parent crumb. With three crumbs, index 1 is chosen, the list is trimmed
			// to two and crumb 1 is reloaded. With one crumb or none, the screen closes.
			int index = mDeptList.size() - 2;
			if(index < 0){
				finish();
			}else{
				onKeyBack(index);
			}
		} else if (id == R.id.btn_select_people_close) {
			finish();
		} else if (id == R.id.main_contact_list_search_btn || id == R.id.btn_select_people_search) {
			SearchApi.startPageByParams(SearchParams.create().pageType("main").searchType("contact").build());
		}
	}

	@Override
	public void onTitleItemClick(int position) {
		Department department = mDeptList.get(position);
		// Removes entries from the end so indices below position don't shift, keeping entries 0
		// through position.
		for(int i = mDeptList.size() - 1; i > position; i--){
			mDeptList.remove(i);
		}
		mDeptAdapter.setDeptList(mDeptList);
		mDeptAdapter.notifyDataSetChanged();
		getContactList(department.id);
		// At the root there is nothing to close back to, so the close button is hidden. This needs
		// the menu to have been created, because mCloseTxt is null before then.
		if(mDeptList.size() == 1){
			mCloseTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Same trimming and reloading as onTitleItemClick, reached from the back paths with the index
	 * of the crumb to return to.
	 */
	private void onKeyBack(int index){
		Department department = mDeptList.get(index);
		for(int i = mDeptList.size() - 1; i > index; i--){
			mDeptList.remove(i);
		}
		mDeptAdapter.setDeptList(mDeptList);
		mDeptAdapter.notifyDataSetChanged();
		getContactList(department.id);
		if(mDeptList.size() == 1){
			mCloseTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// index + 1 equals size minus 2, the same target as the toolbar back button, but this
			// branch is only taken with three or more crumbs. With two crumbs, index is -1 and the
			// key goes to the default handling, whereas the toolbar button would return to crumb
			// 0.
			int index = mDeptList.size() - 3;
			if(index < 0) {
				return super.onKeyDown(keyCode, event);
			}else{
				onKeyBack(index + 1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(int position, ShowContactListAdapter.ItemType type) {
		if(type == ShowContactListAdapter.ItemType.DEPT){
			// position is read as an index into departmentList for DEPT rows. The new crumb is
			// scrolled into view and its children are requested.
			mDeptList.add(mContactBean.departmentList.get(position));
			mDeptAdapter.setDeptList(mDeptList);
			mDeptAdapter.notifyDataSetChanged();
			mDirectoryRecy.scrollToPosition(mDeptList.size() - 1);
			getContactList(mContactBean.departmentList.get(position).id);
		}else{
			// Non-department rows index personList.
			ContactInfoManger.getInstance().checkContactInfo(this, mContactBean.personList.get(position));
		}
	}

	@Override
	public void onLongClick(int position, View v) {

	}

	@Override
	public void onClick(int position, ShowContactListAdapter.ClickType type) {
		// The conversation opens only when the service exists, but the screen finishes either way.
		if(type == ShowContactListAdapter.ClickType.SEND_MESSAGE){
			if(iConversationService != null){
				Bundle bundle = new Bundle();
				bundle.putParcelable("IMUser", mContactBean.personList.get(position));
				iConversationService.createSingleConversationAndGo(this, bundle);
			}
			finish();
		}else if(type == ShowContactListAdapter.ClickType.CALL_PHONE){
        	// Every link in the chain is checked before dialling with the person's id.
        	if(mContactBean != null &&
					mContactBean.personList != null &&
					mContactBean.personList.get(position) != null &&
					iDailService != null){
				iDailService.dail(this, mContactBean.personList.get(position).id);
			}
		}
	}
}
