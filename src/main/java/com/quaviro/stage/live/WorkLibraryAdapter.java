/*
 * Binds a list of LiveVideoInfo entries to grid cells, each showing a cover image, a title, a user
 * name and a play-count line. The list arrives through setDatas and is read directly by getCount,
 * getItem and getView with no copy kept, so the caller must call notifyDataSetChanged after
 * handing in a new list. getView reuses recycled cells through a ViewHolder stored in the view
 * tag, and it clears the title, name and image when a value is empty so a reused cell does not
 * keep text from an earlier row.
 */
package com.quaviro.stage.live;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.LiveVideoInfo;

import java.util.ArrayList;

public class WorkLibraryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<LiveVideoInfo> mList;

    public WorkLibraryAdapter(Context con) {
        this.mContext = con;
        this.mInflater = LayoutInflater.from(con);
    }

    /**
     * Keeps the caller's reference as given, so a null list makes the adapter report zero items.
     */
    public void setDatas(ArrayList<LiveVideoInfo> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers have to identify items by position rather than by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available; the holder caches the child
        // lookups in the tag so later reuses skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_work_library_item, null);
            holder = new ViewHolder();
            holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img_layout);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.mNameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mPlayTimesView = (TextView) convertView.findViewById(R.id.tv_play_times);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry returns the cell without binding, so it shows whatever the recycled view
        // last held.
        if (mList.get(position) == null) {
            return convertView;
        }

        if (!Utils.isEmpty(mList.get(position).getHeadImg())) {
            // Two columns share the screen width minus 24dp; for a 1080px screen at density 3 that
            // is (1080 - 72) / 2 = 504px.
            int width = (Utils.getScreenWidth() - Utils.dip2px(mContext, 24)) / 2;
            // Multiplying before dividing keeps integer precision; with the same screen, (1080 -
            // 78) * 83 / 298 = 83166 / 298, which truncates to 279px.
            int height = (Utils.getScreenWidth() - Utils.dip2px(mContext, 24 + 2)) * 83 / 298;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.mLayout.setLayoutParams(params);
            FileController.getInstance().loadImage(holder.mImageView,
                mList.get(position).getHeadImg(), 12);
        } else {
            // Clearing the drawable stops a recycled cell from showing the previous row's cover;
            // the container keeps the size it was last given.
            holder.mImageView.setImageDrawable(null);
        }

        if (!Utils.isEmpty(mList.get(position).getTitle())) {
            ViewUtils.setTextView(holder.mTitleView, mList.get(position).getTitle());
        } else {
            holder.mTitleView.setText("");
        }

        if (!Utils.isEmpty(mList.get(position).getUserName())) {
            ViewUtils.setTextView(holder.mNameView, mList.get(position).getUserName());
        } else {
            holder.mNameView.setText("");
        }

        // The play line is the localized prefix followed by the total view count, formatted by
        // Utils.generateNumber with the million label passed in.
        String playStr = mContext.getResources().getString(R.string.live_play);
        StringBuilder builder = new StringBuilder(playStr);
        builder.append(Utils.generateNumber(mList.get(position).getTotalViews(), mContext
                .getResources().getString(R.string.million)));

        // Hint text in gray, play count in white
        SpannableString span = new SpannableString(builder.toString());
        // The prefix length is the boundary between the two colours; with a 3-character prefix and
        // a 5-character count, gray covers 0 to 3 and white covers 3 to 8.
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.live_gray_color_1)), 0, playStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), playStr
                        .length(), builder.toString().length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.mPlayTimesView.setText(span);
        return convertView;
    }

    /**
     * Holds the child views of one inflated cell so binding can reach them without searching the
     * tree again.
     */
    class ViewHolder {
        RelativeLayout mLayout;

        TextView mTitleView;

        ImageView mImageView;

        TextView mNameView;

        TextView mPlayTimesView;
    }

}
