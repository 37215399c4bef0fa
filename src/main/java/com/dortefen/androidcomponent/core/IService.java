/*
 * Base for registry services; ServiceManager.addService calls init right after it stores a new
 * instance.
 */
package com.dortefen.androidcomponent.core;

import android.content.Context;

public abstract class IService<T extends IDelegate> {

    public abstract void init(Context context);

}
