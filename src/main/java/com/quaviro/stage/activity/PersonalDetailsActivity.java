/*
 * Shows a stager's profile card, read only, from a UserInfo passed in the intent. initialize reads
 * the extra and hands it to initViewData. initViewData flattens the user's key-value items into
 * mPlayerInfo, then fills each row through getValue and showItem. getValue looks keys up by the
 * text of string resources. Bust, waist and hips share one row, and province and city are joined
 * into one area value before display.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.UserInfoItem;

import java.util.HashMap;

/**
 * 描述：选手的资料卡（只读）。资料项来自UserInfo的pair列表，键与EditPlayerInfoActivity相同；
 * 没有填写的项连同它下面的分隔线一起隐藏。
 */
public class PersonalDetailsActivity extends BaseActivity
{
    /**
     * Intent extra key under which the caller puts a serializable UserInfo.
     */
    public static final String USERINFO = "userinfo";

    /**
     * Filled once by initViewData; its keys are the item keys as sent, and they match a row only
     * when they equal the text of that row's string resource.
     */
    private HashMap<String, String> mPlayerInfo = new HashMap<String, String>();

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_personal_detail);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        UserInfo userInfo = null;
        if (getIntent() != null)
        {
            Object extra = getIntent().getSerializableExtra(USERINFO);
            // A missing extra or one of another type leaves userInfo null. The rows below are
            // still processed and all hide, because the map stays empty.
            if (extra instanceof UserInfo)
            {
                userInfo = (UserInfo) extra;
            }
        }
        initViewData(userInfo);
    }

    private void initViewData(UserInfo userInfo)
    {
        if (userInfo != null)
        {
            if (!StringUtils.isEmpty(userInfo.getNickName()))
            {
                // Without a nickname, the title keeps whatever text the layout gives it.
                ViewUtils.setTextView(findViewById(R.id.tv_title_mid), userInfo.getNickName());
            }
            if (userInfo.getUserInfoList() != null)
            {
                // A repeated key keeps its last value, as in EditPlayerInfoActivity.
                for (UserInfoItem item : userInfo.getUserInfoList())
                {
                    if (item != null)
                    {
                        mPlayerInfo.put(item.getKey(), item.getValue());
                    }
                }
            }
        }

        showItem(R.id.editplayerinfo_rl_sex, R.id.sexLin, R.id.editplayername_et_sexname,
                getValue(R.string.editplayer_name_sex));
        showItem(R.id.editplayerinfo_rl_height, R.id.heightLin, R.id.editplayername_et_heightname,
                getValue(R.string.editplayer_name_hight));
        showItem(R.id.editplayerinfo_rl_weight, R.id.weightLin, R.id.editplayername_et_weightname,
                getValue(R.string.editplayer_name_weight));

        // 三围：三项都没有时才隐藏整行
        String bust = getValue(R.string.editplayer_name_bust);
        String waist = getValue(R.string.editplayer_name_waist);
        String hips = getValue(R.string.editplayer_name_hips);
        ViewUtils.setTextView(findViewById(R.id.editplayername_ed_bust), bust);
        ViewUtils.setTextView(findViewById(R.id.editplayername_ed_waist), waist);
        ViewUtils.setTextView(findViewById(R.id.editplayername_ed_hips), hips);
        // Example: only waist is filled, so hasBwh is true and the row and its line are shown,
        // with the other two cells set from their missing values.
        boolean hasBwh = !StringUtils.isEmpty(bust) || !StringUtils.isEmpty(waist) || !StringUtils.isEmpty(hips);
        ViewUtils.setViewState(findViewById(R.id.editplayerinfo_rl_bwh), hasBwh ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(findViewById(R.id.bwhLin), hasBwh ? View.VISIBLE : View.GONE);

        showItem(R.id.editplayername_rl_birthday, R.id.birthdayLin, R.id.editplayername_et_birthdayname,
                getValue(R.string.editplayer_key_birthday));
        showItem(R.id.editplayername_rl_star, R.id.starLin, R.id.editplayername_et_starname,
                getValue(R.string.editplayer_name_star));
        showItem(R.id.editplayerwork_rl_profession, R.id.professionLin, R.id.editplayername_et_professionname,
                getValue(R.string.editplayer_name_profession));

        // 地区：省份和城市连在一起显示，没有省份时不显示城市
        String area = null;
        String province = getValue(R.string.editplayer_name_province);
        if (!StringUtils.isEmpty(province))
        {
            // Example: province " A " and city "B " give "AB", joined with no separator. A city
            // without a province leaves area null, so the row hides.
            area = province.trim();
            String city = getValue(R.string.editplayer_name_city);
            if (!StringUtils.isEmpty(city))
            {
                area = area + city.trim();
            }
        }
        showItem(R.id.editplayerwork_rl_area, R.id.areaLin, R.id.editplayername_et_areaname, area);

        showItem(R.id.editplayerother_rl_eat, R.id.eatLin, R.id.editplayerother_et_eat,
                getValue(R.string.editplayer_key_eat));
        showItem(R.id.editplayerother_rl_fear, R.id.fearLin, R.id.editplayername_et_fear,
                getValue(R.string.editplayer_key_fear));
        showItem(R.id.editplayerother_rl_book, R.id.bookLin, R.id.editplayername_et_book,
                getValue(R.string.editplayer_key_book));
        showItem(R.id.editplayerother_rl_movie, R.id.movieLin, R.id.editplayername_et_movie,
                getValue(R.string.editplayer_key_movie));
        showItem(R.id.editplayerother_rl_man, R.id.manLin, R.id.editplayername_et_man,
                getValue(R.string.editplayer_key_man));
        showItem(R.id.editplayerother_rl_hate, R.id.hateLin, R.id.editplayername_et_hate,
                getValue(R.string.editplayer_key_hate));
    }

    private String getValue(int keyResId)
    {
        // getString returns the text for the active locale, so a lookup only hits when the stored
        // key equals that text.
        return mPlayerInfo.get(getString(keyResId));
    }

    /**
     * 有值时显示该项，没有值时隐藏该项和它的分隔线
     */
    private void showItem(int rowId, int lineId, int valueId, String value)
    {
        // A null value, or one StringUtils treats as empty, hides both the row and its divider;
        // otherwise both are set visible again.
        if (StringUtils.isEmpty(value))
        {
            ViewUtils.setViewState(findViewById(rowId), View.GONE);
            ViewUtils.setViewState(findViewById(lineId), View.GONE);
        }
        else
        {
            ViewUtils.setTextView(findViewById(valueId), value);
            ViewUtils.setViewState(findViewById(rowId), View.VISIBLE);
            ViewUtils.setViewState(findViewById(lineId), View.VISIBLE);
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
            default:
                break;
        }
    }
}
