/*
 * Displays works as a two-column grid inside a list view, with each adapter row binding two
 * consecutive WorksEntity items into the left and right halves of one inflated layout. The
 * constructor computes the shared cell sizes once from the screen width. getView binds both cells.
 * In edit mode a click on a cell toggles the item in mDelList, refreshes the list and notifies the
 * DelButtonListener. Outside edit mode a click opens a screen chosen by the item's type. isEdit
 * and mDelList are public and read on every bind, so callers change them and then call
 * notifyDataSetChanged.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.quaviro.stage.R;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.WorksEntity;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    final String TAG = "CollectionAdapter";
    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * Backing items in display order, so row r shows entries 2r and 2r+1. The constructor keeps
     * this reference rather than a copy, so callers that change the list must call
     * notifyDataSetChanged.
     */
    public List<WorksEntity> list = null;
    /**
     * Items the user has selected while in edit mode. Cell clicks add or remove entries, and each
     * bind reads this list to set the select icon's state. Membership is decided by List.contains,
     * so it depends on WorksEntity.equals.
     */
    public List<WorksEntity> mDelList = null;
    /**
     * When true, every bound cell shows its margin and select views, and clicks toggle selection
     * instead of opening a screen.
     */
    public boolean isEdit = false;
    public boolean isAll = false;
    /**
     * Size for the thumbnail image: the full parent width and the same height as the container
     * size in params.
     */
    LinearLayout.LayoutParams params1;
    /**
     * Size for each cell's image container: half the usable screen width with a 16:9 height. It is
     * built once in the constructor and reused by every bind.
     */
    LinearLayout.LayoutParams params;
    /**
     * Called after each selection toggle; may be null, in which case no callback is made.
     */
    private CollectionAdapter.DelButtonListener mListener;
    /**
     * Keeps the list reference, creates an empty selection list and precomputes both cell layouts
     * before any row is bound.
     */
    public CollectionAdapter(Context context, List<WorksEntity> list, DelButtonListener mListener) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
        mDelList = new ArrayList<>();

        int sc_w = Utils.getScreenWidth();
        // Two cells share the screen width minus 25dp of spacing. For example, with a 1080 px
        // screen and 25dp at 75 px, width = (1080 - 75) / 2 = 502 px and height = 502 * 9 / 16 =
        // 282 px, using integer division.
        int width = (sc_w - Utils.dip2px(mContext, 25.0F)) / 2;
        int height = width * 9 / 16;
        params = new LinearLayout.LayoutParams(width, height);
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }
    @Override
    public int getCount() {
        return list != null ? (list.size() / 2 + list.size() % 2) : 0;
    }

    @Override
    public WorksEntity getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int row, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.join_video_item, null);
            holder.itemMain1 = (RelativeLayout) convertView
                    .findViewById(R.id.join_video_item_rl_main1);
            holder.itemImg1 = (ImageView) convertView
                    .findViewById(R.id.join_video_item_iv_img1);
            holder.itemTitle1 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_title1);
            holder.itemAuthor1 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_author1);
            holder.itemPlayNum1 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_playcount1);
            holder.itemImgRl1 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg1);
            holder.itemImgBg1 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg1);
            holder.marginTv1 = (TextView) convertView.findViewById(R.id.join_video_item_tv_margin1);
            holder.selectIv1 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_select1);

            holder.itemMain2 = (RelativeLayout) convertView
                    .findViewById(R.id.join_video_item_rl_main2);
            holder.itemImg2 = (ImageView) convertView
                    .findViewById(R.id.join_video_item_iv_img2);
            holder.itemTitle2 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_title2);
            holder.itemAuthor2 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_author2);
            holder.itemPlayNum2 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_playcount2);
            holder.itemImgRl2 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg2);
            holder.itemImgBg2 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg2);
            holder.marginTv2 = (TextView) convertView.findViewById(R.id.join_video_item_tv_margin2);
            holder.selectIv2 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_select2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Edit-mode visibility is applied on every bind, so flipping isEdit and calling
        // notifyDataSetChanged updates all visible rows at once.
        if (isEdit) {
            holder.marginTv1.setVisibility(View.VISIBLE);
            holder.selectIv1.setVisibility(View.VISIBLE);
            holder.marginTv2.setVisibility(View.VISIBLE);
            holder.selectIv2.setVisibility(View.VISIBLE);
        } else {
            holder.marginTv1.setVisibility(View.GONE);
            holder.selectIv1.setVisibility(View.GONE);
            holder.marginTv2.setVisibility(View.GONE);
            holder.selectIv2.setVisibility(View.GONE);
        }

        // The row covers list indices row * 2 (left cell) and row * 2 + 1 (right cell).
        int position = row * 2;
        // For any row below getCount, row * 2 is inside the list, so the left cell always has an
        // entry to bind; a null entry skips binding.
        if (position < list.size()) {
            WorksEntity info1 = list.get(position);
            if (info1 != null) {
                holder.itemImg1.setLayoutParams(params1);
                holder.itemImgRl1.setLayoutParams(params);
                // The select icon state is set from mDelList on each bind because a recycled row
                // may now show a different item.
                if (mDelList.contains(info1)) {
                    Log.e(TAG, "contains true row = "+row+" position="+position);
                    holder.selectIv1.setSelected(true);
                } else {
                    Log.e(TAG, "contains false row = "+row+" position="+position);
                    holder.selectIv1.setSelected(false);
                }

                FileController.getInstance().loadImage(holder.itemImgBg1,
                        info1.getImg(), 5);
                holder.itemTitle1.setText("" + info1.getTitle());
                if (info1.getStager() != null) {
                    holder.itemAuthor1.setText(info1.getStager().getNickName());
                } else {
                    holder.itemAuthor1.setText("");
                }
                holder.itemPlayNum1.setText("" + info1.getTotalViews());
                // The click handler reads the entity back from this tag rather than from the list.
                holder.itemMain1.setTag(info1);
                holder.itemMain1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        WorksEntity tmpObj = (WorksEntity) v.getTag();
                        // In edit mode a click toggles the item in mDelList, redraws the list so
                        // the icon updates, notifies mListener, and then returns without opening a
                        // screen.
                        if (isEdit) {
                            if (!mDelList.contains(tmpObj)) {
                                mDelList.add(tmpObj);
                                notifyDataSetChanged();
                            } else {
                                mDelList.remove(tmpObj);
                                notifyDataSetChanged();
                            }
                            if (mListener != null) {
                                mListener.delButton();
                            }
                            return;
                        }
                        if (tmpObj != null) {
                            // Type 0 opens the video screen with works_id taken from getId. Type 2
                            // opens the same screen and also passes activity_id from getItemId.
                            // Any other type opens the works detail screen with works_id from
                            // getItemId and video_id from getId. Every id is sent as a string
                            // except activity_id.
                            if (tmpObj.getType() == 0) {
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getId());
                            } else if (tmpObj.getType() == 2) {
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getId());
                                intent.putExtra("activity_id", tmpObj.getItemId());
                            } else {
                                intent = new Intent(mContext, WorksDetailActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getItemId());
                                intent.putExtra("video_id", "" + tmpObj.getId());
                            }
                            mContext.startActivity(intent);
                        }
                    }

                });
            }
        }

        // The right cell is hidden first and shown only when a second item exists, because a
        // recycled row may have shown one before. With 5 items, row 2 has position 4 and index 5
        // is out of range, so the cell stays INVISIBLE and keeps its space.
        holder.itemMain2.setVisibility(View.INVISIBLE);
        if (position + 1 < list.size()) {
            holder.itemMain2.setVisibility(View.VISIBLE);
            WorksEntity info2 = list.get(position + 1);
            if (info2 != null) {
                holder.itemImg2.setLayoutParams(params1);
                holder.itemImgRl2.setLayoutParams(params);

                FileController.getInstance().loadImage(holder.itemImgBg2,
                        info2.getImg(), 5);

                holder.itemTitle2.setText("" + info2.getTitle());
                if (info2.getStager() != null) {
                    holder.itemAuthor2.setText(info2.getStager().getNickName());
                } else {
                    holder.itemAuthor2.setText("");
                }
                holder.itemPlayNum2.setText("" + info2.getTotalViews());

                // Selection state and click handling mirror the left cell, applied to index
                // position + 1.
                if (mDelList.contains(info2)) {
                    Log.e(TAG, "contains true row = "+row+" position="+position);
                    holder.selectIv2.setSelected(true);
                } else {
                    Log.e(TAG, "contains false row = "+row+" position="+position);
                    holder.selectIv2.setSelected(false);
                }

                holder.itemMain2.setTag(info2);
                holder.itemMain2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        WorksEntity tmpObj = (WorksEntity) v.getTag();

                        if (isEdit) {
                            if (!mDelList.contains(tmpObj)) {
                                mDelList.add(tmpObj);
                                notifyDataSetChanged();
                            } else {
                                mDelList.remove(tmpObj);
                                notifyDataSetChanged();
                            }

                            if (mListener != null) {
                                mListener.delButton();
                            }
                            return;
                        }

                        if (tmpObj != null) {
                            if (tmpObj.getType() == 0) {

                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getId());
                            } else if (tmpObj.getType() == 2) {
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getId());
                                intent.putExtra("activity_id", tmpObj.getItemId());
                            } else {
                                intent = new Intent(mContext, WorksDetailActivity.class);
                                intent.putExtra("works_id", "" + tmpObj.getItemId());
                                intent.putExtra("video_id", "" + tmpObj.getId());
                            }
                            mContext.startActivity(intent);
                        }
                    }

                });
            }

        }

        return convertView;
    }


    /**
     * Callback fired after each selection change made in edit mode.
     */
    public interface DelButtonListener {
        public void delButton();
    }

    /**
     * Caches the views of both cells: fields ending in 1 belong to the left cell, and those ending
     * in 2 to the right.
     */
    static class ViewHolder {
        RelativeLayout itemMain1;
        ImageView itemImg1;
        TextView itemTitle1;
        TextView itemAuthor1;
        TextView itemPlayNum1;
        RelativeLayout itemImgRl1;
        ImageView itemImgBg1;
        TextView marginTv1;
        ImageView selectIv1;

        RelativeLayout itemMain2;
        ImageView itemImg2;
        TextView itemTitle2;
        TextView itemAuthor2;
        TextView itemPlayNum2;
        RelativeLayout itemImgRl2;
        ImageView itemImgBg2;
        TextView marginTv2;
        ImageView selectIv2;

    }
}
