/*
 * Defines the two event codes that Chooser sends to observers and result listeners.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

/**
 * chooser的返回事件定义
 */
interface  ChooserAction {


    companion object {
        /**
         * 完整完成
         */
        const val COMPLETED = 241

        /**
         * 取消动作
         */
        const val CANCEL = 242

    }

}
