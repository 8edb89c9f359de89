/*
 * Lets the user choose a search target (videos or singers), enter a keyword and open
 * SearchResultActivity with it. Typing in the box hides the hot-keyword panel, shows a suggestion
 * list and requests suggestions for the current tab. Replies arrive later in processTaskFinish,
 * keyed by request command, and fill either the suggestion list or the hot-keyword layout of the
 * matching tab. Four paths start a search: the keyboard's search/go action, the search button, a
 * suggestion row and a hot-keyword chip. Each puts keyword, soType, zoneType and stageType into
 * the intent and then finishes this activity. soType and isWorks, set only in SetTabIndex, decide
 * which request codes and search type are used.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.SuggestAdapter;
import com.quaviro.stage.view.LinearLineWrapLayout;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.SuggestEntity;
import com.quaviro.yinyuestage.entity.TopKeywordListEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * 搜索的activity
 */
public class SearchActivity extends BaseActivity {
    // context
    private Context mContext;
    // 搜索关键词
    private String keyword; // 当前搜索词
    // 搜索词--数组view
    private LinearLineWrapLayout mHotLLWWorks;
    /**
     * Hot keywords for the singer tab; SetTabIndex shows exactly one of the two wrap layouts at a
     * time.
     */
    private LinearLineWrapLayout mHotLLWStage;
    // 热门视图
    private LinearLayout mHotLl;
    // 导航搜索TabView
    private ImageView mTabVideoIv;
    /**
     * Tab underline images: the selected tab's image is VISIBLE, the other INVISIBLE, so both keep
     * their space.
     */
    private ImageView mTabStagerIv;
    // 导航搜索TabTextView
    private TextView mTabVideoTv;
    private TextView mTabStagerTv;
    // 导航搜索Tab
    private RelativeLayout mTabVideoRl;
    /**
     * Clicks on both tab containers go to onClick, which calls SetTabIndex.
     */
    private RelativeLayout mTabStagerRl;

    /**
     * stageType and zoneType are only set in initialize ("" and "0") and are forwarded unchanged
     * in every result intent.
     */
    private String stageType;//传递类型
    private String zoneType;//传递类型
    private String TAG = "SearchActivity";
    //搜索词
    private EditText mSearchTv;
    //搜索
    private ImageButton mSearchGoIb;
    //删除
    private ImageButton mDelBtn; 
    /**
     * Suggestion list; the text watcher shows it only while the search box is non-empty.
     */
    private ListView mSuggestLv;
    
    /**
     * Latest hot-keyword reply per tab; each is replaced whenever a reply for its command arrives.
     */
    private TopKeywordListEntity keywordListWorks;
    private TopKeywordListEntity keywordListStage;
    private LayoutInflater inflater;
    /**
     * One suggestion reply shared by both tabs; suggestion item clicks index into it, so it must
     * match the adapter currently shown.
     */
    private SuggestEntity mSuggestEntity;
    /**
     * Either "video" or "stager" once SetTabIndex has run, and sent as the search type in every
     * suggestion request and result intent.
     */
    private String soType; // 搜索类型 歌手stager，作品video

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or the lookups find nothing.
        setContentView(R.layout.act_search);
        mContext = this;
        stageType = "";
        zoneType = "0";
        isWorks = true;
        
        inflater = LayoutInflater.from(mContext);
        
        mSearchGoIb = (ImageButton) findViewById(R.id.act_search_go_ib);
        mSearchTv = (EditText) findViewById(R.id.act_search_actv_search);
        mSuggestLv = (ListView) findViewById(R.id.act_search_lv_suggest);
        mHotLl = (LinearLayout) findViewById(R.id.act_search_ll_hot);
        mHotLLWWorks = (LinearLineWrapLayout) findViewById(R.id.act_search_llw_hot_work);
        mHotLLWStage = (LinearLineWrapLayout) findViewById(R.id.act_search_llw_hot_stage);

