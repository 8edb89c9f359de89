package com.quaviro.yinyuestage.database;

/**
 * A stored gift answer: the raw JSON of a gift request, kept under its request id (e.g. 1007 for
 * the gift pack).
 */
public class GiftModel {
    private long id;
    private String giftList;

    public GiftModel(long id, String giftList) {
        this.id = id;
        this.giftList = giftList;
    }

    public long getId() {
        return id;
    }

    public String getGiftList() {
        return giftList;
    }
}
