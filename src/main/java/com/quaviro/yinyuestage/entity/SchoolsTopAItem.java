package com.quaviro.yinyuestage.entity;

/**
 * 学校排行第一组 (index 0)
 */
public class SchoolsTopAItem extends SchoolsTopItem {
}
