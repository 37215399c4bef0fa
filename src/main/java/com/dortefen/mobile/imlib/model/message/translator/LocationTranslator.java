/*
 * Copies a location's name, address, latitude, longitude and image URL between
 * MessageLocationContent and an IMLocation wrapped in an IMessageLocationBody.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageLocationContent;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;

class LocationTranslator implements Translate<IMessageLocationBody, MessageLocationContent> {

    private static final String TAG = "LocationTranslator";

    @Override
    public MessageLocationContent bodyToContent(IMessageLocationBody body) {
        // body must be non-null here; a body whose imLocation is null yields an empty content.
        IMLocation location = body.imLocation;
        MessageLocationContent content = new MessageLocationContent();
        if (location == null) return content;

        content.name = location.name;
        content.address = location.address;
        content.latitude = location.mLatitude;
        content.longitude = location.mLongitude;
        content.imageUrl = location.imgUri;
        return content;
    }

    @Override
    public IMessageLocationBody contentToBody(MessageLocationContent content) {
        IMLocation location = new IMLocation();
        // A null content still yields a body that wraps an empty IMLocation, so the body's
        // location is never null.
        if (content == null) return new IMessageLocationBody(location);

        location.name = content.name;
        location.address = content.address;
        location.mLatitude = content.latitude;
        location.mLongitude = content.longitude;
        location.imgUri = content.imageUrl;
        return new IMessageLocationBody(location);
    }
}
