/*
 * Pairs the detail screen's view callbacks with a presenter whose getRpLuckes(lastLuckes, page)
 * requests one page; the view calls it for retry and load more, and the results come back through
 * showRpLuckes and finishLoadAnim.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.detail;

import com.dortefen.mobile.base.app.support.base.BaseMvpPresenter;
import com.dortefen.mobile.base.app.support.base.BaseMvpView;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Luckers;

public interface RedPacketDetailContract {

    interface RedPacketDetailView extends BaseMvpView {


        /**
         * true leaves load more on, false turns it off.
         */
        void finishLoadAnim(boolean b);

        void hideRedpacketRecord();

        void showLoadFailed();

        void showLoading();

        void showReFundView(String bottom);

        void showRpLuckes(Luckers luckers);
    }

    abstract class Presenter extends BaseMvpPresenter<RedPacketDetailView> {


        abstract void getRpLuckes(String lastLuckes, int page);

    }
}
