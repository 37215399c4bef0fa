/*
 * Abstract Parcelable base for ActionField and TextField, bounding Section's element type.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcelable;

public abstract class CardField implements Parcelable {

    public CardField() {
    }

}
