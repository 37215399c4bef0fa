/*
 * Holds one comment's like state: whether it is praised, and the praise count as a string.
 */
package com.dortefen.mobile.firmim.logic.request.model.topic;

public class CommentLike {
    public String commentId;
    public boolean hasPraised;
    public String praiseNum;
}