        // 导航View
        mTabVideoRl = (RelativeLayout) findViewById(R.id.search_video_rl_tabvideo);
        mTabStagerRl = (RelativeLayout) findViewById(R.id.search_video_rl_tabstager);
        mTabVideoTv = (TextView) findViewById(R.id.search_video_tv_tabvideo);
        mTabVideoIv = (ImageView) findViewById(R.id.search_video_iv_tabvideo);
        mTabStagerTv = (TextView) findViewById(R.id.search_video_tv_tabstager);
        mTabStagerIv = (ImageView) findViewById(R.id.search_video_iv_tabstager);
        mDelBtn = (ImageButton) findViewById(R.id.act_search_ib_search_del);// 清除搜索词

        // TextWatch绑定
        
        mSearchTv.addTextChangedListener(new MyTextWatch());
        // 按钮事件绑定
        mSearchGoIb.setOnClickListener(this);// 搜索事件
        mDelBtn.setOnClickListener(this);
        mTabVideoRl.setOnClickListener(this);
        mTabStagerRl.setOnClickListener(this);// 歌手
        
        // imm must be assigned before any listener can fire, because every handler calls
        // imm.isActive() to hide the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 搜索界面绑定
        mSearchTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    // The text is trimmed first, so whitespace-only input such as "  " has length
                    // 0 and shows the no-content toast instead of searching.
                    if (mSearchTv.getEditableText().toString().trim().length() > 0) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
                        }
                       
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        keyword = mSearchTv.getEditableText().toString().trim();
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("soType", soType);
                        intent.putExtra("zoneType", zoneType);
                        intent.putExtra("stageType", stageType);
                        startActivity(intent);
                        // finish removes the search screen from the back stack, so pressing back
                        // on the results screen skips it.
                        finish();
                    } else {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
                        }
                        StageApp.getMyApplication().showErrorToast(getString(R.string.no_content));
                    }
                    
                    flag = true;
                }
                return flag;
            }
        });

        // 上面两个tab默认是视频
        // 这里是ListView的Item点击事件的监听
        
        mSuggestLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
                }
                // Bounds check: a click on a row whose index is beyond the current reply's data,
                // or with no reply stored, does nothing.
                if (mSuggestEntity != null && mSuggestEntity.getData().size() > position) {
                    keyword = mSuggestEntity.getData().get(position);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    mSearchTv.setText(keyword);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("soType", soType);
                    intent.putExtra("zoneType", zoneType);
                    intent.putExtra("stageType", stageType);
                    startActivity(intent);
                    finish();

                }
            }
        });
        // The loading dialog shown here is dismissed by the first reply processTaskFinish
        // receives, whatever its command.
        if (mLoadingDialog != null) {
            mLoadingDialog.showDialog();
        }
        // Starts on the video tab, which also sends the first hot-keyword request.
        SetTabIndex(true);

    }
    
    
    private InputMethodManager imm;
    
    // 默认标记是否视频
    private boolean isWorks;
    // 设置头部导航
    private void SetTabIndex(boolean isleft) {

        // Untrimmed box text, used only to decide whether to refresh suggestions for the new tab.
        String str = mSearchTv.getEditableText().toString();
        
        if (isleft) { // 视频
            isWorks = true;
            soType = "video";
            // 隐藏歌手
            mHotLLWWorks.setVisibility(View.VISIBLE);
            mHotLLWStage.setVisibility(View.GONE);
            
            
            // A hot-keyword request is sent on every selection of this tab, even a repeated one;
            // it passes the first five characters of a fixed string and the tab's category name,
            // and the reply is handled under REQUEST_SEARCH_HOT_WORD_WORKS.
            TaskHelper.getSearchHotWord(mContext, this.mListener, HttpUtils.REQUEST_SEARCH_HOT_WORD_WORKS, 
                    "10211004".substring(0, 5), "STAGE_VIDEO");
            
            // Suggestions are re-requested only when the box has text and the list is showing, so
            // switching tabs mid-typing refreshes them for the new type; with an empty box the hot
            // panel is shown instead and nothing is requested.
            if (!StringUtils.isEmpty(str) && mSuggestLv.getVisibility() == View.VISIBLE) {
                TaskHelper.getSearchSuggest(mContext, mListener, HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS, str, soType);
            }
            mTabVideoTv.setTextColor(getResources().getColor(R.color.result_events_tab_sel_color));
            mTabVideoIv.setVisibility(View.VISIBLE);
            mTabStagerTv.setTextColor(getResources().getColor(R.color.white));
            mTabStagerIv.setVisibility(View.INVISIBLE);
        } else {
            isWorks = false;
            soType = "stager";
            // 隐藏视频
            mHotLLWWorks.setVisibility(View.GONE);
            mHotLLWStage.setVisibility(View.VISIBLE);
            
            // Same request for the singer tab, handled under REQUEST_SEARCH_HOT_WORD_STAGE.
            TaskHelper.getSearchHotWord(mContext, this.mListener, HttpUtils.REQUEST_SEARCH_HOT_WORD_STAGE, 
                    "10211004".substring(0, 5), "STAGE_STAGER");
            
            // Same rule as the video branch: refresh suggestions only while the user has text in
            // the box.
            if (!StringUtils.isEmpty(str) && mSuggestLv.getVisibility() == View.VISIBLE) {
               
                TaskHelper.getSearchSuggest(mContext, mListener, HttpUtils.REQUEST_SEARCH_SUGGEST_STAGE, str, soType);
            }
            mTabStagerTv.setTextColor(getResources().getColor(R.color.result_events_tab_sel_color));
            mTabStagerIv.setVisibility(View.VISIBLE);
            mTabVideoTv.setTextColor(getResources().getColor(R.color.white));
            mTabVideoIv.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 获取热词视频
     */
    private void initKeywordViewWorks() {
        // Returns without touching the layout, so existing chips stay when a reply has no keyword
        // list.
        if (keywordListWorks == null || keywordListWorks.mKeywordlist == null) {
            return;
        }
        // Old chips are cleared first; since each tab selection fetches hot words again, skipping
        // this would add the keywords once more each time.
        mHotLLWWorks.removeAllViews();
        for (int i = 0; i < keywordListWorks.mKeywordlist.size(); i++) {
            // Inflating with a null parent drops the layout attributes on the item's root; the
            // wrap layout's addView supplies its default params.
            View tv = inflater.inflate(R.layout.hot_search_txt, null);
            TextView keyword = (TextView)tv.findViewById(R.id.hot_search_txt_tv);
            keyword.setText(keywordListWorks.mKeywordlist.get(i));
            // The tag holds the keyword string, which TvClickListener reads back from the clicked
            // view.
            keyword.setTag(keywordListWorks.mKeywordlist.get(i));
            keyword.setOnClickListener(new TvClickListener());
            mHotLLWWorks.addView(tv);
        }
    }
    
    /**
     * 获取热词歌手
     */
    private void initKeywordViewStage() {
        if (keywordListStage == null || keywordListStage.mKeywordlist == null) {
            return;
        }
        // Same rebuild as initKeywordViewWorks, for the singer layout.
        mHotLLWStage.removeAllViews();
        for (int i = 0; i < keywordListStage.mKeywordlist.size(); i++) {
            View tv = inflater.inflate(R.layout.hot_search_txt, null);
            TextView keyword = (TextView)tv.findViewById(R.id.hot_search_txt_tv);
            keyword.setText(keywordListStage.mKeywordlist.get(i));
            keyword.setTag(keywordListStage.mKeywordlist.get(i));
            keyword.setOnClickListener(new TvClickListener());
            mHotLLWStage.addView(tv);
        }
    }
    
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
    
    @Override
    public void onClick(View v) {
        // The activity is the click listener for the search button, delete button and both tabs,
        // so it dispatches by view id.
        switch (v.getId()) {
            case R.id.act_search_go_ib: // 搜索按钮点击事件
                // Same trim-and-search rule as the keyboard action above.
                if (mSearchTv.getEditableText().toString().trim().length() > 0) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
                    }
                    
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    keyword = mSearchTv.getEditableText().toString().trim();
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("soType", soType);
                    intent.putExtra("zoneType", zoneType);
                    intent.putExtra("stageType", stageType);
                    startActivity(intent);
                    finish();
                } else {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
                    }
                    
                    StageApp.getMyApplication().showErrorToast(getString(R.string.no_content));
                }
                break;
            case R.id.act_search_ib_search_del: // 搜索内容删除按钮
                // Clearing the text fires the watcher's empty branch, which hides the suggestions
                // and delete button and shows the hot panel again.
                mSearchTv.setText("");
                break;
            case R.id.search_video_rl_tabvideo: // 视频
                SetTabIndex(true);
                break;
            case R.id.search_video_rl_tabstager: // 歌手
                SetTabIndex(false);
                break;
            default:
                break;
        }
        // The base class's onClick runs after the switch for every click, including ids not
        // listed.
        super.onClick(v);
    }
    @Override
    protected void processTaskFinish(int tag, int cmd, Object obj) {
        // The dialog is dismissed on any reply, success or error.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Tag 0 is handled as success; any other tag shows obj as an error toast and fills no
        // view.
        if (tag == 0) {
            if (cmd == HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS) {
                // 错词联想视频
                mSuggestEntity = (SuggestEntity) obj;
                if (mSuggestEntity != null) {
                    SuggestAdapter suggest = new SuggestAdapter(mContext, mSuggestEntity.getData());
                    mSuggestLv.setAdapter(suggest);
                }
            }else  if (cmd == HttpUtils.REQUEST_SEARCH_SUGGEST_STAGE) {
                // 错误联想歌手
                mSuggestEntity = (SuggestEntity) obj;
                if (mSuggestEntity != null) {
                    SuggestAdapter suggest = new SuggestAdapter(mContext, mSuggestEntity.getData());
                    mSuggestLv.setAdapter(suggest);
                }
            } else if (cmd == HttpUtils.REQUEST_SEARCH_HOT_WORD_WORKS) {
                // 热词视频
                keywordListWorks = (TopKeywordListEntity) obj;
                if (keywordListWorks != null) {
                    initKeywordViewWorks();
                }
            } else if (cmd == HttpUtils.REQUEST_SEARCH_HOT_WORD_STAGE) {
// 热词歌手
                keywordListStage = (TopKeywordListEntity) obj;
                if (keywordListStage != null) {
                    initKeywordViewStage();
                }
            }
        } else {
            StageApp.getMyApplication().showErrorToast(obj);
        }
        // The base handler runs last, after the views have been updated, for every tag and
        // command.
        super.processTaskFinish(tag, cmd, obj);
    }
    


    /**
     * 监听文本变化
     */
    class MyTextWatch implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change with non-empty text sends one suggestion request, and the list
            // shows whichever reply is handled last.
            String str = s.toString();
            // Typing "a" hides the hot panel and shows suggestions plus the delete button;
            // deleting back to "" reverses this and sends no request.
            if (s.length() > 0) {
                mHotLl.setVisibility(View.GONE);
                mSuggestLv.setVisibility(View.VISIBLE);
                mDelBtn.setVisibility(View.VISIBLE);
                if (isWorks) {
                    
                    TaskHelper.getSearchSuggest(mContext, mListener, HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS, str, soType);
                } else {
                    
                    TaskHelper.getSearchSuggest(mContext, mListener, HttpUtils.REQUEST_SEARCH_SUGGEST_STAGE, str, soType);
                }
            } else {
                // INVISIBLE rather than GONE keeps the delete button's space, so the box does not
                // shift.
                mDelBtn.setVisibility(View.INVISIBLE);
                mSuggestLv.setVisibility(View.GONE);
                mHotLl.setVisibility(View.VISIBLE);
                
            }
        }
    }

    
    /**
     * Click handler for hot-keyword chips; it searches with the chip's keyword and the current
     * tab's soType.
     */
    private class TvClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
            }
            // The tag was set to the keyword string when the chip was built, so this cast always
            // gets a String.
            String str = (String)v.getTag();
            // The box is updated before leaving; this also fires the text watcher, which sends one
            // more suggestion request.
            mSearchTv.setText(str);
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("keyword", str);
            intent.putExtra("soType", soType);
            intent.putExtra("zoneType", zoneType);
            intent.putExtra("stageType", stageType);
            startActivity(intent);
            finish();
        }
    }

    
}
