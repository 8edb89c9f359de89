/*
 * Keeps a fixed province table and shows it in two NumberPickers whose values are indexes into
 * that table. updateCities rebuilds the city wheel's names whenever the province changes.
 * setProvinceAndCity may run before or after onCreate: it stores the matched indexes for onCreate
 * to apply, and it also moves the wheels at once when they already exist. onClick reads the names
 * back from the table through the two wheel values.
 */
package com.quaviro.yinyuestage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.dialog.BaseDialog;

/**
 * 选择省份和城市的对话框：左边滚轮选省份，右边滚轮选该省的城市。
 * 确定时通知MyAlertListener(false, "省份 城市")和AreaListener(省份, 城市)，取消时通知MyAlertListener(true, null)。
 */
public class PositionDialog extends Dialog implements View.OnClickListener
{
    /** 省份及其城市，城市以空格分隔 */
    private static final String[][] AREAS = {
        {"北京", "北京"},
        {"天津", "天津"},
        {"上海", "上海"},
        {"重庆", "重庆"},
        {"河北", "石家庄 唐山 秦皇岛 邯郸 邢台 保定 张家口 承德 沧州 廊坊 衡水"},
        {"山西", "太原 大同 阳泉 长治 晋城 朔州 晋中 运城 忻州 临汾 吕梁"},
        {"内蒙古", "呼和浩特 包头 乌海 赤峰 通辽 鄂尔多斯 呼伦贝尔 巴彦淖尔 乌兰察布 兴安盟 锡林郭勒盟 阿拉善盟"},
        {"辽宁", "沈阳 大连 鞍山 抚顺 本溪 丹东 锦州 营口 阜新 辽阳 盘锦 铁岭 朝阳 葫芦岛"},
        {"吉林", "长春 吉林 四平 辽源 通化 白山 松原 白城 延边"},
        {"黑龙江", "哈尔滨 齐齐哈尔 鸡西 鹤岗 双鸭山 大庆 伊春 佳木斯 七台河 牡丹江 黑河 绥化 大兴安岭"},
        {"江苏", "南京 无锡 徐州 常州 苏州 南通 连云港 淮安 盐城 扬州 镇江 泰州 宿迁"},
        {"浙江", "杭州 宁波 温州 嘉兴 湖州 绍兴 金华 衢州 舟山 台州 丽水"},
        {"安徽", "合肥 芜湖 蚌埠 淮南 马鞍山 淮北 铜陵 安庆 黄山 滁州 阜阳 宿州 六安 亳州 池州 宣城"},
        {"福建", "福州 厦门 莆田 三明 泉州 漳州 南平 龙岩 宁德"},
        {"江西", "南昌 景德镇 萍乡 九江 新余 鹰潭 赣州 吉安 宜春 抚州 上饶"},
        {"山东", "济南 青岛 淄博 枣庄 东营 烟台 潍坊 济宁 泰安 威海 日照 临沂 德州 聊城 滨州 菏泽"},
        {"河南", "郑州 开封 洛阳 平顶山 安阳 鹤壁 新乡 焦作 濮阳 许昌 漯河 三门峡 南阳 商丘 信阳 周口 驻马店 济源"},
        {"湖北", "武汉 黄石 十堰 宜昌 襄阳 鄂州 荆门 孝感 荆州 黄冈 咸宁 随州 恩施 仙桃 潜江 天门 神农架"},
        {"湖南", "长沙 株洲 湘潭 衡阳 邵阳 岳阳 常德 张家界 益阳 郴州 永州 怀化 娄底 湘西"},
        {"广东", "广州 韶关 深圳 珠海 汕头 佛山 江门 湛江 茂名 肇庆 惠州 梅州 汕尾 河源 阳江 清远 东莞 中山 潮州 揭阳 云浮"},
        {"广西", "南宁 柳州 桂林 梧州 北海 防城港 钦州 贵港 玉林 百色 贺州 河池 来宾 崇左"},
        {"海南", "海口 三亚 三沙 儋州 五指山 琼海 文昌 万宁 东方"},
        {"四川", "成都 自贡 攀枝花 泸州 德阳 绵阳 广元 遂宁 内江 乐山 南充 眉山 宜宾 广安 达州 雅安 巴中 资阳 阿坝 甘孜 凉山"},
        {"贵州", "贵阳 六盘水 遵义 安顺 毕节 铜仁 黔西南 黔东南 黔南"},
        {"云南", "昆明 曲靖 玉溪 保山 昭通 丽江 普洱 临沧 楚雄 红河 文山 西双版纳 大理 德宏 怒江 迪庆"},
        {"西藏", "拉萨 日喀则 昌都 林芝 山南 那曲 阿里"},
        {"陕西", "西安 铜川 宝鸡 咸阳 渭南 延安 汉中 榆林 安康 商洛"},
        {"甘肃", "兰州 嘉峪关 金昌 白银 天水 武威 张掖 平凉 酒泉 庆阳 定西 陇南 临夏 甘南"},
        {"青海", "西宁 海东 海北 黄南 海南 果洛 玉树 海西"},
        {"宁夏", "银川 石嘴山 吴忠 固原 中卫"},
        {"新疆", "乌鲁木齐 克拉玛依 吐鲁番 哈密 昌吉 博尔塔拉 巴音郭楞 阿克苏 克孜勒苏 喀什 和田 伊犁 塔城 阿勒泰 石河子"},
        {"香港", "香港"},
        {"澳门", "澳门"},
        {"台湾", "台北 新北 桃园 台中 台南 高雄 基隆 新竹 嘉义"}
    };

