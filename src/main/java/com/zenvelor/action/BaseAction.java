/*
 * Parses an action's JSON config into identity, input-source and timeline fields, and manages an
 * optional per-action framebuffer cache pool. The constructors run parseAction, parseInput and
 * parseTimeline in that order. A missing name or id, an unknown input type or an invalid timeline
 * therefore throws CodeMessageException before the object is usable. Timeline values stay as
 * parsed (percentage or plain numbers), and the absolute start and length are only stored through
 * their setters. The cache-pool helpers work only when the action was built with frameBufferSelf
 * and attachCacheManager was called; otherwise they return null or -1, or do nothing.
 */
package com.zenvelor.action;

import android.text.TextUtils;

import com.zenvelor.action.manager.GLCachePoolsManager;
import com.zenvelor.core.IAction;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.JsonUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements IAction{
    protected String actionName;
    protected String actionId;
    //输入类型
    protected String inputType;
    protected String inputId;

    /**
     * After parseBase, base is one of "timeline", "stage" or "action", and baseInfo holds the rest
     * of the raw string. For example, "stage2" gives base "stage" and baseInfo "2".
     */
    protected String base;
    protected String baseInfo;
    protected boolean fromEnd = false;
    /**
     * startPoint and length are read as percentages or plain values according to the two flags
     * beside them; startPoint has no range check.
     */
    protected double startPoint = 0;
    protected boolean isStartPointPercentage = false;
    protected double length = 0;
    protected boolean isLengthPercentage = false;

    /**
     * These absolute values are never computed in this class; they hold only what the setters were
     * given.
     */
    protected long absoluteStartPoint = 0;
    protected long absoluteLength = 0;

    /**
     * After parseLoop, -1 means "not set" and any other value is positive. Without a "timeline"
     * object the loop fields keep their default of 0.
     */
    protected long loopCycle;
    protected long loopStart;
    protected long loopLength;

    //初始json
    protected JSONObject inputJson;
    private int index = 0;

    //是否被添加
    private boolean added = false;

    //是否绘制在framebuffer上
    private boolean frameBufferSelf = false;

    //缓存池大小
    private int cachePoolSize = 0;
    /**
     * Only set when frameBufferSelf is true; see attachCacheManager.
     */
    private GLCachePoolsManager cachePoolsManager;

    /**
     * Because the parse methods are overridable and run inside the constructor, an override in a
     * subclass runs before that subclass's own field initializers.
     */
    public BaseAction(JSONObject inputJson) throws Exception {
        this.inputJson = inputJson;
        parseAction(inputJson);
        parseInput(inputJson);
        parseTimeline(inputJson);
    }

    /**
     * frameBufferSelf is assigned before parsing, so parse overrides already see the right value.
     */
    public BaseAction(JSONObject inputJson, boolean frameBufferSelf) throws Exception {

        this.inputJson = inputJson;
        this.frameBufferSelf = frameBufferSelf;
        parseAction(inputJson);
        parseInput(inputJson);
        parseTimeline(inputJson);
    }

    /**
     * The defaults are empty strings, so a missing "name" or "id" key fails the same way as an
     * empty one, with codes 131329 and 131330 respectively.
     */
    protected void parseAction(JSONObject inputJson)throws Exception {

        actionName = JsonUtil.getParameterFromJson(inputJson, "name", "");
        if(TextUtils.isEmpty(actionName)) {
            throw new CodeMessageException(131329, "ActionName不可为空");
        }

        actionId = JsonUtil.getParameterFromJson(inputJson, "id", "");
        if(TextUtils.isEmpty(actionId)) {
            throw new CodeMessageException(131330, "actionId不可为空");
        }
    }

    /**
     * input_type defaults to "default", which forces inputId to "". For any other accepted type,
     * input_id is read but an empty value is not rejected.
     */
    protected void parseInput(JSONObject inputJson)throws Exception {
        inputType = JsonUtil.getParameterFromJson(inputJson, "input_type", "default");
        if(!RenderContext.isTypeAvailable(inputType)) {
            throw new CodeMessageException(131334, "输入类型非法");
        }

        if("default".equals(inputType)) {
            inputId = "";
        }else {
            inputId = JsonUtil.getParameterFromJson(inputJson, "input_id", "");
        }
    }

    protected void parseTimeline(JSONObject inputJson)throws Exception {
        // The presence of a "timeline" key alone chooses between parsing and defaults. Each parse
        // step re-reads it with getJSONObject, which throws JSONException if the value is not an
        // object.
        if (JsonUtil.hasParameter(inputJson, "timeline")) {
            parseBase(inputJson);
            parseStartPoint(inputJson);
            parseLength(inputJson);
            parseLoop(inputJson);
        }else {
            applyDefaultTimeline();
        }
    }

    private void parseLoop(JSONObject inputJson) throws Exception {
        JSONObject jsonObject = inputJson.getJSONObject("timeline");
        // The -1L defaults mark each loop value as unset.
        loopCycle = JsonUtil.getParameterFromJson(jsonObject, "loop_cycle_length", -1L);
        loopStart = JsonUtil.getParameterFromJson(jsonObject, "loop_start", -1L);
        loopLength = JsonUtil.getParameterFromJson(jsonObject, "loop_length", -1L);

        // For example, 0 or -5 throws code 131333, while -1 passes.
        if(loopCycle <=0 && loopCycle != -1){
            throw new CodeMessageException(131333, "loopCycle非法，loopCycle = " + loopCycle+"无效，如设置，则其长度必须大于零。");
        }
        if(loopStart <=0 && loopStart != -1){
            throw new CodeMessageException(131333, "loopStart非法，loopStart = " + loopStart+"无效，如设置，则其长度必须大于零。");
        }
        if(loopLength <=0 && loopLength != -1){
            throw new CodeMessageException(131333, "loopLength非法，loopLength = " + loopLength+"无效，如设置，则其长度必须大于零。");
        }
    }

    /**
     * Start at 0 percent with length 100 percent of the timeline base. baseInfo stays null here,
     * unlike the "" set by parseBase, and the loop fields are left untouched.
     */
    private void applyDefaultTimeline(){
        base = "timeline";
        fromEnd = false;
        startPoint = 0;
        isStartPointPercentage = true;

        length = 100;
        isLengthPercentage = true;

    }

    private void parseLength(JSONObject inputJson) throws Exception {
        JSONObject jsonObject = inputJson.getJSONObject("timeline");
        PercentageStruct percentageStruct = JsonUtil.parsePercentage(JsonUtil.getParameterFromJson(jsonObject, "length", "0"));
        length = percentageStruct.value;
        isLengthPercentage = percentageStruct.isPercentage;
        // Any parsed value of zero or below is rejected, whether percentage or plain.
        if(length <=0 ){
            throw new CodeMessageException(131333, "Length非法，length = " + length+"无效，其长度或百分比必须大于零。");
        }
    }

    private void parseStartPoint(JSONObject inputJson)throws Exception {
        JSONObject jsonObject = inputJson.getJSONObject("timeline");
        fromEnd = JsonUtil.getParameterFromJson(jsonObject, "from_end", false);
        PercentageStruct percentageStruct = JsonUtil.parsePercentage(JsonUtil.getParameterFromJson(jsonObject, "start_point", "0"));
        startPoint = percentageStruct.value;
        isStartPointPercentage = percentageStruct.isPercentage;

    }

    /**
     * A missing "base" falls back to "timeline", but an empty string throws 131331. Matching is by
     * prefix, so "timelineX" becomes "timeline" with its suffix dropped. "action_a" becomes base
     * "action" with baseInfo "_a", since substring skips the five or six letters of the prefix.
     */
    private void parseBase(JSONObject inputJson) throws Exception {
        JSONObject jsonObject = inputJson.getJSONObject("timeline");
        base = JsonUtil.getParameterFromJson(jsonObject, "base", "timeline");
        if(TextUtils.isEmpty(base)) {
            throw new CodeMessageException(131331, "base不可为空");
        }
        if(base.startsWith("timeline")){
            baseInfo = "";
            base = "timeline";
        }else if(base.startsWith("stage")){
            baseInfo = base.substring(5);
            base = "stage";
        }else if(base.startsWith("action")){
            baseInfo = base.substring(6);
            base = "action";
        }else{
            throw new CodeMessageException(131332, "base非法，base只能是timeline、stage、action其中之一");
        }
    }

    /**
     * Calls are ignored unless the action was built with frameBufferSelf, so other actions never
     * get a pool.
     */
    public void attachCacheManager(GLCachePoolsManager manager){

        if(frameBufferSelf) {
            cachePoolsManager = manager;
        }
    }

    /**
     * The pool is looked up by actionName, not actionId.
     */
    protected GLCachePoolsManager.CachePool getCachePool(){
        if(cachePoolsManager == null || TextUtils.isEmpty(actionName)){
            return null;
        }
        return cachePoolsManager.getCertainChachePool(actionName);
    }

    /**
     * The size is stored so getLastCacheFbo knows the last slot. Without a manager it stays 0.
     */
    protected void initCachePool(int cachePoolSize, int width, int height){
        if(cachePoolsManager == null){
            return;
        }

        this.cachePoolSize = cachePoolSize;
        cachePoolsManager.updateCertainCachePool(actionName, cachePoolSize, width, height);
    }

    /**
     * With a pool of size 3, this returns the FBO of slot 2. It returns -1 when there is no pool
     * or the size is 0.
     */
    protected int getLastCacheFbo(){

        GLCachePoolsManager.CachePool cachePool = getCachePool();
        if(cachePool != null && cachePoolSize > 0){
            return cachePool.getFboId(cachePoolSize - 1);
        }
        return -1;
    }

    protected void releaseCachePool(){
        if(cachePoolsManager == null || TextUtils.isEmpty(actionName)){
            return;
        }
        cachePoolsManager.release(actionName);
    }

    //主要用于gl环境的初始化，如program等
    @Override
    public void onAdded(RenderContext context) {
        // The flag read by isAlreadyAdded; overrides must call super to keep it current.
        added = true;
    }

    @Override
    public void onRemoved(RenderContext context) {
        added = false;
    }

    @Override
    public void beforeRender(RenderContext context) {

    }

    @Override
    public void afterRender(RenderContext context) {

    }

    public long getAbsoluteStartPoint() {
        return absoluteStartPoint;
    }
    public void setAbsoluteStartPoint(long absoluteStartPoint) {
        this.absoluteStartPoint = absoluteStartPoint;
    }

    public long getAbsoluteLength() {
        return absoluteLength;
    }
    public void setAbsoluteLength(long absoluteLength) {
        this.absoluteLength = absoluteLength;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public long getLoopCycle() {
        return loopCycle;
    }
    public void setLoopCycle(long loopCycle) {
        this.loopCycle = loopCycle;
    }

    public long getLoopStart() {
        return loopStart;
    }
    public void setLoopStart(long loopStart) {
        this.loopStart = loopStart;
    }

    public long getLoopLength() {
        return loopLength;
    }
    public void setLoopLength(long loopLength) {
        this.loopLength = loopLength;
    }

    public String getActionName() {
        return actionName;
    }

    public String getInputType() {
        return inputType;
    }

    public String getInputId() {
        return inputId;
    }

    public String getBase() {
        return base;
    }

    public boolean isFromEnd() {
        return fromEnd;
    }

    public double getStartPoint() {
        return startPoint;
    }

    public boolean isStartPointPercentage() {
        return isStartPointPercentage;
    }

    public double getLength() {
        return length;
    }

    public boolean isLengthPercentage() {
        return isLengthPercentage;
    }

    public JSONObject getInputJson() {
        return inputJson;
    }

    public boolean isAlreadyAdded() {
        return added;
    }

    public String getActionId() {
        return actionId;
    }
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public boolean isFrameBufferSelf() {
        return frameBufferSelf;
    }

    /**
     * Default for actions without their own framebuffer output; subclasses that render into a pool
     * override it.
     */
    public TextureBundle getFrameBufferTextureBundle(){
        return null;
    };

    public int getSelfFbo() {
        return 0;
    }

    //更新设备方向
    public void updateDeviceOrient(int mode){

    };

    /**
     * Acts only on action-type inputs with a non-empty inputId. If idMap has no entry, the current
     * id is kept, yet input_id is still rewritten and true returned. For example, inputId "a1"
     * with a map of "a1" to "a7" sets both the field and input_id to "a7".
     */
    public boolean setCloneInputIdJson(LinkedHashMap<String, String> idMap) throws Exception{
        if(inputJson == null || !"action".equals(inputType) || TextUtils.isEmpty(inputId)){
            return false;
        }
        String tmpId = idMap.get(inputId);
        if(tmpId == null){
            tmpId = inputId;
        }
        if(tmpId != null){
            inputJson.put("input_id", tmpId);
            inputId = tmpId;
            return true;
        }else{
            return false;
        }
    }

    /**
     * The field changes even when inputJson is null; the result tells only whether the JSON was
     * also updated.
     */
    public boolean setActionIdJson(String actionId) throws JSONException {
        this.actionId = actionId;
        if(inputJson != null){
            inputJson.put("id", actionId);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Rewrites only the JSON, not the parsed fields, so the new values take effect only when an
     * action is built from this config. An existing "timeline" object is required, or
     * getJSONObject throws. Numbers are stored as strings, matching how parseStartPoint and
     * parseLength read them.
     */
    public boolean setTimeline(long startPoint, long length) throws JSONException {

        if(inputJson != null){
            JSONObject jsonObject = inputJson.getJSONObject("timeline");
            jsonObject.put("base", "timeline");
            jsonObject.put("from_end", false);
            jsonObject.put("start_point", "" + startPoint);
            jsonObject.put("length", ""+length);
            inputJson.put("timeline", jsonObject);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String toString() {
        // Reflects any edits made by the JSON setters above.
        return inputJson.toString();
    }

    public JSONObject getReportFieldsJson() {
        return null;
    }
}
