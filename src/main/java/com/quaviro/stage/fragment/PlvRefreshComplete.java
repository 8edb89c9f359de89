package com.quaviro.stage.fragment;

/**
 * Implemented by pages that hold a pull list, so the host can close the pull indicator.
 */
public interface PlvRefreshComplete {
	void setPlvRefreshComplete();
}
