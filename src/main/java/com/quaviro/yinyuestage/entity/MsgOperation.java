package com.quaviro.yinyuestage.entity;

/**
 * 点赞/取消点赞的请求, 由 MsgOperateTask 原样送回
 */
public class MsgOperation {
	public long mId;
	public boolean isLike;
	public int likeNum;
	public int msgType;
}
