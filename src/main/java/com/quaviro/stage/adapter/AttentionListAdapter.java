/*
 * Lists followed users (FriendEntity) with avatar, name, sex icon and description, and opens a
 * profile page when a row is tapped. The page depends on whether the user is a stager and whether
 * the entry is the logged-in user.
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
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.FollowerPersonalActivity;
import com.quaviro.stage.activity.PersonalActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.FriendEntity;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Public and read directly by getView, so callers that change it must call
     * notifyDataSetChanged.
     */
    public List<FriendEntity> list;
    
    static class ViewHolder {
        public RelativeLayout mainRl;
        public CircleImageView headIcon;
        public TextView artName;
        public ImageView artSex;
        public TextView artIntr;
    }

    public AttentionListAdapter(Context context, List<FriendEntity> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
	public FriendEntity getItem(int position) {
		// A position past the end yields null, and that row is returned unbound.
		return (list != null && position < list.size()) ? list.get(position)
				: null;
	}

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.attention_item, null);
            holder.mainRl = (RelativeLayout) view.findViewById(R.id.attention_item_rl_main);
            holder.headIcon = (CircleImageView) view.findViewById(R.id.attention_item_civ_head);
            holder.artName = (TextView) view.findViewById(R.id.attention_item_tv_name);
            holder.artSex = (ImageView) view.findViewById(R.id.attention_item_iv_sex);
            holder.artIntr = (TextView) view.findViewById(R.id.attention_item_tv_intr);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FriendEntity friendEntity = getItem(position);
        if (null != friendEntity) {
            FileController.getInstance().loadImage(holder.headIcon, friendEntity.getSmallAvatar(),
                    5);
            // Name and description are cleared when null, so a recycled row shows no earlier
            // text for a null field.
            if (null != friendEntity.getNickName()) {
                holder.artName.setText("" + friendEntity.getNickName());
            } else {
                holder.artName.setText("");
            }
            if (null != friendEntity.getDescription()) {
                holder.artIntr.setText("" + friendEntity.getDescription());
            } else {
                holder.artIntr.setText("");
            }
            // Sex 0 shows the boy icon; any other value shows the girl icon.
            if (0 == friendEntity.getSex()) {
                holder.artSex.setBackgroundResource(R.drawable.attention_item_boy);
            } else {
                holder.artSex.setBackgroundResource(R.drawable.attention_item_girl);
            }
            // The entity rides on the row's tag, and the click handler reads it back from the
            // tapped view.
            holder.mainRl.setTag(friendEntity);
            holder.mainRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FriendEntity entity = (FriendEntity) v.getTag();
                    if (null != entity) {
                        // Another user's entry opens SinglePlayerActivity for a stager or
                        // FansHomeActivity otherwise, with the person's id and name as extras.
                        if (entity.getId() != UserDataController.getInstance().getYytToken().yytUid) {
                        	Intent intent;
                        	if (entity.isStager()) {
								intent = new Intent(mContext,SinglePlayerActivity.class);
							}else {
								intent = new Intent(mContext,FansHomeActivity.class);
							}
                            intent.putExtra("person_id", entity.getId());
                            intent.putExtra("person_name", entity.getNickName());
                            mContext.startActivity(intent);
                            
                        } else {
                            // The user's own entry, while logged in, opens their own stager or
                            // follower page with no extras.
                            if (UserDataController.getInstance().isLogin()) {
                            	Intent intent;
                            	if (entity.isStager()) {
                            		intent = new Intent(mContext, PersonalActivity.class);
                            		
								}else {
									intent = new Intent(mContext, FollowerPersonalActivity.class);
								}
                                mContext.startActivity(intent);
                            } else {
                            	// Without login, the own entry opens the same public pages used
                            	// for other users.
                            	Intent intent;
                            	if (entity.isStager()) {
                            		intent = new Intent(mContext,SinglePlayerActivity.class);
								}else {
									intent = new Intent(mContext,FansHomeActivity.class);
								}
                                intent.putExtra("person_id", entity.getId());
                                intent.putExtra("person_name", entity.getNickName());
                                mContext.startActivity(intent);
                                
                            }
                        }

                    }

                }
            });
        }
        return view;
    }

}
