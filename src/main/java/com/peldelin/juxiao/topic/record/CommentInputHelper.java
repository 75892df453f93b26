/*
 * Holds the state of one input box: whether the next send is a comment on the record or a reply,
 * and, for a reply, the ids, target adapter and row position the sender needs. Callers set a reply
 * target, read the getters at send time, then call reset or resetAndShow to return to comment
 * mode. The keyboard helpers move focus together with showing or hiding the soft keyboard.
 */
package com.peldelin.juxiao.topic.record;

import android.widget.EditText;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.Utils;

/**
 * 评论输入管理帮助类
 */

public class CommentInputHelper {

    public static final int MODE_COMMENT = 1;
    public static final int MODE_REPLY = 2;
    /**
     * Starts as MODE_COMMENT and returns to it on reset; only setReplyTarget switches it to
     * MODE_REPLY.
     */
    private int mode = MODE_COMMENT;
    private long commentId;
    private long replyId;
    private long recordId;
    private long parentId;
    private ReplyAdapter replyAdapter;
    private int position;
    private EditText editText;
    private String userName;
    private long uid;

    public CommentInputHelper(EditText editText, long recordId) {
        this.editText = editText;
        this.recordId = recordId;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void showKeyboard() {
        editText.requestFocus();
        Utils.showSoftInput(editText);
    }

    public void hideKeyboard() {
        editText.clearFocus();
        Utils.hideSoftInput(editText);
    }

    public void resetAndShow() {
        reset();
        showKeyboard();
    }

    /**
     * Zeroes the ids and uid, nulls userName and restores the comment hint. replyAdapter and
     * position keep their old values, so read them only while mode is MODE_REPLY. Typed text
     * stays; clearText removes it.
     */
    public void reset() {
        commentId = 0;
        replyId = 0;
        mode = MODE_COMMENT;
        parentId = 0;
        userName = null;
        uid = 0;
        editText.setHint(R.string.hint_input_comment);
    }

    public void clearText() {
        editText.setText("");
    }

    /**
     * Short form for targets with no user: userName becomes null and uid 0.
     */
    public void setReplyTarget(long commentId, long replyId, long parentId, ReplyAdapter
            replyAdapter, int position, String name) {
        setReplyTarget(commentId, replyId, parentId, replyAdapter, position, name, null, 0);
    }

    public void setReplyTarget(long commentId, long replyId, long parentId, ReplyAdapter
            replyAdapter, int position, String name, String userName, long uid) {
        this.mode = MODE_REPLY;
        this.commentId = commentId;
        this.replyId = replyId;
        this.parentId = parentId;
        this.replyAdapter = replyAdapter;
        this.position = position;
        this.userName = userName;
        this.uid = uid;
        editText.setHint("@" + name);
        showKeyboard();
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyId() {
        return replyId;
    }

    public int getMode() {
        return mode;
    }

    public long getParentId() {
        return parentId;
    }

    public ReplyAdapter getAdapter() {
        return replyAdapter;
    }

    public int getPosition() {
        return position;
    }

    public String getUserName() {
        return userName;
    }

    public long getUid() {
        return uid;
    }
}
