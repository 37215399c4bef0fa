/*
 * Sync form of a location message, tagged MIS:LocationMsg. Its translator copies place name,
 * address, coordinates and an image URL string from the body's location.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncLocationMessage extends SyncMessage {
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public String imageUrl;

    public SyncLocationMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        type = "MIS:LocationMsg";
    }
}
