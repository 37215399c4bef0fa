/*
 * Keeps the message notification settings, whether messages are received, sound, vibration and a
 * no-disturb value, in a singleton. Each value is read from shared preferences once, when the
 * instance is first created, and is later served from fields. Each setter updates its field and
 * writes the same key back, so the field and preferences stay equal while changes go through this
 * class.
 */
package com.dortefen.mobile.imkit.unit.tools;

import com.dortefen.mobile.base.common.utils.SpHelper;

public class SettingHelper {

    private static SettingHelper sin;

    private boolean receiveMessage;
    private boolean vibrate;
    private boolean voice;
    private int noDisturbTime;
    public final static int DISTURB_MODE_0 = 0;
    public final static int DISTURB_MODE_1 = 1;
    public final static int DISTURB_MODE_2 = 2;

    private SettingHelper() {
        // Receive, voice and vibrate default to true when nothing is stored yet.
        receiveMessage = SpHelper.getInstance().getBoolean("setting_receive_message", true);
        voice = SpHelper.getInstance().getBoolean("setting_voice", true);
        vibrate = SpHelper.getInstance().getBoolean("setting_vibrate", true);
        noDisturbTime = SpHelper.getInstance().getInt("setting_no_disturb_time");
    }

    public static SettingHelper getInstance() {
        if (sin == null) {
            synchronized (SettingHelper.class) {
                if (sin == null) {
                    sin = new SettingHelper();
                }
            }
        }
        return sin;
    }

    public int getNoDisturbState() {
        return noDisturbTime;
    }

    public boolean getReceiveMessageState() {
        return receiveMessage;
    }

    public boolean getVibrateState() {
        return vibrate;
    }

    public boolean getVoiceState() {
        return voice;
    }

    /**
     * Stores the given int unchanged, with no range check, under "setting_no_disturb_time".
     */
    public void setNoDisturbState(int minute) {
        noDisturbTime = minute;
        SpHelper.getInstance().put("setting_no_disturb_time", minute, true);
    }

    public void setReceiveMessageState(boolean enable) {
        this.receiveMessage = enable;
        SpHelper.getInstance().put("setting_receive_message", enable, true);
    }

    public void setVibrateState(boolean enable) {
        this.vibrate = enable;
        SpHelper.getInstance().put("setting_vibrate", enable, true);
    }

    public void setVoiceState(boolean enable) {
        this.voice = enable;
        SpHelper.getInstance().put("setting_voice", enable, true);
    }
}
