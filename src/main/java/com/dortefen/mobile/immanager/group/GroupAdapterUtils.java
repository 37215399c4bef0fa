/*
 * Helpers that IGroupAdapter implementations delegate to. They map a group to a type code through
 * the adapter's own predicates, test groupType for a normal group, and send a QR-code join request
 * through GroupCenter.
 */
package com.dortefen.mobile.immanager.group;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.group.mis.GroupCenter;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.request.model.InviteGroupModel;

public final class GroupAdapterUtils {



    /**
     * Checks run in order and the first matching predicate wins. With WGroupAdapter, groupType "1"
     * or empty gives "0", "2" gives "1", "3" gives "2", and any other value falls back to "0".
     */
    public static String resolveGroupType(IGroupAdapter iGroupAdapter, DGroup group){
        if(iGroupAdapter.isNormalGroup(group)){
            return "0";
        }else if(iGroupAdapter.isDepartGroup(group)){
            return "1";
        }else if(iGroupAdapter.isSpecialGroup(group)){
            return "2";

        }else {

            return "0";
        }
    }

    /**
     * A null group gives false, and a null or empty groupType counts as normal.
     */
    public static boolean isNormalGroup(IGroupAdapter iGroupAdapter, DGroup group) {
        return group != null && (TextUtils.equals(group.groupType, "1") || TextUtils.isEmpty(group.groupType));
    }

    public static void joinGroupByQRCode2(IGroupAdapter adapter, String localUserId, String requestMsgIds, String groupId, String source, String info, IRequestTaskCallBack callback) {
        InviteGroupModel model = new InviteGroupModel(groupId, source, info);
        GroupCenter.getInstance().joinGroupByQRCode(localUserId, requestMsgIds, model, callback);
    }

    public static boolean isCanAddPeople(IGroupAdapter adapter, DGroup group) {

        return true;
    }
}