    private NumberPicker mProvinceWheel;
    private NumberPicker mCityWheel;
    private MyAlertListener mListener;
    private AreaListener mAreaListener;
    /**
     * These are the preselected indexes from setProvinceAndCity, applied in onCreate; both stay 0,
     * the first province and its first city, when nothing was set.
     */
    private int mProvinceIndex = 0;
    private int mCityIndex = 0;

    public PositionDialog(Context context)
    {
        super(BaseDialog.getWindowContext(context), R.style.customDialogStyle);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(MyAlertListener listener)
    {
        mListener = listener;
    }

    public void setAreaListener(AreaListener listener)
    {
        mAreaListener = listener;
    }

    /**
     * @Description: 预先选中的省份和城市，可带“省”“市”后缀，如“广东省”“深圳市”；找不到时选第一项
     */
    public void setProvinceAndCity(String province, String city)
    {
        mProvinceIndex = 0;
        mCityIndex = 0;
        if (!Utils.isEmpty(province))
        {
            // Prefix matching lets suffixed names match, and the first hit wins; e.g. "广东省" gives
            // index 19, while an unmatched name keeps 0.
            for (int i = 0; i < AREAS.length; i++)
            {
                if (province.startsWith(AREAS[i][0]))
                {
                    mProvinceIndex = i;
                    break;
                }
            }
        }
        if (!Utils.isEmpty(city))
        {
            // Cities are searched within the matched province, or within the first province when
            // none matched; e.g. "深圳市" in 广东 gives index 2.
            String[] cities = getCities(mProvinceIndex);
            for (int i = 0; i < cities.length; i++)
            {
                if (city.startsWith(cities[i]))
                {
                    mCityIndex = i;
                    break;
                }
            }
        }
        // The wheels exist only after onCreate; before that, the indexes wait in the fields.
        if (mProvinceWheel != null)
        {
            mProvinceWheel.setValue(mProvinceIndex);
            // Applies the stored city index to a city list rebuilt for the province just set on
            // the wheel.
            updateCities(mCityIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_position);
        mProvinceWheel = (NumberPicker) findViewById(R.id.wheel_province);
        mCityWheel = (NumberPicker) findViewById(R.id.wheel_city);

        String[] provinces = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++)
        {
            provinces[i] = AREAS[i][0];
        }
        mProvinceWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mProvinceWheel.setMinValue(0);
        // Wheel values are table indexes from 0 to 33, and the province names are shown in their
        // place.
        mProvinceWheel.setMaxValue(provinces.length - 1);
        mProvinceWheel.setDisplayedValues(provinces);
        // Without wrapping, the wheel stops at the first and last province instead of cycling.
        mProvinceWheel.setWrapSelectorWheel(false);
        mProvinceWheel.setValue(mProvinceIndex);
        mProvinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // A new province starts at its first city.
                updateCities(0);
            }
        });
        mCityWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mCityWheel.setWrapSelectorWheel(false);
        // This must run after the province value is set, because updateCities takes the city list
        // from the province wheel.
        updateCities(mCityIndex);

        findViewById(R.id.wheel_dlg_btn_left).setOnClickListener(this);
        findViewById(R.id.wheel_dlg_btn_right).setOnClickListener(this);
    }

    /**
     * 城市滚轮换成当前省份的城市
     */
    private void updateCities(int selected)
    {
        String[] cities = getCities(mProvinceWheel.getValue());
        // The old names are cleared first: a shorter list with the old names still set would not
        // fit the new range.
        mCityWheel.setDisplayedValues(null);
        mCityWheel.setMinValue(0);
        mCityWheel.setMaxValue(cities.length - 1);
        mCityWheel.setDisplayedValues(cities);
        // The selection is clamped to the list, e.g. a stored index of 5 becomes 0 for 北京, which
        // has one city.
        mCityWheel.setValue(Math.min(selected, cities.length - 1));
    }

    private static String[] getCities(int provinceIndex)
    {
        // Splits on single spaces and builds a new array on each call; the order of the names
        // gives the city wheel's indexes.
        return AREAS[provinceIndex][1].split(" ");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.wheel_dlg_btn_right)
        {
            // Names are read before dismiss from the same table the wheels were built from, so the
            // result is e.g. "广东 深圳".
            String province = AREAS[mProvinceWheel.getValue()][0];
            String city = getCities(mProvinceWheel.getValue())[mCityWheel.getValue()];
            dismiss();
            if (mListener != null)
            {
                // The text joins province and city with one space, while AreaListener gets them
                // separately.
                mListener.onResult(false, province + " " + city);
            }
            if (mAreaListener != null)
            {
                mAreaListener.areaChanged(province, city);
            }
        }
        else if (v.getId() == R.id.wheel_dlg_btn_left)
        {
            dismiss();
            if (mListener != null)
            {
                mListener.onResult(true, null);
            }
        }
    }

    /**
     * 确定或取消的回调，确定时result为“省份 城市”
     */
    public interface MyAlertListener
    {
        public void onResult(boolean cancel, Object result);
    }

    /**
     * 确定时分别回调省份和城市
     */
    public interface AreaListener
    {
        public void areaChanged(String province, String city);
    }
}
