/*
 * Shows a list of company accounts passed in through a static field and logs into the one the user
 * taps. start stores the bean in pendingBean and launches the activity in a new task from the
 * application context. onCreate builds the title bar and the list, then initData copies
 * pendingBean's companies into the adapter and fetches the saas service. A row tap calls
 * loginSaasAccount, which sends that company's token; on code 0 it reports success to UserCenter
 * and finishes. Back and the title's left button instead report a failure bean with code -1
 * through cancelLogin.
 */
package com.dortefen.loginsdk.saas.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.alert.AlertBusiness;
import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.saas.model.CompanyBean;
import com.dortefen.loginsdk.saas.service.ISaasService;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.util.ArrayList;

/**
 * 企业账号选择页面
 */
public class CompanyListActivity extends LoginBaseActivity implements View.OnClickListener {

    private static final String TAG = "EnterpriseListActivity";
    private AlertBusiness alertBusiness = new AlertBusiness();
    private CompanyListAdapter adapter;
    private RecyclerView accountList;
    private LinearLayoutManager layoutManager;
    private ISaasService saasService;
    private RequestLoadingView loadingView;

    /**
     * Static so start can hand the bean to the new instance without intent extras; read in
     * initData and cleared in onDestroy only when the page is finishing.
     */
    private static PassportCommonBean pendingBean;

    public static void start(PassportCommonBean commonBean){
        try {
            Context context = AppConfig2.appContext;
            // Assigned before startActivity so that initData, run from onCreate, already finds the
            // bean.
            pendingBean = commonBean;
            Intent intent = new Intent(context, CompanyListActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            LOGGER.d(TAG, "startSaasCompanyListActivity", e);
            // If the launch throws, the same bean is reported to UserCenter as a failed jump, so
            // the caller still receives a result.
            UserCenter.getUserInstance().setJumpToOtherFail(commonBean);
        }

    }

    private void handleResult(PassportCommonBean commonBean) {
        ArrayList<CompanyBean> companyBeans = commonBean.getCompanyBeans();
        // A null or empty list leaves the adapter as it was and only logs.
        if (companyBeans != null && companyBeans.size() > 0) {
            adapter.setCompanyBeans(companyBeans);
            adapter.notifyDataSetChanged();
        } else {
            LOGGER.d(TAG, "handleResult:data is null");
        }
    }

    private void loginSaasAccount(CompanyBean companyBean) {
        if (companyBean == null) {
            return;
        }
        // With no service the tap does nothing and the loading view is never shown.
        if (saasService != null) {
            onLoading();
            saasService.saasAccountLogin(companyBean.getToken(), new ILoginCallback<PassportCommonBean>() {
                @Override
                public void onResult(PassportCommonBean data) {
                    // The loading state is cleared before any branch, so success, error code and
                    // null result all return the view to normal.
                    onLoadFinished();
                    if (data != null) {
                        // Only code 0 counts as success; any other code shows the message carried
                        // in the result.
                        if (data.getCode() == 0) {
                            UserCenter.getUserInstance().doSaasLoginSuccess(data);
                            if (isActivityAlive()) {
                                // 选择账号登录成功，直接finish选择页
                                finish();
                            }
                        } else {
                            ToastUtils2.showToast(data.getMsg());
                        }
                    } else {
                        // A null result is shown with the message ErrorCode maps to -999.
                        ToastUtils2.showToast(ErrorCode.getErrorMsg(-999));
                    }
                }
            });
        }
    }

    private void initTitleBar() {
        View barLayout = findViewById(R.id.title_container);
        barLayout.setBackgroundResource(R.color.loginsdk_enterprise_main_color);

        // 左按钮
        {
            ImageButton btn_left = (ImageButton) findViewById(R.id.title_left_btn);
            btn_left.setImageResource(R.drawable.loginsdk_common_white_back);
            btn_left.setOnClickListener(this);
        }

        //标题展示
        {
            TextView tv_title = (TextView) barLayout.findViewById(R.id.title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("选择账号");
            tv_title.setTextColor(getResources().getColor(R.color.loginsdk_enterprise_role_text_color));
        }

        // 右按钮
        {
            View view = findViewById(R.id.title_right_btn);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only isFinishing is checked, so an activity that is not finishing counts as alive.
     */
    private boolean isActivityAlive() {
        if (isFinishing()) {
            LOGGER.d(TAG, "activity is finishing");
            return false;
        }
        return true;
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        accountList = findViewById(R.id.account_list);
        adapter = new CompanyListAdapter();

        accountList.setLayoutManager(layoutManager);
        accountList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CompanyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from getLayoutPosition and may be -1; getCompany returns null
                // for it, and the tap is then ignored.
                CompanyBean companyBean = adapter.getCompany(position);
                if (companyBean != null) {
                    loginSaasAccount(companyBean);
                }
            }
        });
        loadingView = findViewById(R.id.request_loading);
    }

    /**
     * Builds a failure bean with code -1 and the message for error 101, reports it, then finishes
     * unless the activity is already finishing.
     */
    protected void cancelLogin() {
        PassportCommonBean commonBean = new PassportCommonBean();
        commonBean.setCode(-1);
        commonBean.setMsg(ErrorCode.getErrorMsg(101));
        UserCenter.getUserInstance().setJumpToOtherFail(commonBean);
        if (isActivityAlive()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is reported after super; isActivityAlive keeps finish from being
        // called again if super already started finishing.
        super.onBackPressed();
        cancelLogin();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            cancelLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_saas_account_select);
        initTitleBar();
        initView();
        // Must run after initView, because handleResult writes into the adapter created there.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference only when the page is finishing, so a recreated instance can
        // still read the bean.
        if (isFinishing()) {
            pendingBean = null;
        }
    }

    public void onLoadFinished() {
        if (loadingView != null) {
            loadingView.stateToNormal();
        }
    }

    public void onLoading() {
        if (loadingView != null) {
            loadingView.stateToLoading();
        }
    }

    private void initData() {
        if (pendingBean != null) {
            handleResult(pendingBean);
        }
        saasService = LoginClient.getSaasService();
    }
}
