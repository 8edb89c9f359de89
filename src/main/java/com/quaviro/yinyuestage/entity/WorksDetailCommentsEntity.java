package com.quaviro.yinyuestage.entity;

/**
 * 作品评论列表 (video/comment/list); fields and parsing come from DynamicCommentsEntity
 */
public class WorksDetailCommentsEntity extends DynamicCommentsEntity {
}
