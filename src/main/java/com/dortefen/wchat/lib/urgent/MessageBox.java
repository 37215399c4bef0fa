/*
 * Holds a list of urgent-message entries together with one creation timestamp.
 */
package com.dortefen.wchat.lib.urgent;

import java.util.ArrayList;

public class MessageBox {
    public ArrayList<MessageUrgency> msgInfos;
    public long lastCreateTime;
}
