package com.quaviro.yinyuestage.entity;

/**
 * 学校排行第二组 (index 1)
 */
public class SchoolsTopBItem extends SchoolsTopItem {
}
