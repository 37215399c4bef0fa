/*
 * Wraps a stored GroupMemberPositionInfo row, which keeps its member data as JSON strings, in a
 * form with parsed maps. One map goes from a long position key to a list of strings; the other
 * goes from a string position id to a list of longs. from parses the JSON with Gson, and to
 * serialises the maps back, writing JSON only for non-empty maps. The list-of-longs map drives
 * isMemberShouldExclude and isMemberReaded, which treat the first two entries of a position's list
 * as bounds on a member id.
 */
package com.dortefen.mobile.imlib.model.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMemberPositionInfo;
import com.dortefen.mobile.imlib.util.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:GroupMemberPositionInfo的包裹类
 */
public class WrappedGroupMemberPositionInfo {
    /**
     * Parsed form of the member-join JSON, set by from, setMemberJoins or setMemberJoins2.
     */
    private Map<Long, ArrayList<String>> mMemberJoins;
    private Map<String, ArrayList<Long>> mWholeMemberInfos;
    /**
     * Raw JSON strings copied from the source row by from; to builds its JSON from the maps, not
     * from these fields.
     */
    private String mMemberJoinsJson = "";
    private String mWholeMemberJson = "";

    /**
     * Gson type tokens for the two map shapes, shared by from and to so that both directions use
     * the same generic types.
     */
    private static Type mTypeJoin = new TypeToken<HashMap<Long, ArrayList<String>>>() {
    }.getType();
    private static Type mTypeWhole = new TypeToken<HashMap<String, ArrayList<Long>>>() {
    }.getType();

    private Integer interval1;
    private Integer interval2;
    private String version;
    private String targetId;

    // Parsed lists may hold Integer values; turn them into Long
    private void checkMemberInfoTypes(Map<String, ArrayList<Long>> wholeMemberInfos){
        // The conversion happens in place: Integer entries are removed from each list and their
        // Long copies are appended. A list made only of Integer values keeps its order; for
        // example, Integers 10, 20 become Longs 10, 20.
        if (wholeMemberInfos != null){
            for (String positionId : wholeMemberInfos.keySet()) {
                ArrayList resultItem = wholeMemberInfos.get(positionId);
                if (resultItem != null && resultItem.size()>0){
                    ArrayList<Long> temp = new ArrayList<Long>();
                    Iterator resultItemIterator = resultItem.iterator();
                    while (resultItemIterator.hasNext()) {
                        Object value = resultItemIterator.next();
                        if(value!=null && value instanceof Integer){
                            temp.add(Long.valueOf((Integer)value));
                            resultItemIterator.remove();
                        }
                    }
                    resultItem.addAll(temp);
                }

            }
        }
    }

    /**
     * Stores the raw JSON first, then parses each non-empty string. The whole-member map goes
     * through setWholeMemberInfos, so its values are converted to Long. An empty string leaves the
     * matching map null.
     */
    public static WrappedGroupMemberPositionInfo from(GroupMemberPositionInfo input) {
        WrappedGroupMemberPositionInfo result = new WrappedGroupMemberPositionInfo();
        result.setTargetId(input.getTargetId());
        result.setInterval1(input.getInterval1());
        result.setInterval2(TypeUtils.stringToInt(input.getInterval2()));
        result.setVersion(input.getVersion());
        result.setMemberJoinsJson(input.getMemberJoin());
        result.setWholeMemberJson(input.getMemberPots());

        String memberPots = input.getMemberPots();
        Gson gson = GSonHelper.getGSon();

        if (!TextUtils.isEmpty(memberPots)) {
            Map<String, ArrayList<Long>> infos = gson.fromJson(memberPots, mTypeWhole);
            result.setWholeMemberInfos(infos);
        }

        String memberJoin = input.getMemberJoin();
        if (!TextUtils.isEmpty(memberJoin)) {
            Map<Long, ArrayList<String>> memberJoins = gson.fromJson(memberJoin, mTypeJoin);
            result.setMemberJoins(memberJoins);
        }

        return result;
    }

