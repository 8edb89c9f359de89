package com.quaviro.yinyuestage.entity;

/**
 * A 级选手 (levelType 1); fields and parseJson come from BsasePlayItem
 */
public class PlayAItem extends BsasePlayItem {
}
