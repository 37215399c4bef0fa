/*
 * Carries the outcome of an action on a book: a result code (SUCCESS or FAIL), one of the ACTION_
 * constants, and a message. It is built either through the three-argument constructor or through
 * Builder, whose setters return the builder for chaining and whose create() passes the collected
 * values to that constructor.
 */
package com.dortefen.mis.schedule.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BookEditResult {

    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    public static final int ACTION_EDIT = 1000;
    // 订阅
    public static final int ACTION_SUBSCRIBE = 1001;
    // 取消订阅
    public static final int ACTION_CANCEL_SUBSCRIBE = 1002;
    // 修改颜色
    public static final int ACTION_EDIT_COLOR = 1003;
    // 删除
    public static final int ACTION_DELETE = 1004;

    /**
     * SOURCE retention means the allowed actions are checked only by lint at compile time, not at
     * runtime.
     */
    @IntDef({ACTION_EDIT,
            ACTION_SUBSCRIBE,
            ACTION_CANCEL_SUBSCRIBE,
            ACTION_EDIT_COLOR,
            ACTION_DELETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookEditAction {

    }

    /**
     * 操作结果
     */
    public int result;

    /**
     * 操作步骤
     */
    public int action = ACTION_EDIT;

    /**
     * 备注（主要用故障时的错误提示）
     */
    public String msg;

    public BookEditResult() {
    }

    public boolean isSuccess() {
        // A result still at its default 0 is neither SUCCESS nor FAIL and counts as not
        // successful.
        return result == SUCCESS;
    }

    public BookEditResult(int result, String msg, @BookEditResult.BookEditAction int action) {
        this.result = result;
        this.msg = msg;
        this.action = action;
    }

    public static class Builder {

        public int result;

        public int action = BookEditResult.ACTION_EDIT;

        public String msg;

        public BookEditResult.Builder setSuccess(boolean isSuccess) {
            // Maps true to 1 and false to -1; if setSuccess is never called, result stays 0 and
            // isSuccess returns false.
            this.result = isSuccess ? BookEditResult.SUCCESS : BookEditResult.FAIL;
            return this;
        }

        /**
         * This parameter carries no BookEditAction annotation, so any int is accepted here.
         */
        public BookEditResult.Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public BookEditResult.Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }


        /**
         * Each call builds a new instance, so one builder can produce several results.
         */
        public BookEditResult create() {
            return new BookEditResult(result, msg, action);
        }
    }
}