    public static GroupMemberPositionInfo to(WrappedGroupMemberPositionInfo input) {
        GroupMemberPositionInfo result = new GroupMemberPositionInfo();
        result.setTargetId(input.getTargetId());
        result.setInterval1(input.getInterval1());
        // interval2 is an Integer here but a string on the row, the reverse of the stringToInt
        // call in from.
        result.setInterval2(input.getInterval2() + "");
        result.setVersion(input.getVersion());

        Map<Long, ArrayList<String>> memberJoins = input.getMemberJoins();
        Gson gson = GSonHelper.getGSon();
        // A null or empty map leaves the row's JSON field unset rather than writing an empty
        // object.
        if (memberJoins != null && memberJoins.size() > 0) {
            result.setMemberJoin(gson.toJson(memberJoins, mTypeJoin));
        }

        Map<String, ArrayList<Long>> wholeMemberInfos = input.getWholeMemberInfos();
        if (wholeMemberInfos != null && wholeMemberInfos.size() > 0) {
            result.setMemberPots(gson.toJson(wholeMemberInfos, mTypeWhole));
        }
        return result;
    }

    public Map<Long, ArrayList<String>> getMemberJoins() {
        return mMemberJoins;
    }

    public void setMemberJoinsJson(String memberJoinsJson) {
        this.mMemberJoinsJson = memberJoinsJson;
    }


    public String getMemberJoinsJson() {
        return mMemberJoinsJson;
    }

    public void setWholeMemberJson(String wholeMemberJson) {
        mWholeMemberJson = wholeMemberJson;
    }

    public String getWholeMemberJson() {
        return mWholeMemberJson;
    }

    public Integer getInterval1() {
        return interval1;
    }

    public Integer getInterval2() {
        return interval2;
    }

    public String getVersion() {
        return version;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setInterval1(Integer interval1) {
        this.interval1 = interval1;
    }

    public void setInterval2(Integer interval2) {
        this.interval2 = interval2;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setMemberJoins(Map<Long, ArrayList<String>> memberJoins) {
        mMemberJoins = memberJoins;
    }

    /**
     * Takes a map with string position keys, converts each key with TypeUtils.stringToLong, and
     * replaces mMemberJoins with the new map. A null or empty input leaves an empty map, not null.
     */
    public void setMemberJoins2(Map<String, ArrayList<String>> memberJoins) {
        mMemberJoins = new HashMap<>();
        if (memberJoins != null && memberJoins.size() > 0) {
            for (String tempPostionId : memberJoins.keySet()) {
                Long positionId = TypeUtils.stringToLong(tempPostionId);
                ArrayList<String> resultItem = memberJoins.get(tempPostionId);
                mMemberJoins.put(positionId, resultItem);
            }
        }
    }

    public Map<String, ArrayList<Long>> getWholeMemberInfos() {
        return mWholeMemberInfos;
    }

    public void setWholeMemberInfos(Map<String, ArrayList<Long>> wholeMemberInfos) {
        checkMemberInfoTypes(wholeMemberInfos);
        mWholeMemberInfos = wholeMemberInfos;
    }

    /**
     * Looks up the position's member list. When it has at least two entries, the first is a lower
     * bound, and a member id at or below it is excluded: with list 10, 20, id 10 returns true and
     * id 11 returns false. A missing map, an empty position id or a negative member id gives
     * false.
     */
    public boolean isMemberShouldExclude(long curMemberId, String positionId) {
        if (mWholeMemberInfos != null && mWholeMemberInfos.size() > 0) {
            if (!TextUtils.isEmpty(positionId) && curMemberId > -1) {
                List<Long> memberId = mWholeMemberInfos.get(positionId);
                if (memberId != null && memberId.size() > 1) {
                    long minMemberId = memberId.get(0);
                    if (curMemberId <= minMemberId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the member id is above the first entry and at or below the second. With list 10,
     * 20, ids 15 and 20 return true, while ids 10 and 21 return false. The same missing or empty
     * inputs as in isMemberShouldExclude give false.
     */
    public boolean isMemberReaded(long curMemberId, String positionId) {
        if (mWholeMemberInfos != null && mWholeMemberInfos.size() > 0) {
            if (!TextUtils.isEmpty(positionId) && curMemberId > -1) {
                List<Long> memberId = mWholeMemberInfos.get(positionId);
                if (memberId != null && memberId.size() > 1) {
                    long maxMemberId = memberId.get(1);
                    if (curMemberId <= maxMemberId && curMemberId > memberId.get(0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "WrappedGroupMemberPositionInfo{" +
                ", mMemberJoinsJson='" + mMemberJoinsJson + '\'' +
                ", mWholeMemberJson='" + mWholeMemberJson + '\'' +
                ", interval1=" + interval1 +
                ", interval2=" + interval2 +
                ", version='" + version + '\'' +
                ", targetId='" + targetId + '\'' +
                '}';
    }
}
