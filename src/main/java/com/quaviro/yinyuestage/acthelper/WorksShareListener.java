package com.quaviro.yinyuestage.acthelper;

/**
 * 作品分享完成的回调
 */
public interface WorksShareListener {
	/**
	 * @param platform the platform the work was shared to
	 */
	void onShareFinish(String platform);
}
