/*
 * Shows a location message as a name, an address and a map snapshot loaded by Glide. A tap opens
 * the map activity with the coordinates, name, address and the message itself as extras.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.location.ShowMapLocationActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;

public class LocationHolder extends ItemHolder<IMessageLocationBody> {

    private TextView nameView;
    private TextView addressView;
    private ImageView picView;

    public LocationHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.location_msg_name);
        addressView = itemView.findViewById(R.id.location_msg_address);
        picView = itemView.findViewById(R.id.location_msg_pic);
    }


    @Override
    public boolean onMessageClick(IMessage message) {

        // Requires the body to be an IMessageLocationBody with a non-null imLocation; otherwise
        // the cast or the field reads fail.
        IMessageLocationBody locationBody = (IMessageLocationBody) message.getMessageBody();
        Intent intent = new Intent(mContext, ShowMapLocationActivity.class);
        intent.putExtra("latitude", locationBody.imLocation.mLatitude);
        intent.putExtra("longitude", locationBody.imLocation.mLongitude);
        intent.putExtra("name", locationBody.imLocation.name);
        intent.putExtra("address", locationBody.imLocation.address);
        intent.putExtra("extra_message", message);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public void setData(@NonNull IMessageLocationBody messageBody) {
        nameView.setText(messageBody.imLocation.name);
        addressView.setText(messageBody.imLocation.address);
        // Loading through the application context ties the request to the application rather than
        // to the hosting screen. The same drawable serves as both placeholder and error image.
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(messageBody.imLocation.imgUri)
                .placeholder(R.drawable.imkit_location_msg_bg)
                .error(R.drawable.imkit_location_msg_bg)
                .into(picView);
    }
}
