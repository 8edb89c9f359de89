/*
 * Plain holder for two public int positions, begin and end, both 0 until set.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 用户名在文本里的起止位置
 */
public class ResultsSpanEntity {
	public int begin;
	public int end;
}
