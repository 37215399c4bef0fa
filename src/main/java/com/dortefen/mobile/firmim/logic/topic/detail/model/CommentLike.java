/*
 * Serializable holder for a comment id, its praised flag and the praise count as text.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import java.io.Serializable;

public class CommentLike implements Serializable {
    public String commentId;
    public boolean hasPraised;
    public String praiseNum;
}
