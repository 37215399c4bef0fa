/*
 * Pairs the View and Presenter of the group detail screen. The presenter loads members, group info
 * and notices and pushes the results through the View methods. The View forwards user actions and
 * also exposes navigation calls that receive prepared Bundles.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;

interface GroupContract {

    interface View extends BaseView<Presenter> {

        void setGroupInfo(String groupName, int memberCount, String avatarPath);

        void setGroupStatusInfo(boolean isShield, boolean isTop);

        void setLoadingViewVisibility(boolean visible);

        /**
         * 展示查看公告的界面
         */
        void showNoticePage(Bundle bundle);

        /**
         * 展示编辑公告的界面
         */
        void showEditNoticePage(Bundle bundle);

        /**
         * 展示群管理界面
         */
        void showGroupManagePage(Bundle bundle);

        /**
         * 控制二维码入口是否显示
         */
        void shouldQREntry(boolean showQR);

        void jumpQrcodePage(Bundle bundle);

        void finishView();

        void subMemberNumber();

        void showMasterView(boolean isMaster);

        /**
         * Receives the member list together with the caller's master flag.
         */
        void initData(ArrayList<IMUser> memberList, boolean isMaster);

        /**
         * Both reset methods flip a switch to its opposite state; the activity does this without
         * re-triggering its change listener.
         */
        void resetShieldSwitch();

        void resetTopSwitch();
    }

    interface Presenter extends BasePresenter {

        void showQRcodePage(Context context);

        void getGroupMember();

        void getGroupInfo();

        void getNoticeInfo();

        void setGroupInfo(Boolean isTop, Boolean isShield, Boolean isCommonUse);

        void showNoticePage();

        void showGroupManagePage();

    }
}
