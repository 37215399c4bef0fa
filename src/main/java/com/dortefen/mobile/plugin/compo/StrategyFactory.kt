/*
 * Maps a type code to a new strategy instance: 1 gives a MeetingStrategy, and any other value,
 * null included, gives an IMStrategy.
 */
package com.dortefen.mobile.plugin.compo

import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy
import com.dortefen.mobile.plugin.compo.strategy.IMStrategy
import com.dortefen.mobile.plugin.compo.strategy.MeetingStrategy

object StrategyFactory {

    fun getContactStrategy(type: Int?): ContactStrategy {
        return when (type) {
            1 -> {
                MeetingStrategy()
            }
            else -> IMStrategy()
        }
    }
}
