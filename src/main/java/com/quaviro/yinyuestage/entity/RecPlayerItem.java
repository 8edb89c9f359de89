package com.quaviro.yinyuestage.entity;

/**
 * 首页推荐用户 (rec/stager); fields and parsing come from BsasePlayItem
 */
public class RecPlayerItem extends BsasePlayItem {
}
