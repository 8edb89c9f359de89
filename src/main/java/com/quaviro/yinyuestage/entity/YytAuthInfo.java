/*
 * Mutable login state: a flag, a token string and a user id.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 登录凭证
 */
public class YytAuthInfo {
	public boolean isLogin;
	public String yytToken;
	public long yytUid;
}
