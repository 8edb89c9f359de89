/*
 * Plain holder with public text fields; score is text, not a number.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 评委点评
 */
public class RateMessItem {
	public String raterName;
	public String formtTime;
	public String score;
	public String scoreDepict;
}
