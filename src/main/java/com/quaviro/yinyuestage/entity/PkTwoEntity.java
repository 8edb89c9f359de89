package com.quaviro.yinyuestage.entity;

/**
 * PK 的作品; fields and parsing come from WorksAllEntity
 */
public class PkTwoEntity extends WorksAllEntity {
}
