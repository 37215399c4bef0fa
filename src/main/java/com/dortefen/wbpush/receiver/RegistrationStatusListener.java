package com.dortefen.wbpush.receiver;

/**
 * A channel's registration result: the channel type, its token and whether it succeeded.
 */
public interface RegistrationStatusListener {
    void dispatchStatus(String pushType, String token, boolean success);
}
