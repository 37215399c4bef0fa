/*
 * Calls the same official-account list endpoint as GetAccountList but returns users rather than
 * beans. onResult parses the JSON array, and switchBean maps each non-null OfficialBean to an
 * IMUser and writes those users to the local cache. The mapped list is then reported. An empty or
 * non-array reply fails before any mapping or caching happens.
 */
package com.dortefen.mobile.plugin.contact.request.offical;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获得公众账号列表
 */
public class GetAccountUserList extends BaseRequest {
    public GetAccountUserList(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/official/officialClient/officialListV2";
    }

    /**
     * 配合通讯录处理，官方账号和用户统一逻辑
     */
    private ArrayList<IMUser> switchBean(ArrayList<OfficialBean> officialBeans) {
        // The capacity matches the input, but null entries are skipped, so the result can be
        // shorter. For example, three beans with one null give two users.
        ArrayList<IMUser> users = new ArrayList<>(officialBeans.size());
        for (int i = 0; i < officialBeans.size(); i++) {
            OfficialBean bean = officialBeans.get(i);
            if (bean != null) {
                IMUser user = new IMUser();
                // The target id becomes the user id, name goes to oaname, realName to username and
                // portrait to portraituri. All other IMUser fields keep their defaults.
                user.id = bean.getTargetId();
                user.oaname = bean.name;
                user.username = bean.realName;
                user.portraituri = bean.portrait;
                users.add(user);
            }
        }
        // 存入数据库
        IMUserHelper.getInstance().putInDB(users);
        // The list returned is the same one just written to the cache.
        return users;
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        if (json != null && json instanceof JsonElement && ((JsonElement) json).isJsonArray()) {
            JsonArray ele = ((JsonElement) json).getAsJsonArray();
            ArrayList<OfficialBean> beans = GSonHelper.getGSon().fromJson(ele, new TypeToken<ArrayList<OfficialBean>>() {
            }.getType());
            // This check runs before switchBean, so an empty reply writes nothing to the database.
            if (beans == null || beans.size() == 0) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            } else {
                // switchBean runs first, so the cache write has been issued before the caller is
                // notified.
                reportSuccess(bid, switchBean(beans), null);
            }
        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
