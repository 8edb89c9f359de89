package com.quaviro.yinyuestage.entity;

/**
 * 按省份列出的选手; fields and parseJson come from BsasePlayItem
 */
public class ProvinceItem extends BsasePlayItem {
}
