/*
 * Fills a LinearLayout with one inflated avatar item for each user in a list, replacing whatever
 * the layout held before. The constructor captures the context, the target layout and the list.
 * AddListHeaderIcon clears the layout and calls AddHeaderIcon for each entry. That method loads
 * the user's small avatar and attaches a click handler. A click reads the user back from the
 * avatar's tag and opens SinglePlayerActivity for users flagged as stagers, or FansHomeActivity
 * otherwise, passing the id and nickname as extras.
 */
package com.quaviro.stage.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.DynamicUserEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.List;

/**
 * @package com.quaviro.stage.view
 * @class DynamicAddHeaderIcon.java
 */
public class DynamicAddHeaderIcon {

    LinearLayout ll;
    /**
     * Public, so a caller can swap the list between calls; each AddListHeaderIcon call reads
     * whatever list is current.
     */
    public List<DynamicUserEntity> list;
    Context mContext;
    private LayoutInflater inflater;

    /**
     * 构造函数
     * 
     * @param mContext
     * @param ll
     * @param list
     */
    public DynamicAddHeaderIcon(Context mContext, LinearLayout ll, List<DynamicUserEntity> list) {
        this.ll = ll;
        this.list = list;
        this.mContext = mContext;
        // One inflater is built from the constructor's context and reused for every avatar item.
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加用户头像列表
     */
    public void AddListHeaderIcon() {
        // Clears before checking the list, so an empty or null list removes the previous avatars.
        if (this.ll == null) {
            return;
        }

        this.ll.removeAllViews();
        if (null == list || list.isEmpty()) {
            return;
        }
        // Avatars are appended in list order, and null entries add nothing; for example, three
        // entries with one null yield two avatars.
        for (int i = 0; i < list.size(); i++) {
            DynamicUserEntity dynamicUserEntity = list.get(i);
            AddHeaderIcon(dynamicUserEntity);
        }
    }

    /**
     * 添加用户头像
     * 
     * @param dynamicUserEntity
     */
    private void AddHeaderIcon(DynamicUserEntity dynamicUserEntity) {
        if (this.ll == null || null == dynamicUserEntity) {
            return;
        }

        // Inflating with a null parent means the item root's layout_* attributes are not applied,
        // and addView below gives it the layout's default parameters.
        View view = inflater.inflate(R.layout.event_video_forward_item, null);

        CircularImage cover = (CircularImage) view.findViewById(R.id.dynamic_forward_item_iv_icon);
        FileController.getInstance().loadImage(cover, dynamicUserEntity.getSmallAvatar(), 5);
        // The click handler reads the user from this tag rather than from the method argument, so
        // the tag must stay set to the entity.
        cover.setTag(dynamicUserEntity);
        cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicUserEntity dynamicUserEntity = (DynamicUserEntity)v.getTag();
                if (null != dynamicUserEntity) {
                    Intent intent = null;
                    // Both branches put the same two extras under the same keys; only the target
                    // activity depends on isStager().
                    if (dynamicUserEntity.isStager()) {//选手
                        intent = new Intent(mContext, SinglePlayerActivity.class);
                        intent.putExtra("person_id", dynamicUserEntity.getUid());
                        intent.putExtra("person_name", dynamicUserEntity.getNickName());
                    } else {
                        intent = new Intent(mContext, FansHomeActivity.class);
                        intent.putExtra("person_id", dynamicUserEntity.getUid());
                        intent.putExtra("person_name", dynamicUserEntity.getNickName());
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        ll.addView(view);
    }
}
