/*
 * Keeps static lists of the search beans a search page works on, and every caller shares them.
 * checkParams validates a SearchParams and adopts its external data as the input list. addElement
 * and removeElement record later additions and removals. containsElement and getAllElementList
 * look across both the input list and the added list, and they match beans only by search id.
 * checkParams needs to run first so that the input list belongs to the current request.
 */
package com.dortefen.mobile.search.expose;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * des：对传入的数据做校验处理
 */

public final class InputOutputDataCheckUtil {

    /**
     * Holds the very list object from the last valid params' external data, not a copy, so
     * removeElement also changes the caller's list.
     */
    private static List<ISearchBean> inputList = new ArrayList<>();
    private static List<ISearchBean> newAddElementList = new ArrayList<>();
    private static List<String> newAddElementIdList = new ArrayList<>();
    /**
     * Set to true by addElement and removeElement and never set back to false in this class, so
     * once a change happens it stays reported.
     */
    private static boolean inputListChanged;

    public static void addElement(@NonNull SearchBean searchBean){
        inputListChanged = true;

        if(newAddElementList == null){
            newAddElementList = new ArrayList<>();
        }
        if(newAddElementIdList == null){
            newAddElementIdList = new ArrayList<>();
        }

        // The bean and its id go into two parallel lists. Duplicates are not checked, so adding
        // the same id twice stores it twice in each list.
        newAddElementList.add(searchBean);
        newAddElementIdList.add(searchBean.getSearchId());
    }

    public static boolean checkParams(SearchParams params){
        if(params == null){
            SearchLog.d("params is null");
            return false;
        }
        if(TextUtils.isEmpty(params.getRequestId())){
            SearchLog.d("paramsId 不合法 params= " + params.toString());
            return false;
        }

        // Every external bean must carry a non-empty search id, because lookups and removals match
        // on it. A single bad bean rejects the whole params and leaves the previous input list in
        // place. When external data is null, the input list also keeps its previous value.
        if(params.getExternalData() != null){
            for (ISearchBean searchBean : params.getExternalData()) {
                if(TextUtils.isEmpty(searchBean.getSearchBean().getSearchId())){
                    SearchLog.d("搜索params传入集合 数据有误,传入数据必须有id, 错误数据=" + searchBean.getSearchBean().toString());
                    return false;
                }
            }
            inputList = params.getExternalData();
        }

        return true;
    }

    public static boolean containsElement(@NonNull ISearchBean element){
        for (ISearchBean searchBean : inputList) {
            if(searchBean.getSearchBean().getSearchId().equals(element.getSearchBean().getSearchId())){
                return true;
            }
        }

        for (ISearchBean searchBean : newAddElementList) {
            if(searchBean.getSearchBean().getSearchId().equals(element.getSearchBean().getSearchId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Unwraps each element through getSearchBean into a new list of the same size and order.
     */
    public static List<ISearchBean> detailList(@NonNull List<ISearchBean> list){
        List<ISearchBean> searchBeanList = new ArrayList<>();
        for (ISearchBean searchBean : list) {
            searchBeanList.add(searchBean.getSearchBean());
        }
        return searchBeanList;
    }

    /**
     * Returns a new list with the input beans first and the added beans after them. Beans with the
     * same id in both lists are both kept.
     */
    public static List<ISearchBean> getAllElementList(){
        List<ISearchBean> allElementList = new ArrayList<>();
        allElementList.addAll(inputList);
        allElementList.addAll(newAddElementList);
        return allElementList;
    }

    public static List<ISearchBean> getInputList() {
        return inputList;
    }

    public static List<String> getNewAddElementIdList() {
        return newAddElementIdList;
    }

    public static List<ISearchBean> getNewAddElementList() {
        return newAddElementList;
    }

    public static boolean isInputListChanged() {
        return inputListChanged;
    }

    /**
     * The input list is searched first, and the method returns at the first match there, so the
     * added lists are left alone in that case. Otherwise the first matching bean and the first
     * matching id are each removed from their own list.
     */
    public static void removeElement(@NonNull SearchBean searchBean){
        inputListChanged = true;

        Iterator<ISearchBean> inputIterator = inputList.iterator();
        while (inputIterator.hasNext()) {
            if(inputIterator.next().getSearchBean().getSearchId().equals(searchBean.getSearchId())){
                inputIterator.remove();
                return;
            }
        }
        Iterator<ISearchBean> newAddIterator = newAddElementList.iterator();
        while (newAddIterator.hasNext()) {
            if(newAddIterator.next().getSearchBean().getSearchId().equals(searchBean.getSearchId())){
                newAddIterator.remove();
                break;
            }
        }

        Iterator<String> elementIdIterator = newAddElementIdList.iterator();
        while (elementIdIterator.hasNext()) {
            if(elementIdIterator.next().equals(searchBean.getSearchId())){
                elementIdIterator.remove();
                break;
            }
        }

    }
}
