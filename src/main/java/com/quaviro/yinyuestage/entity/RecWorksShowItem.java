/*
 * Holds two works for one row as two mirrored sets of fields, Top and Bottom, filled only through
 * setters and read through getters; nothing is parsed here. Each side has ids, image, title,
 * author name, avatar, user id, a flag and a type, and a setter on one side never changes the
 * other side.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 两个作品一行: Top 为左边/上面一个, Bottom 为右边/下面一个
 */
public class RecWorksShowItem {
	/**
	 * A side whose setters are never called keeps 0, false or null in all of its fields, so a row
	 * holding a single work has its Bottom values at these defaults and callers must check for
	 * them.
	 */
	private long idTop;
	private String imgTop;
	private String titleTop;
	private String nickNameTop;
	private String smallAvatarTop;
	/**
	 * idTop and itemIdTop are separate values; each is stored exactly as given, and the code keeps
	 * no link between them.
	 */
	private long itemIdTop;
	private long uidTop;
	private boolean stagerTop;
	/**
	 * typeTop is stored as given, with no range check.
	 */
	private int typeTop;
	/**
	 * The Bottom fields match the Top fields one for one, so adding a field to one side needs the
	 * matching field, getter and setter on the other.
	 */
	private long idBottom;
	private String imgBottom;
	private String titleBottom;
	private String nickNameBottom;
	private String smallAvatarBottom;
	private long itemIdBottom;
	private long uidBottom;
	private boolean stagerBottom;
	private int typeBottom;

	public long getIdTop() {
		return idTop;
	}

	public void setIdTop(long idTop) {
		this.idTop = idTop;
	}

	public String getImgTop() {
		return imgTop;
	}

	public void setImgTop(String imgTop) {
		this.imgTop = imgTop;
	}

	public String getTitleTop() {
		return titleTop;
	}

	public void setTitleTop(String titleTop) {
		this.titleTop = titleTop;
	}

	public String getNickNameTop() {
		return nickNameTop;
	}

	public void setNickNameTop(String nickNameTop) {
		this.nickNameTop = nickNameTop;
	}

	/**
	 * 作者名: the same value as the nick name (set with setNickNameTop)
	 */
	public String getUsernameTop() {
		// Because both getters read the one field, a call to setNickNameTop changes this result as
		// well.
		return nickNameTop;
	}

	public String getSmallAvatarTop() {
		return smallAvatarTop;
	}

	public void setSmallAvatarTop(String smallAvatarTop) {
		this.smallAvatarTop = smallAvatarTop;
	}

	public long getItemIdTop() {
		return itemIdTop;
	}

	public void setItemIdTop(long itemIdTop) {
		this.itemIdTop = itemIdTop;
	}

	public long getUidTop() {
		return uidTop;
	}

	public void setUidTop(long uidTop) {
		this.uidTop = uidTop;
	}

	public boolean isStagerTop() {
		return stagerTop;
	}

	public void setStagerTop(boolean stagerTop) {
		this.stagerTop = stagerTop;
	}

	public int getTypeTop() {
		return typeTop;
	}

	public void setTypeTop(int typeTop) {
		this.typeTop = typeTop;
	}

	public long getIdBottom() {
		return idBottom;
	}

	public void setIdBottom(long idBottom) {
		this.idBottom = idBottom;
	}

	public String getImgBottom() {
		return imgBottom;
	}

	public void setImgBottom(String imgBottom) {
		this.imgBottom = imgBottom;
	}

	public String getTitleBottom() {
		return titleBottom;
	}

	public void setTitleBottom(String titleBottom) {
		this.titleBottom = titleBottom;
	}

	public String getNickNameBottom() {
		return nickNameBottom;
	}

	public void setNickNameBottom(String nickNameBottom) {
		this.nickNameBottom = nickNameBottom;
	}

	/**
	 * 作者名: the same value as the nick name (set with setNickNameBottom)
	 */
	public String getUsernameBottom() {
		return nickNameBottom;
	}

	public String getSmallAvatarBottom() {
		return smallAvatarBottom;
	}

	public void setSmallAvatarBottom(String smallAvatarBottom) {
		this.smallAvatarBottom = smallAvatarBottom;
	}

	public long getItemIdBottom() {
		return itemIdBottom;
	}

	public void setItemIdBottom(long itemIdBottom) {
		this.itemIdBottom = itemIdBottom;
	}

	public long getUidBottom() {
		return uidBottom;
	}

	public void setUidBottom(long uidBottom) {
		this.uidBottom = uidBottom;
	}

	public boolean isStagerBottom() {
		return stagerBottom;
	}

	public void setStagerBottom(boolean stagerBottom) {
		this.stagerBottom = stagerBottom;
	}

	public int getTypeBottom() {
		return typeBottom;
	}

	public void setTypeBottom(int typeBottom) {
		this.typeBottom = typeBottom;
	}
}
