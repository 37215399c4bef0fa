/*
 * Converts between the selection screen's IContact items and IMUser beans, and reduces a selection
 * before it is returned. filter keeps persons and non-empty departments, then drops any department
 * whose deptId path contains a whole other selected department's path, so only the outer
 * department remains. The other helpers build IContact lists from a ContactBean or from IMUser
 * lists and turn IContact items back into IMUser beans, building one bean for each department.
 * They also pick out persons or department ids and add up item sizes.
 */
package com.dortefen.mobile.plugin.contact.adapter.create

import com.dortefen.mobile.imlib.model.user.IMGroup
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.bean.ContactBean
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

class Convert {
    companion object {
        /**
         * 所有的选择成员参数按照层级区分// ImUser 用户 ImGroup 部门
         * @param list 所有选择成员
         */
        fun filter(list: ArrayList<IContact>): ArrayList<Any> {
            // The result holds the kept departments first and then all persons, each group in
            // input order.
            val resultList: ArrayList<Any> = ArrayList<Any>()
            val groupF: ArrayList<IContact> = ArrayList<IContact>()
            val personT: ArrayList<IContact> = ArrayList<IContact>()
            var isFilter = false
            // Keyed by getId, where true marks a department to drop; items that share an id share
            // one entry.
            val filteredGroup: HashMap<String, Boolean> = HashMap<String, Boolean>()
            // GROUP items, and departments whose getSize is 0 or less, go into neither list and
            // never reach the result.
            for (contactModel in list) {
                if (contactModel.getType() == ItemType.CONTACT.ordinal) {
                    personT.add(contactModel)
                } else if (contactModel.getType() == ItemType.DEPT.ordinal) {
                    if (contactModel.getSize() > 0) {
                        groupF.add(contactModel)
                        filteredGroup[contactModel.getId()] = false
                    }
                }
            }

            //如果 没有添加部门结构，则直接返回对象
            if (groupF.size == 0) {
                for (personModel in personT) {
                    resultList.add(personModel)
                }
                return resultList
            }
            // Every ordered pair is visited, so each containsPath direction is tested from both
            // sides. Once either department in a pair is marked, that pair is skipped.
            for (i in groupF.indices) {
                for (j in groupF.indices) {
                    val groupModel: IContact = groupF[i]
                    val otherGroupModel: IContact = groupF[j]
                    val currentFilter: Boolean? = filteredGroup.get(groupModel.getId())
                    val otherFilter: Boolean? = filteredGroup.get(otherGroupModel.getId())

                    //过滤下同一个部门的
                    if (groupModel.getId() == otherGroupModel.getId()) {
                        continue
                    }

                    //当前部门和目标部门 如果都已经被过滤过的话，不需要处理
                    if ((currentFilter != null && currentFilter) || (otherFilter != null && otherFilter)) {
                        continue
                    }

                    //如果当前部门的路径是目标部门的子集，合理的情况下，不应该返回true，但父部门会返回true
                    if (containsPath(groupModel.getDeptId(), otherGroupModel.getDeptId())) {
                        //就需要过滤掉当前部门
                        filteredGroup[groupModel.getId()] = true
                        // The item whose deptId path contains the other's whole entries is dropped;
                        // "0,10,20" contains "0,10", so "0,10,20" goes and "0,10" stays.
                        isFilter = true
                    } else if (containsPath(otherGroupModel.getDeptId(), groupModel.getDeptId())) {
                        //如果目标部门的路径是当前部门的子集(合理)，需要过滤掉目标部门
                        filteredGroup[otherGroupModel.getId()] = true
                        isFilter = true
                    }
                }
            }

            //循环过滤所有的部门，并且过滤掉不需要的，并且判断是否是否需要进行过滤
            if (isFilter) {
                var index: Int = groupF.size - 1
                // Walks from the end so that removeAt does not shift the indexes still to be
                // visited.
                while (index >= 0) {
                    val isRemove: Boolean? = filteredGroup[groupF[index].getId()]
                    if (isRemove != null && isRemove) {
                        groupF.removeAt(index)
                    }
                    index--
                }
            }

            //返回选择的用户
            resultList.addAll(groupF)
            resultList.addAll(personT)
            return resultList
        }

        private fun containsPath(path: String, other: String): Boolean {
            // Both paths are trimmed of outer commas and wrapped in single commas, so only whole
            // entries match. For example, containsPath("0,110", "10") searches ",0,110," for
            // ",10," and returns false. A match may start anywhere in the path, not only at the
            // front.
            return ("," + path.trim(',') + ",").contains("," + other.trim(',') + ",")
        }

        /**
         * 构建List ContactModel
         * @param contactBean 网络请求数据
         */
        fun getContactList(contactBean: ContactBean?): ArrayList<IContact> {
            val list: ArrayList<IContact> = ArrayList<IContact>()
            // A null bean yields an empty list rather than null.
            if (null == contactBean) {
                return list
            }
            // Departments are added before persons, and each one is wrapped in a ContactModel.
            if (contactBean.departmentList.isNotEmpty()) {
                for (deptBeanAts in contactBean!!.departmentList!!) {
                    list.add(ContactModel(deptBeanAts))
                }
            }

            if (contactBean!!.personList.isNotEmpty()) {
                for (personBeanAts in contactBean!!.personList!!) {
                    list.add(ContactModel(personBeanAts))
                }
            }
            return list
        }
        /**
         * 构建已选择用户List ContactModel
         * @param list 已选择的用户
         */
        fun getSelectedBean2IContact(list: ArrayList<IMUser>?): ArrayList<IContact> {
            val contactModelList:ArrayList<IContact> = ArrayList<IContact>()
            // A null input yields an empty list.
            list?.let {
                for (selectItem in list){
                    contactModelList.add(ContactModel(selectItem))
                }
            }
            return contactModelList
        }

        /**
         * 构建List Bean
         * @param list 所有选择的成员
         */
        fun getSelectedIContact2Bean(list: ArrayList<IContact>): ArrayList<IMUser> {
            val beanList:ArrayList<IMUser> = ArrayList<IMUser>()

            for (item in list){
                // Contact and group items must hold an IMUser as their model, or the cast throws
                // ClassCastException. Items of any other type are skipped.
                when(item.getType()){
                    ItemType.CONTACT.ordinal -> {
                        beanList.add(item.getModel() as IMUser)
                    }
                    ItemType.GROUP.ordinal -> {
                        beanList.add(item.getModel() as IMUser)
                    }
                    ItemType.DEPT.ordinal -> {
                        // A department has no IMUser model, so one is built with dataType DEPT,
                        // the name copied into both name fields and the gender stored as a string.
                        // It also gets an IMGroup whose memberCount carries getSize.
                        val userBean = IMUser()
                        val groupBean = IMGroup()
                        userBean.id = item.getId()
                        userBean.dataType = ItemType.DEPT
                        userBean.oaname = item.getName()
                        userBean.username = item.getName()
                        userBean.departId = item.getDeptId()
                        userBean.portraituri = item.getHeadUrl()
                        userBean.userStatus = item.getStatus()
                        userBean.sexual = item.getGender().toString()
                        groupBean.customName = true
                        groupBean.groupName = item.getName()
                        groupBean.memberCount = item.getSize()
                        userBean.group = groupBean
                        beanList.add(userBean)
                    }
                }
            }
            return beanList
        }

        /**
         * 构建IMUser的List
         * @param list 所有选择的成员
         */
        fun getUserList(list: ArrayList<IContact>?): ArrayList<IMUser> {
            val result: ArrayList<IMUser> = ArrayList<IMUser>()
            if (null != list) {
                for (contactModel in list) {
                    // Only contact items are kept, and each model must be an IMUser or the cast
                    // throws.
                    if (contactModel.getType() == ItemType.CONTACT.ordinal) {
                        result.add(contactModel.getModel() as IMUser)
                    }
                }
            }
            return result
        }

        /**
         * 构建部门id的List
         * @param list 所有选择的成员
         */
        fun getdeptIdList(list: ArrayList<IContact>?): ArrayList<String> {
            val result = ArrayList<String>()
            if (null != list) {
                for (contactModel in list) {
                    // Collects getId of each department, not getDeptId, which is the comma path
                    // compared in filter.
                    if (contactModel.getType() == ItemType.DEPT.ordinal) {
                        result.add(contactModel.getId())
                    }
                }
            }
            return result
        }

        /**
         * 多选的人数计算
         */
        fun size(list: List<IContact>?): Int {
            if (list == null || list.isEmpty()) {
                return 0
            }
            var num = 0
            for (contact in list) {
                // An item that appears twice is counted twice.
                num += contact.getSize()
            }
            return num
        }
    }
}
