package com.quaviro.yinyuestage.entity;

/**
 * 学校和地区 (square/schools); fields and parsing come from ClassifyItem
 */
public class SchoolsItem extends ClassifyItem {
}
