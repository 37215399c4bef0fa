/*
 * Fragment listing one type of red packet record, paged by a cursor. setType must run before the
 * view is created, because onViewCreated loads the first page with that type and cursor "1".
 * loadRecords runs RedPacketRecordTask through UseCaseHandler. A reply to cursor "1" replaces the
 * list and any other reply is appended; load more stays on only while fewer records are held than
 * the reported total. Results also reach the host activity through OnUserInfoCallback and
 * RelationBindEvent when it implements them, and tapping a row opens the detail screen for that
 * packet.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.domain.RedPacketRecord;
import com.dortefen.mobile.imkit.chat.redpacket.record.RedPacketRecordTask;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.widget.itemdecoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketReceiveRecordFragment extends BaseFragment implements RedPacketRecordListAdapter.OnItemClickListener, OnLoadmoreListener {

    /**
     * Rows shown so far: created in initView, replaced by a first-page reply, appended to by later
     * ones, and read by onItemClick and onLoadmore.
     */
    private List<RedPacketRecord.Record> records;

    /**
     * Record type sent with every request; "1" also picks the empty text for grabbed packets, and
     * any other value picks the text for sent ones.
     */
    private String type;

    private UseCaseHandler useCaseHandler;
    private RedPacketRecordTask recordTask;
    private TextView emptyView;
    private RedPacketRecordListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelationBindEvent relationBindEvent;
    private OnUserInfoCallback userInfoCallback;
    /**
     * Cursor for the first page; loadRecords compares lastId against "1" to choose between
     * replacing and appending.
     */
    private String initialType = "1";
    /**
     * Latest non-null reply, which onError reuses to redraw the list and restore the nickname.
     */
    private RedPacketRecord lastRecord;

    private void initView(View view) {
        emptyView = view.findViewById(R.id.redpacket_record_empty);
        refreshLayout = view.findViewById(R.id.redpacket_record_refresh_layout);
        recyclerView = view.findViewById(R.id.redpacket_record_receive_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        adapter = new RedPacketRecordListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadmoreListener(this);
        // Pull-down refresh is off; after the first load, only the footer's load more triggers
        // requests.
        refreshLayout.setEnableRefresh(false);
        records = new ArrayList<>();
    }

    /**
     * Stops the footer animation and re-enables load more. loadRecords calls this first on both
     * outcomes, so a success can still turn load more off afterwards.
     */
    private void finishLoadMore() {
        refreshLayout.finishLoadmore();
        refreshLayout.setEnableLoadmore(true);
    }

    private void loadRecords(final String type, final String lastId) {
        RedPacketRecordTask.RequestValues requestValues = new RedPacketRecordTask.RequestValues(type,lastId);
        useCaseHandler.execute(recordTask, requestValues, new UseCase.UseCaseCallback<RedPacketRecord>() {
            @Override
            public void onSuccess(String code, RedPacketRecord record, HashMap externalInfo) {
                finishLoadMore();
                if(record!=null){
                    lastRecord = record;

                    if (record.records != null) {
                        if (TextUtils.equals(lastId,"1")) {
                            // The held list becomes the reply's own list object, so later appends
                            // go into that same list.
                            records = record.records;
                        } else {
                            records.addAll(record.records);
                        }
                        adapter.setData(record,records,type);
                        adapter.notifyDataSetChanged();
                        // parseCount turns an unreadable total into 0, which turns load more off.
                        // With a total of "45", holding 40 keeps it on and holding 45 turns it
                        // off.
                        if( parseCount(record.totalNumber) <= records.size()){
                            refreshLayout.setEnableLoadmore(false);
                        }else {
                            refreshLayout.setEnableLoadmore(true);
                        }
                    }

                    if (userInfoCallback != null) {
                        userInfoCallback.setUserInfo(record.realName,record.portrait);
                    }

                }else{
                    // A null reply empties the adapter, while records and lastRecord keep what
                    // they held before.
                    adapter.setData(null, null, type);
                    adapter.notifyDataSetChanged();
                }
                // The empty text shows while the list holds no record row (the header aside).
                emptyView.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);

                // The nickname is sent after every success, as null when the reply is null.
                if (relationBindEvent != null) {
                    relationBindEvent.setNickName(record != null ? record.nickName : null);
                }
            }

            @Override
            public void onError(String code, String errorCode, String message, HashMap externalInfo) {
                // Load more stays enabled after a failure, so a later footer pull tries again. The
                // list is redrawn from lastRecord and records, and the server message is shown as
                // a toast.
                finishLoadMore();
                if (relationBindEvent != null) {
                    if(lastRecord!=null) {
                        relationBindEvent.setNickName(lastRecord.nickName);
                    }else{
                        relationBindEvent.setNickName(null);
                    }
                }
                adapter.setData(lastRecord, records, type);
                adapter.notifyDataSetChanged();
                Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any parse failure, including a null total, returns 0.
     */
    private int parseCount(String totalNumber) {
        try {
            return Integer.parseInt(totalNumber);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is kept only when the attached context implements that interface; onDetach
        // clears both, so replies that arrive later skip them.
        if (context instanceof OnUserInfoCallback) {
            userInfoCallback = (OnUserInfoCallback) getActivity();
        }

        if (context instanceof RelationBindEvent) {
            relationBindEvent = (RelationBindEvent) getActivity();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redpacket_receive_record_list,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        userInfoCallback = null;
        relationBindEvent = null;
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Negative positions are ignored; pos indexes records directly.
        if(pos < 0){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("redpackId", records.get(pos).redpacketId);
        // The flag makes the detail presenter hide its record button, and the route path is the
        // one RedPacketDetailActivity declares.
        bundle.putBoolean("redpacket_record_flag", true);
        Router.build("mis://mis.58.com/RedEnvelope/Result").with(bundle).go(BaseApplication.getAppContext());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // With nothing loaded yet the first page is requested again. Otherwise the last loaded
        // item's subpacketId is the cursor for the next page.
        if (records.isEmpty()) {
            loadRecords(type, initialType);
            return;
        }
        loadRecords(type,records.get(records.size()-1).subpacketId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler and task must exist before the first loadRecords call below, and both are
        // reused for every later page.
        useCaseHandler = UseCaseHandler.provideUseCaseHandler();
        recordTask = new RedPacketRecordTask();

        loadRecords(type, initialType);

        // Chooses the empty text for grabbed packets when type is "1", and the one for sent
        // packets otherwise.
        if(TextUtils.equals(type,"1")){
            emptyView.setText("您还没有抢到过红包");
        }else{
            emptyView.setText("您还没有发过红包");
        }
    }

    public interface OnUserInfoCallback {

        void setUserInfo(String realName,String url);

    }

    public interface RelationBindEvent {
        void setNickName(String nickName);
    }
}
