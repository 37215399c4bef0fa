package com.dortefen.mobile.plugin.compo

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction
import com.dortefen.mobile.router_base.addressbook.IContact

class ContactChooser(contactStrategy: IContactStrategy?) : Chooser<IContact>("addContact") {

    var type: String? = "addContact"
    private var mStrategy: IContactStrategy? = contactStrategy

    fun getStrategy(): IContactStrategy? {
        return mStrategy
    }

    fun setStrategy(contactStrategy: IContactStrategy) {
        mStrategy = contactStrategy
    }

    /**
     * Notifies every observer with COMPLETED, then clears them, so a second call reaches no
     * observer. The result listener, if any, gets COMPLETED last.
     */
    fun onCompleted() {
        for (listener in observers) {
            listener.onChooseEvent(ChooserAction.COMPLETED, null, null)
        }
        if (!observers.isEmpty()) {
            observers.clear()
        }
        mResult?.onResult(ChooserAction.COMPLETED, this)
    }

    /**
     * Without a strategy this is a no-op that still returns this chooser.
     */
    public override fun onSubmit(currentCtx: Context?): Chooser<IContact>? {
        if (mStrategy != null) {
            mStrategy!!.onSubmit(this)
        }
        return this
    }

    /**
     * Observer callbacks run 200 ms apart. The list is cleared at once, but each posted lambda
     * already holds its own listener.
     */
    private fun run1() {
        val handler = Handler()
        var delayTime: Long = 0
        for (listener in observers) {
            handler.postDelayed({listener.onChooseEvent(ChooserAction.COMPLETED, null, null)}, delayTime)
            delayTime += 200L
        }
        if (!observers.isEmpty()) {
            observers.clear()
        }
        mResult?.onResult(ChooserAction.COMPLETED, this)
    }

    /**
     * With more than two observers, the last one hears COMPLETED on the main looper 200 ms after
     * the rest. The clear and the result callback wait with it.
     */
    private fun run2() {
        if (observers.size > 2) {
            val listenerClient = observers[observers.size - 1]
            for (index in 0..observers.size - 1) {
                if (index < observers.size - 1) {
                    observers[index].onChooseEvent(ChooserAction.COMPLETED, null, null)
                }
            }
            Handler(Looper.getMainLooper()).postDelayed({
                listenerClient.onChooseEvent(ChooserAction.COMPLETED, null, null)
                if (!observers.isEmpty()) {
                    observers.clear()
                }
                mResult?.onResult(ChooserAction.COMPLETED, this@ContactChooser)
            }, 200L)
        } else {
            for (listener in observers) {
                listener.onChooseEvent(ChooserAction.COMPLETED, null, null)
            }
            observers.clear()
            mResult?.onResult(ChooserAction.COMPLETED, this@ContactChooser)
        }
    }
}

/**
 * The chosen contacts, read and replaced as a property (Chooser's getData/setData).
 */
var ContactChooser.data: ArrayList<IContact>
    get() = getData()
    set(value) = setData(value)
