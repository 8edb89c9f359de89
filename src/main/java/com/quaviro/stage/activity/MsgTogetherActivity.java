/*
 * Shows the message center, with a role-specific set of type tabs and a pull-to-load list of
 * messages for the selected type. selectType keeps mType and the helper's type in step, then
 * either shows the list the helper already holds or requests that type's first page.
 * processTaskFinish splits results into two paths. The unread-count result only fills the badges,
 * and every other result ends the pull and loading state before refreshing the adapter. Only rows
 * of the private-message type react to a tap, opening a chat with the sender.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.MsgTogetherHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.MsgTogetherCount;
import com.quaviro.yinyuestage.entity.MsgTogetherItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

/**
 * 描述：消息中心。选手看到 评论/喜欢/收藏/消息提醒 四类，粉丝看到 评论/私信/消息提醒 三类，
 * 每类的未读数来自28(msg/cnt)，列表由MsgTogetherHelper取得：29 第一页（下拉刷新同样），30 加载更多。
 * 点私信进入与对方的私聊。
 */
public class MsgTogetherActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private PullToLoadListView mPullView;
    private ListView mListView;
    private MsgTogetherAdapter mAdapter;
    private MsgTogetherHelper mHelper;
    /**
     * Starts at the comment type and changes only through selectType, so it always names the tab
     * shown as selected.
     */
    private String mType = MsgTogetherHelper.COMMENT_TYPE;
    /**
     * Decided once in initialize and never changed; it picks both the visible tab group and which
     * setTab calls selectType makes.
     */
    private boolean mIsStager = false;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_msg_together);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        UserInfo info = UserDataController.getInstance().getSelfInfo();
        // A missing self profile is treated as a fan, so the fan tab group is shown.
        mIsStager = info != null && info.getStager();
        // A stager gets likes and favorites on works; a fan gets private letters.
        if (mIsStager)
        {
            ViewUtils.setViewState(findViewById(R.id.ll_player), View.VISIBLE);
            ViewUtils.setViewState(findViewById(R.id.ll_fans), View.GONE);
            ViewUtils.setClickListener(findViewById(R.id.iv_player_comment), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_player_like), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_player_collection), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_player_notify), this);
        }
        else
        {
            ViewUtils.setViewState(findViewById(R.id.ll_player), View.GONE);
            ViewUtils.setViewState(findViewById(R.id.ll_fans), View.VISIBLE);
            ViewUtils.setClickListener(findViewById(R.id.iv_fans_comment), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_fans_secret), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_fans_notify), this);
        }

        // The helper holds one list per type; selectType and processTaskFinish read the current
        // type's list back through updateData, and onDestroy clears it.
        mHelper = new MsgTogetherHelper(this, mListener);
        mPullView = (PullToLoadListView) findViewById(R.id.listview);
        mListView = mPullView.getRefreshableView();
        mAdapter = new MsgTogetherAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A negative scrollY means the view is pulled down past the top, so page one is
                // fetched again (true); a pull from the bottom asks for the next page (false).
                if (mPullView.getScrollY() < 0)
                {
                    mHelper.loadMsgList(true, mType);
                }
                else
                {
                    mHelper.loadMsgList(false, mType);
                }
            }
        });

        // The count request runs beside the list request; its result only touches the badges,
        // because processTaskFinish returns before ending the refresh or the loading view.
        mHelper.loadMsgCount();
        // Opens on the comment tab; if the helper has no comment list yet, selectType shows the
        // loading view and requests page one.
        selectType(MsgTogetherHelper.COMMENT_TYPE);
    }

    /**
     * 切换消息类型：标签的图标和下划线跟着变，已取过的类型直接显示，否则请求第一页
     */
    private void selectType(String type)
    {
        mType = type;
        // Set before updateData below, because updateData takes no type and returns the list for
        // the helper's current type.
        mHelper.setType(type);
        // Each setTab compares its own type with mType, so only the matching tab gets the selected
        // icon and underline and the rest revert to normal.
        if (mIsStager)
        {
            setTab(R.id.iv_player_comment, R.id.iv_player_comment_lin, R.drawable.msg_player_comment,
                    R.drawable.msg_player_comment_sel, MsgTogetherHelper.COMMENT_TYPE);
            setTab(R.id.iv_player_like, R.id.iv_player_like_lin, R.drawable.msg_player_like,
                    R.drawable.msg_player_like_sel, MsgTogetherHelper.LOVE_TYPE);
            setTab(R.id.iv_player_collection, R.id.iv_player_collection_lin, R.drawable.msg_player_collection,
                    R.drawable.msg_player_collection_sel, MsgTogetherHelper.FAVORITE_TYPE);
            setTab(R.id.iv_player_notify, R.id.iv_player_notify_li, R.drawable.msg_player_notify,
                    R.drawable.msg_player_notify_sel, MsgTogetherHelper.NOTICE_TYPE);
        }
        else
        {
            setTab(R.id.iv_fans_comment, R.id.iv_fans_comment_li, R.drawable.msg_fans_comment,
                    R.drawable.msg_fans_comment_sel, MsgTogetherHelper.COMMENT_TYPE);
            setTab(R.id.iv_fans_secret, R.id.iv_fans_secret_lin, R.drawable.msg_fans_secret,
                    R.drawable.msg_fans_secret_sel, MsgTogetherHelper.PRIVATEMESSAGE_TYPE);
            setTab(R.id.iv_fans_notify, R.id.iv_fans_notify_lin, R.drawable.msg_fans_notify,
                    R.drawable.msg_fans_notify_sel, MsgTogetherHelper.NOTICE_TYPE);
        }

        ArrayList<MsgTogetherItem> list = mHelper.updateData();
        mAdapter.setData(list, type);
        // The hint of the previous type is hidden first, so it does not stay on screen while the
        // new type loads or shows its rows.
        ViewUtils.setViewState(findViewById(R.id.tv_nodata), View.GONE);
        // Null means this type was never fetched, so a request follows. An empty list means it was
        // fetched with no messages, and showNoData then shows the hint.
        if (list == null)
        {
            // The loading view started here is turned off in processTaskFinish when the list
            // result arrives, whether it succeeded or failed.
            ctrlLoadingView(true);
            mHelper.loadMsgList(true, type);
        }
        else
        {
            showNoData();
        }
    }

    /**
     * Example: with mType equal to LOVE_TYPE, the like tab gets msg_player_like_sel and a visible
     * line, while the others get normal icons and INVISIBLE lines. INVISIBLE still keeps each
     * line's space, so the tab row does not shift.
     */
    private void setTab(int iconId, int lineId, int normalRes, int selRes, String type)
    {
        boolean selected = type.equals(mType);
        ViewUtils.setImageResource((ImageView) findViewById(iconId), selected ? selRes : normalRes);
        ViewUtils.setViewState(findViewById(lineId), selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 当前类型没有消息时显示该类型的提示
     */
    private void showNoData()
    {
        // getCount is 0 both for a null list and an empty one, so either case falls through to the
        // hint.
        if (mAdapter.getCount() > 0)
        {
            ViewUtils.setViewState(findViewById(R.id.tv_nodata), View.GONE);
            return;
        }
        int resId;
        if (MsgTogetherHelper.LOVE_TYPE.equals(mType))
        {
            resId = R.string.list_msg_like_nodata;
        }
        else if (MsgTogetherHelper.FAVORITE_TYPE.equals(mType))
        {
            resId = R.string.list_msg_collection_nodata;
        }
        else if (MsgTogetherHelper.PRIVATEMESSAGE_TYPE.equals(mType))
        {
            resId = R.string.list_msg_secrect_nodata;
        }
        else if (MsgTogetherHelper.NOTICE_TYPE.equals(mType))
        {
            resId = R.string.list_msg_notify_nodata;
        }
        else
        {
            // The comment hint covers COMMENT_TYPE and any type not matched above.
            resId = R.string.list_msg_comment_nodata;
        }
        ViewUtils.setTextView(findViewById(R.id.tv_nodata), getString(resId));
        ViewUtils.setViewState(findViewById(R.id.tv_nodata), View.VISIBLE);
    }

    /**
     * Both badge groups are filled whatever the role; the hidden group changes out of sight.
     * Comment and notice counts each feed two badges.
     */
    private void showCount(MsgTogetherCount count)
    {
        setCount(R.id.tv_fans_comment_cnt, count.getComment());
        setCount(R.id.tv_fans_secret_cnt, count.getPrivateMessage());
        setCount(R.id.tv_fans_notify_cnt, count.getNotice());
        setCount(R.id.tv_player_comment_cnt, count.getComment());
        setCount(R.id.tv_player_like_cnt, count.getLove());
        setCount(R.id.tv_player_collection_cnt, count.getFavorite());
        setCount(R.id.tv_player_notify_cnt, count.getNotice());
    }

    /**
     * Example: 0 or a negative count hides the badge, 99 shows "99" and 100 shows "99+".
     */
    private void setCount(int viewId, int count)
    {
        View view = findViewById(viewId);
        if (count > 0)
        {
            // More than 99 shows as "99+".
            ViewUtils.setTextView(view, count > 99 ? "99+" : String.valueOf(count));
            ViewUtils.setViewState(view, View.VISIBLE);
        }
        else
        {
            ViewUtils.setViewState(view, View.GONE);
        }
    }

    @Override
    protected void processTaskFinish(int result, int requestCode, Object obj)
    {
        super.processTaskFinish(result, requestCode, obj);
        // The count result is handled apart and returns early, so it cannot end a pull or loading
        // view that a list request still owns.
        if (requestCode == HttpUtils.REQUEST_MESSAGE_COUNT)
        {
            // A failed count request shows nothing, while failed list requests below show an error
            // toast.
            if (result == 0 && obj instanceof MsgTogetherCount)
            {
                showCount((MsgTogetherCount) obj);
            }
            return;
        }
        // Every non-count result ends the pull and loading state, even a request code other than
        // the two list codes.
        mPullView.onRefreshComplete();
        ctrlLoadingView(false);
        if (result == 0)
        {
            if (requestCode == HttpUtils.REQUEST_MESSAGE_LIST || requestCode == HttpUtils.REQUEST_MESSAGE_LIST_MORE)
            {
                // The helper keeps one list per type and drops pages of a type no longer shown.
                mAdapter.setData(mHelper.updateData(), mType);
                showNoData();
            }
        }
        else
        {
            StageApp.getMyApplication().showErrorToast(obj);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getItem returns null for any position outside 0 to size-1, so such a tap does nothing.
        MsgTogetherItem item = mAdapter.getItem(position);
        // Only the private-message type opens a chat; a uid of 0 is treated as having no sender to
        // talk to.
        if (item != null && MsgTogetherHelper.PRIVATEMESSAGE_TYPE.equals(mType) && item.getUid() != 0)
        {
            Intent intent = new Intent(this, ChatSecretActivity.class);
            intent.putExtra(ChatSecretActivity.PERSON_ID, item.getUid());
            intent.putExtra(ChatSecretActivity.PERSON_NAME, item.getNickName());
            intent.putExtra(ChatSecretActivity.PERSON_AVATAR, item.getSmallAvatar());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_fans_comment:
            // The fan and stager buttons for comments share one case because both select the same
            // type; the notify buttons below do the same.
            case R.id.iv_player_comment:
                selectType(MsgTogetherHelper.COMMENT_TYPE);
                break;
            case R.id.iv_player_like:
                selectType(MsgTogetherHelper.LOVE_TYPE);
                break;
            case R.id.iv_player_collection:
                selectType(MsgTogetherHelper.FAVORITE_TYPE);
                break;
            case R.id.iv_fans_secret:
                selectType(MsgTogetherHelper.PRIVATEMESSAGE_TYPE);
                break;
            case R.id.iv_fans_notify:
            case R.id.iv_player_notify:
                selectType(MsgTogetherHelper.NOTICE_TYPE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The helper's lists are cleared before the base class finishes destroying the page.
        mHelper.clear();
        super.onDestroy();
    }

    /**
     * 消息行：头像、昵称、内容、时间。评论、喜欢、收藏在内容前加上动作说明。
     */
    static class MsgTogetherAdapter extends BaseAdapter
    {
        /**
         * Set only through setData and may be null, which getCount and getItem treat as an empty
         * list.
         */
        private ArrayList<MsgTogetherItem> mList;
        /**
         * Chooses the prefix getView puts before each row's content; setData always sets it
         * together with the list.
         */
        private String mType;
        private Context mContext;
        private LayoutInflater mInflater;

        MsgTogetherAdapter(Context context)
        {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        void setData(ArrayList<MsgTogetherItem> list, String type)
        {
            mList = list;
            mType = type;
            // Redraws the visible rows from the new list and type.
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public MsgTogetherItem getItem(int position)
        {
            return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A row is inflated and its views looked up only when ListView has no recycled row to
            // reuse; reused rows get their holder back from the tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.vw_msg_together_item, null);
                holder = new ViewHolder();
                holder.head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            MsgTogetherItem item = getItem(position);
            if (item != null)
            {
                FileController.getInstance().loadImage(holder.head, item.getSmallAvatar(), 5);
                ViewUtils.setTextView(holder.name, item.getNickName());
                ViewUtils.setTextView(holder.time, item.getCreatedAt());
                // Null content becomes "", so a comment, like or favorite row still shows its
                // prefix alone. Private-message and notice rows get no prefix.
                String content = item.getContent() == null ? "" : item.getContent();
                if (MsgTogetherHelper.COMMENT_TYPE.equals(mType))
                {
                    content = mContext.getString(R.string.list_msg_comment) + content;
                }
                else if (MsgTogetherHelper.LOVE_TYPE.equals(mType))
                {
                    content = mContext.getString(R.string.list_msg_love) + content;
                }
                else if (MsgTogetherHelper.FAVORITE_TYPE.equals(mType))
                {
                    content = mContext.getString(R.string.list_msg_favourite) + content;
                }
                ViewUtils.setTextView(holder.content, content);
            }
            return convertView;
        }

        static class ViewHolder
        {
            CircleImageView head;
            TextView name;
            TextView content;
            TextView time;
        }
    }
}
