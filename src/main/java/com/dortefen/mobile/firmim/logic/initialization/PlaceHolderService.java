/*
 * An IntentService that receives intents and does nothing with them; the name given to the
 * constructor only labels its worker thread.
 */
package com.dortefen.mobile.firmim.logic.initialization;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

public class PlaceHolderService extends IntentService {

    public PlaceHolderService() {
        super("PlaceHolderService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

}
