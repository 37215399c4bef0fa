/*
 * Turns a location IMessage into a SyncLocationMessage by copying name, address, latitude,
 * longitude and the image URI string from the body's IMLocation.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.mobile.immanager.sync.bean.SyncLocationMessage;

public class SyncLocationMessageTranslator implements SyncTranslate {

    @Override
    public SyncLocationMessage translate(IMessage message) {
        SyncLocationMessage syncLocationMessage = new SyncLocationMessage(message);
        IMessageLocationBody body = (IMessageLocationBody) message.getMessageBody();
        // A null body gives a message with only the base fields and tag set.
        if (body == null) return syncLocationMessage;

        IMLocation imLocation = body.imLocation;
        syncLocationMessage.name = imLocation.name;
        syncLocationMessage.address = imLocation.address;
        syncLocationMessage.latitude = imLocation.mLatitude;
        syncLocationMessage.longitude = imLocation.mLongitude;
        // The image URI is stored in its string form, so the JSON carries plain text.
        syncLocationMessage.imageUrl = imLocation.imgUri.toString();

        return syncLocationMessage;
    }
}
