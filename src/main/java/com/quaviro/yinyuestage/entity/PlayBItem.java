package com.quaviro.yinyuestage.entity;

/**
 * B 级选手 (levelType 2); fields and parseJson come from BsasePlayItem
 */
public class PlayBItem extends BsasePlayItem {
}
