package com.quaviro.stage.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.yinyuestage.acthelper.MsgListHelper;
import com.quaviro.yinyuestage.entity.MsgItem;

import java.util.ArrayList;

/**
 * Message rows of the dynamics walls and of a fan's home page. The context must be the hosting
 * Activity: the rows open screens for result and pass like and share taps to it.
 */
public class MsgListAdapter extends AbstractMsgAdapter {

    private MsgListHelper mHelper;

    public MsgListAdapter(Context context, MsgListHelper helper, Handler handler) {
        super((Activity) context, handler);
        mHelper = helper;
    }

    public MsgListAdapter(Context context, MsgListHelper helper, Handler handler, String type) {
        super((Activity) context, handler, type);
        mHelper = helper;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.vw_msg_list_item, null);
    }

    /**
     * Shows whatever the helper holds right now, so the helper owns the list.
     */
    @Override
    protected void updateDataIn() {
        mData = mHelper.adapterData();
    }

    /**
     * Shows the given list at once; it is held by reference, not copied.
     */
    @Override
    public void data(ArrayList<MsgItem> data) {
        super.data(data);
        notifyDataSetChanged();
    }
}
