package com.telnetor.sdk.logic.contract;

public class ContractListener {
    /** What the contract screen tells its presenter. */
    public interface ContractCallback {
        void onCancelled();

        void onFinish();

        void onViewDestroyed();
    }
}
