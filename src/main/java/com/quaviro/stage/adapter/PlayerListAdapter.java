/*
 * Supplies the message-list row layout and the row data for an AbstractMsgAdapter, taking rows
 * from a PlayerListHelper. Each constructor forwards its extra arguments to the matching base
 * constructor and keeps the helper for later data refreshes.
 */
package com.quaviro.stage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;

public class PlayerListAdapter extends AbstractMsgAdapter {
    
    private PlayerListHelper mHelper;
    
    public PlayerListAdapter(Activity context,PlayerListHelper helper) {
        super(context);
        mHelper = helper;
    }   

    public PlayerListAdapter(Activity context, PlayerListHelper helper,Handler handler) {
        super(context, handler);
        mHelper = helper;
    }

    public PlayerListAdapter(Activity context, PlayerListHelper helper,Handler handler, String type) {
        super(context, handler, type);
        mHelper = helper;
    }

    public PlayerListAdapter(Activity context, PlayerListHelper helper,Handler handler, String type, boolean isMe) {
        super(context, handler, type, isMe);
        mHelper = helper;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.vw_msg_list_item, null);
    }

    @Override
    protected void updateDataIn() {
        // Replaces the adapter's data with whatever the helper returns at the moment of the call,
        // so rows reflect the helper's state at each refresh.
        mData = mHelper.adapterData();
        LogUtil.i("===mData====="+mData);
    }
}
