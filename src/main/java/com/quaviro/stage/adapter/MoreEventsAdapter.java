/*
 * Shows a list of ActivtiyEntity objects as rows built from the result_header_item layout. Each
 * row has a status label, a poster image, the activity name and, when the activity has stage
 * videos, a line listing each video's title and username. The constructor sizes the poster once
 * from the screen width. getView reuses rows through a ViewHolder kept in the view's tag and
 * rebinds every field on each call. Tapping a row opens EventsDetailActivity with that activity's
 * id and name.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.EventsDetailActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.ActivtiyEntity;
import com.quaviro.yinyuestage.entity.ResultsSpanEntity;
import com.quaviro.yinyuestage.entity.StageVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class MoreEventsAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    public List<ActivtiyEntity> list;

    /**
     * A single LayoutParams instance is sized once in the constructor and applied to the poster
     * image of every row.
     */
    RelativeLayout.LayoutParams params;

    public MoreEventsAdapter(Context context, List<ActivtiyEntity> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);

        // The poster width is the screen width less a 13dp margin on each side, and its height
        // keeps a 600:334 ratio using integer division; e.g. on a 1080px screen where 13dp is
        // 39px, width = 1002 and height = 334*1002/600 = 557.
        int sc_w = Utils.getScreenWidth();
        int width = sc_w - Utils.dip2px(mContext, 13) * 2;
        int height = 334 * width / 600;

        params = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ActivtiyEntity getItem(int position) {
        // A null list, or a position at or past the end, yields null rather than an
        // IndexOutOfBoundsException.
        return (list != null && getCount() > position) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A view is inflated only when the list offers none to recycle; the holder caches the
        // child lookups in the view's tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.result_header_item, null);
            holder.itemMain = (RelativeLayout) convertView
                    .findViewById(R.id.result_header_item_rl_main);
            holder.imgBg = (RelativeLayout) convertView
                    .findViewById(R.id.result_header_item_rl_img);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.result_header_item_iv_imgbg);
            holder.status = (TextView) convertView
                    .findViewById(R.id.result_header_item_tv_status);
            holder.infot = (TextView) convertView
                    .findViewById(R.id.result_header_item_tv_tinfo);
            holder.info = (TextView) convertView
                    .findViewById(R.id.result_header_item_tv_iteminfo);
            holder.join = (RelativeLayout) convertView
                    .findViewById(R.id.result_header_item_rl_join);
            holder.jointv = (TextView) convertView
                    .findViewById(R.id.result_header_item_tv_join);
            holder.likenum = (TextView) convertView
                    .findViewById(R.id.result_header_item_tv_like_num);
            holder.occ = convertView
                    .findViewById(R.id.result_header_item_v_v2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivtiyEntity resultsEntity = getItem(position);
        if (resultsEntity == null) {
            return null;
        }
        // The entity rides on the view's tag and the listener reads it back at click time, so a
        // recycled row opens the entity it was last bound to, not one captured earlier.
        holder.itemMain.setTag(resultsEntity);
        holder.itemMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivtiyEntity entity = (ActivtiyEntity) v.getTag();
                if(entity != null){
                    Intent intent = new Intent(mContext, EventsDetailActivity.class);
                    intent.putExtra("activity_id", entity.getActivityId());
                    intent.putExtra("event_name", entity.getActivityName());
                    mContext.startActivity(intent);
                }
            }
        });

        // Visibilities are reset on every bind because a recycled row may still carry another
        // entity's state.
        holder.status.setVisibility(View.VISIBLE);
        holder.join.setVisibility(View.GONE);
        holder.status.setText(resultsEntity.getStatusName());

        holder.img.setLayoutParams(params);
        FileController.getInstance().loadImage(holder.img,
                resultsEntity.getMidPosterImg(), 5);

        // The detail line and its companion view start hidden and are shown only when stage videos
        // exist, which also clears them on recycled rows.
        holder.info.setVisibility(View.GONE);
        holder.occ.setVisibility(View.GONE);
        // Concatenating with an empty string shows a null name as the text "null" instead of
        // passing null to setText.
        holder.infot.setText("" + resultsEntity.getActivityName());

        if ( resultsEntity.getStagerVideos() == null
                || resultsEntity.getStagerVideos().isEmpty()) {
            return convertView;
        }
        holder.info.setVisibility(View.VISIBLE);
        holder.occ.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        List<ResultsSpanEntity> spanList = new ArrayList<ResultsSpanEntity>();

        // Each video appends "(title)  username" and then five spaces, and begin/end mark where
        // the username sits; e.g. title Song and user Amy give begin 8 and end 11, and the next
        // entry starts at 16.
        for (int i = 0; i < resultsEntity.getStagerVideos().size(); i++) {
            ResultsSpanEntity sEntity = new ResultsSpanEntity();
            StageVideoEntity entity = resultsEntity.getStagerVideos().get(i);
            builder.append("(");
            builder.append(entity.getTitle());
            builder.append(")");
            builder.append("  ");
            sEntity.begin = builder.length();
            builder.append(entity.getUsername());
            sEntity.end = builder.length();
            spanList.add(sEntity);
            builder.append("     ");
        }

        holder.info.setTextColor(mContext.getResources().getColor(
                R.color.video_comment_item_color));
        holder.info.setText(builder.toString());

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout itemMain, imgBg, join;
        TextView infot, info, status, jointv, likenum;
        ImageView img;
        View occ;
    }
}
