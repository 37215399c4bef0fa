package com.dortefen.mobile.plugin.contact.transfer

import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel

interface ContactModelRecover <M> {

    /**
     * 将 [contactModel] 转化为 [M]
     *
     * @param contactModel 已经被选中的联系人
     * @return 恢复的模型 [M]
     */
    fun recoverModel(contactModel: ContactPersonModel): M

    /**
     * List form of the single-contact conversion above, for several selected contacts at once.
     */
    fun recoverModel(contactModelList: List<ContactPersonModel>): List<M>
}
