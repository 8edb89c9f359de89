/*
 * Holds the size tier and placeholder choice for one image load. It turns the tier into target
 * decode dimensions based on the screen size, and combines it with the address into a memory-cache
 * key.
 */
package com.quaviro.tools.imagecache;

import com.quaviro.tools.utils.Utils;

/**
 * 加载一张图片的参数：尺寸档和加载中是否显示默认图。
 * 尺寸档决定解码的目标宽高（按屏幕宽度）：
 * 0 原图（不超过整屏），2 小图如头像（屏宽的1/4），6 缩略图（屏宽的1/2），其他为屏宽。
 */
public class BitmapParams {
	public static final int SIZE_ORIGINAL = 0;
	public static final int SIZE_SMALL = 2;
	public static final int SIZE_THUMBNAIL = 6;

	public final int size;
	public final boolean useDefaultImage;

	public BitmapParams(int size) {
		this(size, true);
	}

	/**
	 * @param useDefaultImage true时加载中显示默认图，false时加载中不显示图片
	 */
	public BitmapParams(int size, boolean useDefaultImage) {
		this.size = size;
		this.useDefaultImage = useDefaultImage;
	}

	public int getReqWidth() {
		int screenWidth = Utils.getScreenWidth();
		switch (size) {
			case SIZE_SMALL:
				return screenWidth / 4;
			case SIZE_THUMBNAIL:
				return screenWidth / 2;
			default:
				return screenWidth;
		}
	}

	public int getReqHeight() {
		// The original tier asks for the full screen height, while the other tiers are square. For
		// example, a screen width of 1080 with SIZE_SMALL gives 270x270.
		return size == SIZE_ORIGINAL ? Utils.getScreenHeight() : getReqWidth();
	}

	/**
	 * 内存缓存的key：同一地址不同尺寸档分开缓存
	 */
	public String getCacheKey(String data) {
		// For example, "a.jpg" with size 6 gives "a.jpg#6".
		return data + "#" + size;
	}
}
