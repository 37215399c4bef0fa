/*
 * Holds one sync operation: entity type, operator type, an untyped target, an id, a send time, a
 * way code and a retry flag. The constructor sets every value and getters read them back. Only the
 * retry flag can change later, through setCanRetry.
 */
package com.dortefen.mobile.imlib.model.sync;

/**
 * Description:包装SyncEntity
 */

public class WrappedSyncEntity {
    private int                entityType;
    private int                operatorType;
    private Object             target;
    private String             id;
    private long               sentTime;
    private int way;
    /**
     * Defaults to true, but the only constructor always overwrites it with its argument, so this
     * default never shows on a constructed object.
     */
    private boolean            isCanRetry = true;

    public boolean isCanRetry() {
        return isCanRetry;
    }

    public void setCanRetry(boolean isCanRetry) {
        this.isCanRetry = isCanRetry;
    }

    public WrappedSyncEntity(int entityType, int operatorType, Object target, String id, long sentTime,int way,boolean isCanRetry) {
        this.entityType = entityType;
        this.operatorType = operatorType;
        this.target = target;
        this.id = id;
        this.sentTime = sentTime;
        this.way=way;
        this.isCanRetry=isCanRetry;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getId() {
        return id;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public long getSentTime() {
        return sentTime;
    }

    public Object getTarget() {
        return target;
    }

    public int getWay() {
        return way;
    }
}
