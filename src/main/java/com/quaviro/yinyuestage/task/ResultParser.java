/*
 * Converts JSON responses that are already held as org.json objects into the app's entity objects
 * and lists. Every method is static and the class keeps no fields, so calls can come in any order.
 * Most list methods follow one path: look up a key on the root, read its value as an array, create
 * one entity per element and let that entity's own parseJson (or parse) fill it. In the key-based
 * methods a missing key yields null, while a key whose value is not an array yields an empty list,
 * so callers can tell "not sent" from "sent but empty". A few methods sort one array into groups
 * stored under small integer keys, and parseUserModel copies the user fields one by one.
 */
package com.quaviro.yinyuestage.task;

import android.annotation.SuppressLint;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.entity.ActivityDetailEntity;
import com.quaviro.yinyuestage.entity.ActivitysEntity;
import com.quaviro.yinyuestage.entity.BsasePlayItem;
import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.entity.ClassifyItem;
import com.quaviro.yinyuestage.entity.DynamicCommentsEntity;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.DynamicSharesEntity;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.FriendsEntity;
import com.quaviro.yinyuestage.entity.GetLiveChatRoomEntity;
import com.quaviro.yinyuestage.entity.GiftInfo;
import com.quaviro.yinyuestage.entity.GiftPackInfo;
import com.quaviro.yinyuestage.entity.JoinOrLikeEventsEntity;
import com.quaviro.yinyuestage.entity.LiveUserInfo;
import com.quaviro.yinyuestage.entity.LiveVideoInfo;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.MsgTogetherCount;
import com.quaviro.yinyuestage.entity.MsgTogetherItem;
import com.quaviro.yinyuestage.entity.PkTwoEntity;
import com.quaviro.yinyuestage.entity.PlayAItem;
import com.quaviro.yinyuestage.entity.PlayBItem;
import com.quaviro.yinyuestage.entity.PlayerAllEntity;
import com.quaviro.yinyuestage.entity.PlayerWorksItem;
import com.quaviro.yinyuestage.entity.ProvinceItem;
import com.quaviro.yinyuestage.entity.RecPlayerItem;
import com.quaviro.yinyuestage.entity.RecSlideItem;
import com.quaviro.yinyuestage.entity.RecWorksItem;
import com.quaviro.yinyuestage.entity.ResultsEntity;
import com.quaviro.yinyuestage.entity.SchoolsItem;
import com.quaviro.yinyuestage.entity.SchoolsTopAItem;
import com.quaviro.yinyuestage.entity.SchoolsTopBItem;
import com.quaviro.yinyuestage.entity.SchoolsTopItem;
import com.quaviro.yinyuestage.entity.StageVideosEntity;
import com.quaviro.yinyuestage.entity.StarListEntity;
import com.quaviro.yinyuestage.entity.SuggestEntity;
import com.quaviro.yinyuestage.entity.TopKeywordListEntity;
import com.quaviro.yinyuestage.entity.UnreadMessageNumEntity;
import com.quaviro.yinyuestage.entity.UpLoadVideoInfoEntity;
import com.quaviro.yinyuestage.entity.UploadBigVideoResultEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.UserInfoItem;
import com.quaviro.yinyuestage.entity.VideosItemMoreEntity;
import com.quaviro.yinyuestage.entity.WelfareListEntity;
import com.quaviro.yinyuestage.entity.WorksAllEntity;
import com.quaviro.yinyuestage.entity.WorksDetailCommentsEntity;
import com.quaviro.yinyuestage.entity.WorksDetailEntity;
import com.quaviro.yinyuestage.entity.WorksDetailFieldEntity;
import com.quaviro.yinyuestage.entity.WorksDetailMoreEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse result json
 * 
 */
public class ResultParser {

    /**
     * 首页推荐
     * 
     * @param root
     * @return
     */
    public static ArrayList<RecSlideItem> parseRecSlide(JSONObject root, String key) {
        // The key decides null versus a list. has() is true even when the value is JSON null or a
        // string; optJSONArray then gives null, so the method returns an empty list rather than
        // null.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<RecSlideItem> list = new ArrayList<RecSlideItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecSlideItem item = new RecSlideItem();
                    // A non-object element reaches parseJson as null from optJSONObject, and the
                    // item is still added, so the list length always equals the array length.
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }

            return list;
        }

        return null;
    }

    /**
     * 首页分类信息
     * 
     * @param root
     * @return
     */
    public static ArrayList<ClassifyItem> parseClassify(JSONObject root, String key) {
        // Same rule as parseRecSlide: a missing key gives null, and a value that is not an array
        // gives an empty list.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<ClassifyItem> list = new ArrayList<ClassifyItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassifyItem item = new ClassifyItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }

            return list;
        }

        return null;
    }

    /**
     * 首页分类视频列表
     * 
     * @param root
     * @return
     */
    public static ArrayList<SchoolsTopItem> parseClassifyVideos(JSONObject root, String key) {
        // The key must hold an object, not an array; the items come from the stagerVideos array
        // nested inside it.
        if (root.has(key)) {
            JSONObject videos = root.optJSONObject(key);
            JSONArray jsonArray = videos.optJSONArray("stagerVideos");

            ArrayList<SchoolsTopItem> list = new ArrayList<SchoolsTopItem>();

            // A missing or non-array stagerVideos gives an empty list; null is returned only when
            // the outer key is absent.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SchoolsTopItem schoolsTopItem = new SchoolsTopItem();
                    schoolsTopItem.parseJson(jsonArray.optJSONObject(i));

                    list.add(schoolsTopItem);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 学校和地区
     * 
     * @param root
     * @return
     */
    public static ArrayList<SchoolsItem> parseSchools(JSONObject root, String key) {
        // One SchoolsItem per array element, in array order, with no filtering or deduplication.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<SchoolsItem> list = new ArrayList<SchoolsItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SchoolsItem item = new SchoolsItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }

            return list;
        }

        return null;
    }

    /**
     * 所有学校
     * 
     * @param root
     * @return
     */
    public static ArrayList<SchoolsTopItem> parseSchoolsAll(JSONObject root, String key) {
        // Builds the same SchoolsTopItem type as parseClassifyVideos, but from an array stored
        // directly under the key rather than from a nested stagerVideos field.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<SchoolsTopItem> list = new ArrayList<SchoolsTopItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SchoolsTopItem item = new SchoolsTopItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }

            return list;
        }

        return null;
    }

    /**
     * The map uses boxed Integer keys 1 to 4. The annotation silences the Android lint hint that
     * suggests SparseArray for maps with int keys.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, ArrayList<SchoolsTopItem>> parseSchoolsTop(JSONObject root, String key) {
        // Result layout: key 1 holds the index-0 videos as SchoolsTopAItem, key 2 the index-1
        // videos as SchoolsTopBItem, and keys 3 and 4 the matching title items. The keys are put
        // only when the value is an array, so a non-array value gives an empty map.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            HashMap<Integer, ArrayList<SchoolsTopItem>> map = new HashMap<>();
            // These lists start empty, so keys 1 and 2 map to empty lists when no entry has the
            // matching index.
            ArrayList<SchoolsTopItem> listSchoolsA = new ArrayList<>();
            ArrayList<SchoolsTopItem> listSchoolsB = new ArrayList<>();
            ArrayList<SchoolsTopItem> listSchoolsATitle = new ArrayList<>();
            ArrayList<SchoolsTopItem> listSchoolsBTitle = new ArrayList<>();
            if (jsonArray != null) {
                SchoolsTopAItem schoolsTopAItem = new SchoolsTopAItem();
                SchoolsTopBItem schoolsTopBItem = new SchoolsTopBItem();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    // Entries are routed by their index string, and any other index value is
                    // skipped. For example, entries with indexes 0, 1 and 2 fill groups A and B,
                    // and the third entry is dropped.
                    if (jsonObject.optString("index").equals("0")) {
                        // The video list is replaced, not appended to, for each index-0 entry.
                        // With two index-0 entries only the second one's videos reach key 1, but
                        // both titles end up in listSchoolsATitle.
                        listSchoolsA = new ArrayList<>();
                        SchoolsTopAItem schoolsTopAItemTitle = new SchoolsTopAItem();
                        // The title item carries only the header text (subTitle and shcoolName);
                        // the videos go into separate items below.
                        schoolsTopAItemTitle.setSubTitle(jsonObject.optString("subTitle"));
                        schoolsTopAItemTitle.setShcoolName(jsonObject.optString("shcoolName"));

                        listSchoolsATitle.add(schoolsTopAItemTitle);

                        JSONArray jsonArrayVideosA = jsonObject.optJSONArray("videos");

                        if (jsonArrayVideosA.length() > 0) {
                            for (int j = 0; j < jsonArrayVideosA.length(); j++) {
                                SchoolsTopAItem schoolsTopAItemVideos = new SchoolsTopAItem();
                                // Each video element is parsed by the item's own parseJson, one
                                // item per element, in array order.
                                schoolsTopAItemVideos.parseJson(jsonArrayVideosA.optJSONObject(j));

                                listSchoolsA.add(schoolsTopAItemVideos);
                            }
                        }
                    }

                    if (jsonObject.optString("index").equals("1")) {
                        // Mirrors the index-0 branch: each index-1 entry replaces listSchoolsB and
                        // adds one title item to listSchoolsBTitle.
                        listSchoolsB = new ArrayList<>();
                        SchoolsTopBItem schoolsTopBItemTitle = new SchoolsTopBItem();
                        schoolsTopBItemTitle.setSubTitle(jsonObject.optString("subTitle"));
                        schoolsTopBItemTitle.setShcoolName(jsonObject.optString("shcoolName"));

                        listSchoolsBTitle.add(schoolsTopBItemTitle);

                        JSONArray jsonArrayVideosB = jsonObject.optJSONArray("videos");

                        if (jsonArrayVideosB.length() > 0) {
                            for (int j = 0; j < jsonArrayVideosB.length(); j++) {
                                SchoolsTopBItem schoolsTopBItemVideos = new SchoolsTopBItem();
                                schoolsTopBItemVideos.parseJson(jsonArrayVideosB.optJSONObject(j));

                                listSchoolsB.add(schoolsTopBItemVideos);
                            }
                        }
                    }
                }
                // Logs each collected video title at error level; these loops only read the lists
                // and do not change the result.
                for (int i = 0; i < listSchoolsA.size(); i++) {
                    String a = listSchoolsA.get(i).getTitle();
                    LogUtil.e(a);
                }
                for (int i = 0; i < listSchoolsB.size(); i++) {
                    String b = listSchoolsB.get(i).getTitle();
                    LogUtil.e(b);
                }

                // The numbers are the only link between each list and what it holds, so any reader
                // of this map must use the same four keys.
                map.put(1, listSchoolsA);
                map.put(2, listSchoolsB);
                map.put(3, listSchoolsATitle);
                map.put(4, listSchoolsBTitle);
            }

            return map;
        }

        return null;
    }

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, ArrayList<BsasePlayItem>> parsePlayer(JSONObject root, String key) {
        // Splits the stagerUsers arrays by levelType: "1" goes to key 1 as PlayAItem and "2" to
        // key 2 as PlayBItem, and other values are ignored. Both kinds are stored under the shared
        // BsasePlayItem type.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);

            HashMap<Integer, ArrayList<BsasePlayItem>> map = new HashMap<>();
            ArrayList<BsasePlayItem> list = new ArrayList<BsasePlayItem>();
            ArrayList<BsasePlayItem> listb = new ArrayList<BsasePlayItem>();

            if (jsonArray != null) {
                PlayAItem playAItem = new PlayAItem();
                PlayBItem playBItem = new PlayBItem();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (jsonObject.optString("levelType").equals("1")) {
                        // The list is replaced for each matching entry. If levelType 1 appears
                        // twice, only the later entry's users remain, and an entry with an empty
                        // stagerUsers array leaves an empty list.
                        list = new ArrayList<BsasePlayItem>();
                        JSONArray jsonArrayA = jsonObject.optJSONArray("stagerUsers");

                        if (jsonArrayA.length() > 0) {
                            for (int j = 0; j < jsonArrayA.length(); j++) {
                                PlayAItem playAItemInfo = new PlayAItem();
                                playAItemInfo.parseJson(jsonArrayA.optJSONObject(j));

                                list.add(playAItemInfo);
                            }
                        }
                    }

                    // This is a separate if rather than else-if, but an entry can still match only
                    // one branch, because its levelType is compared against two different strings.
                    if (jsonObject.optString("levelType").equals("2")) {
                        listb = new ArrayList<BsasePlayItem>();
                        JSONArray jsonArrayB = jsonObject.optJSONArray("stagerUsers");
                        if (jsonArrayB.length() > 0) {
                            for (int j = 0; j < jsonArrayB.length(); j++) {
                                PlayBItem playBItemInfo = new PlayBItem();
                                playBItemInfo.parseJson(jsonArrayB.optJSONObject(j));

                                listb.add(playBItemInfo);
                            }
                        }
                    }
                }

                // Logs each nickname at error level and leaves both lists unchanged.
                for (int i = 0; i < list.size(); i++) {
                    String a = list.get(i).getNickName();
                    LogUtil.e(a);
                }
                for (int i = 0; i < listb.size(); i++) {
                    String b = listb.get(i).getNickName();
                    LogUtil.e(b);
                }

                // Both keys are set only inside the array branch, so a key holding a non-array
                // value returns an empty map instead of one with empty lists.
                map.put(1, list);
                map.put(2, listb);
            }
            return map;
        }

        return null;
    }

    public static ArrayList<BsasePlayItem> parseProvince(JSONObject root, String key) {
        // The ProvinceItem objects are stored in a BsasePlayItem list, so callers see them only
        // through that base type.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<BsasePlayItem> list = new ArrayList<BsasePlayItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProvinceItem provinceItem = new ProvinceItem();
                    provinceItem.parseJson(jsonArray.optJSONObject(i));
                    list.add(provinceItem);
                }
            }
            return list;
        }
        return null;
    }

    public static ArrayList<String> parseProvinceCity(JSONObject root, String key) {
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<String> list = new ArrayList<String>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The elements are plain values read with optString, which turns numbers into
                    // their text form; no entity is built.
                    list.add(jsonArray.optString(i));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 推荐用户
     * 
     * @param root
     * @return
     */
    public static ArrayList<RecPlayerItem> parseRecPlayer(JSONObject root, String key) {
        // One RecPlayerItem per element; null for a missing key, an empty list for a non-array
        // value.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<RecPlayerItem> list = new ArrayList<RecPlayerItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecPlayerItem item = new RecPlayerItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 推荐作品
     * 
     * @param root
     * @return
     */
    public static ArrayList<RecWorksItem> parseRecWorks(JSONObject root, String key) {
        // One RecWorksItem per element; unlike parseWorksList, no element is filtered or
        // deduplicated.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<RecWorksItem> list = new ArrayList<RecWorksItem>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecWorksItem item = new RecWorksItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);

                }
            }

            return list;
        }
        return null;

    }

    public static ArrayList<StarListEntity> parseRecStar(JSONArray root, String key) {
        // Works on the array directly and never returns null: a null array gives an empty list, so
        // callers need no null check.
        ArrayList<StarListEntity> list = new ArrayList<StarListEntity>();
        if (root != null) {
            for (int i = 0; i < root.length(); i++) {
                StarListEntity starListEntity = new StarListEntity();
                starListEntity.parseJson(root.optJSONObject(i));

                list.add(starListEntity);
            }
            return list;
        }
        return list;
    }

    /**
     * 个人福利中心信息
     * 
     * @param root
     * @return
     */
    public static ArrayList<WelfareListEntity> parseWelfareList(JSONArray root) {
        // Same shape as parseRecStar: it never returns null, and each element becomes one
        // WelfareListEntity.
        ArrayList<WelfareListEntity> list = new ArrayList<WelfareListEntity>();
        if (root != null) {
            for (int i = 0; i < root.length(); i++) {
                WelfareListEntity welfareListEntity = new WelfareListEntity();
                welfareListEntity.parseJson(root.optJSONObject(i));
                list.add(welfareListEntity);
            }
            return list;
        }
        return list;
    }

    /**
     * 福利展示的信息
     * 
     * @param root
     * @return
     */
    public static ArrayList<WelfareListEntity> parseWelfareShow(JSONObject root) {

        // Wraps one welfare object in a one-element list, which is the same list type that
        // parseWelfareList returns. A null root gives an empty list.
        ArrayList<WelfareListEntity> wList = new ArrayList<WelfareListEntity>();
        if (root != null) {
            WelfareListEntity welfareListEntity = new WelfareListEntity();
            // Each field is set only when present, so missing fields keep the entity's defaults.
            // beginTime, endTime and createdAt are read as longs, while ownerCount and
            // demandStarCount are kept as strings.
            if (root.has("id")) {
                welfareListEntity.setId(root.optString("id"));
            }
            if (root.has("name")) {
                welfareListEntity.setName(root.optString("name"));
            }
            if (root.has("img")) {
                welfareListEntity.setImg(root.optString("img"));
            }
            if (root.has("beginTime")) {
                welfareListEntity.setBeginTime(root.optLong("beginTime"));
            }
            if (root.has("endTime")) {
                welfareListEntity.setEndTime(root.optLong("endTime"));
            }
            if (root.has("depict")) {
                welfareListEntity.setDepict(root.optString("depict"));
            }
            if (root.has("ownerCount")) {
                welfareListEntity.setOwnerCount(root.optString("ownerCount"));
            }
            if (root.has("demandStarCount")) {
                welfareListEntity.setDemandStarCount(root.optString("demandStarCount"));
            }
            if (root.has("createdAt")) {
                welfareListEntity.setCreatedAt(root.optLong("createdAt"));
            }

            wList.add(welfareListEntity);
            return wList;
        }
        return wList;
    }

    /**
     * Parse msg list items.
     */
    public static ArrayList<MsgItem> parseMsgList(JSONObject root, String key, int type) {
        // The type argument is not used for lookup here; it is passed on to every MsgItem built
        // for this list.
        if (root.has(key)) {
            ArrayList<MsgItem> list = new ArrayList<MsgItem>();
            JSONArray jsonArray = root.optJSONArray(key);

            MsgItem item;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // parseMsgItem returns null for a null element or for one without an id, and
                    // such elements are skipped.
                    item = parseMsgItem(jsonArray.optJSONObject(i), type);
                    if (item == null) {
                        continue;
                    }

                    // Duplicates are dropped through ArrayList.contains, which calls
                    // MsgItem.equals, so what counts as a duplicate depends on how MsgItem defines
                    // equality. Each check scans the list built so far.
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }
            }
            LogUtil.i("parseMsgList size:" + list.size());
            // The first message id is logged only when there are at least two items; with exactly
            // one item this log line is skipped.
            if (list.size() > 1) {
                LogUtil.i("parseMsgList sizeaa:" + list.get(0).getMsg().getMsgId());
            }

            return list;
        }

        return null;
    }

    /**
     * Parse msg item.
     */
    private static MsgItem parseMsgItem(JSONObject jsonObject, int type) {
        // An id field is the minimum a message needs; without it no MsgItem is created.
        if ((jsonObject == null) || !jsonObject.has("id")) {
            return null;
        }

        return new MsgItem(jsonObject, type);

    }

    /**
     * 查询好友信息
     * 
     * @param root
     * @return
     */
    public static FriendsEntity parseFriends(JSONObject root) {
        // A null root gives null; otherwise FriendsEntity reads the whole object itself.
        if (root != null) {
            FriendsEntity friendsEntity = new FriendsEntity();
            friendsEntity.parseJson(root);

            return friendsEntity;
        }
        return null;
    }

    /**
     * Parse works list.
     */
    public static ArrayList<PlayerWorksItem> parseWorksList(JSONObject root, String key) {
        // Works like parseMsgList, but the filter is mvId presence (through parseWorksItem), and
        // duplicates are judged by PlayerWorksItem.equals.
        if (root.has(key)) {
            ArrayList<PlayerWorksItem> list = new ArrayList<PlayerWorksItem>();
            JSONArray jsonArray = root.optJSONArray(key);

            PlayerWorksItem item;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = parseWorksItem(jsonArray.optJSONObject(i));
                    if (item == null) {
                        continue;
                    }

                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }
            }
            LogUtil.i("parseMsgList size:" + list.size());

            return list;
        }

        return null;
    }

    /**
     * 个人主页的作品
     * 
     * @param root
     * @return
     */
    public static ArrayList<RecWorksItem> parsePersonWorksList(JSONObject root, String key) {
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<RecWorksItem> list = new ArrayList<RecWorksItem>();
            // An empty or non-array value gives an empty list. Elements are not checked for mvId
            // here, so items without one are kept, unlike in parseWorksList.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    RecWorksItem item = new RecWorksItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Parse works item.
     */
    private static PlayerWorksItem parseWorksItem(JSONObject jsonObject) {
        // mvId is required; an element without it returns null and is skipped by parseWorksList.
        if ((jsonObject == null) || !jsonObject.has("mvId")) {
            return null;
        }

        PlayerWorksItem playerWorksItem = new PlayerWorksItem();
        playerWorksItem.parseJson(jsonObject);

        return playerWorksItem;
    }

    /**
     * 解析个人信息
     * 
     * @param root
     * @return
     */
    public static UserInfo parseUserModel(JSONObject root) {
        LogUtil.i("parseUserModel\ufffd\ufffd" + root);
        // uid is the only required field. A null root or a missing uid gives null instead of a
        // partly filled UserInfo.
        if ((root == null) || !root.has("uid")) {
            return null;
        }

        UserInfo item = new UserInfo();
        // optLong gives 0 when the value cannot be read as a number.
        item.setUid(root.optLong("uid"));
        // Every other field is copied only when present, so absent fields keep UserInfo's
        // defaults. Several JSON names differ from the setters: brief goes to description,
        // smallAvatar and largeAvatar go to s_avatar and l_avatar, and bgImgUrl goes to bgImage.
        if (root.has("nickName")) {
            item.setNickName(root.optString("nickName"));
        }
        if (root.has("videoFavoriteCount")) {
            item.setVideoFavoriteCount(root.optInt("videoFavoriteCount"));
        }
        if (root.has("brief")) {
            item.setDescription(root.optString("brief"));
        }
        if (root.has("stager")) {
            // If stager is present but not readable as a boolean, the fallback false is stored.
            item.setStager(root.optBoolean("stager", false));
        }
        if (root.has("smallAvatar")) {
            item.setS_avatar(root.optString("smallAvatar"));
        }
        if (root.has("largeAvatar")) {
            item.setL_avatar(root.optString("largeAvatar"));
        }
        if (root.has("city")) {
            item.setCity(root.optString("city"));
        }
        if (root.has("reward")) {
            item.setReward(root.optString("reward"));
        }
        if (root.has("credits")) {
            item.setCredits(root.optInt("credits"));
        }
        if (root.has("from")) {
            item.setFrom(root.optInt("from"));
        }
        if (root.has("to")) {
            item.setTo(root.optInt("to"));
        }
        if (root.has("bgImgUrl")) {
            item.setBgImage(root.optString("bgImgUrl"));
        }
        if (root.has("friended")) {
            item.setFriended(root.optBoolean("friended"));
        }
        if (root.has("friendsCount")) {
            item.setFriendsCount(root.optInt("friendsCount"));
        }
        if (root.has("videoCount")) {
            item.setVideoCount(root.optInt("videoCount"));
        }
        if (root.has("fansCount")) {
            // fansCount is stored as a string, while the other counts are stored as ints.
            item.setFansCount(root.optString("fansCount"));
        }
        if (root.has("starCount")) {
            item.setStarCount(root.optInt("starCount", 0));
        }
        if (root.has("levelType")) {
            item.setLevelType(root.optString("levelType"));
        }
        if (root.has("bgMovieUrl")) {
            item.setBgMovieUrl(root.optString("bgMovieUrl"));
        }
        if (root.has("statusCount")) {
            item.setStatusCount(root.optInt("statusCount"));
        }
        // The user's video fields come from the nested mvDate object; a value that is not an
        // object is ignored.
        if (root.has("mvDate")) {
            JSONObject mvDate = root.optJSONObject("mvDate");
            if (mvDate != null) {
                if (mvDate.has("mvId")) {
                    item.setMvId(mvDate.optLong("mvId"));
                }
                if (mvDate.has("title")) {
                    item.setMvTitle(mvDate.optString("title"));
                }
                if (mvDate.has("imgUrl")) {
                    item.setMvImgUrl(mvDate.optString("imgUrl"));
                }
                if (mvDate.has("createdAt")) {
                    // This createdAt is taken as a string, unlike the long timestamps read in
                    // parseWelfareShow.
                    item.setMvCreateAt(mvDate.optString("createdAt"));
                }
                if (mvDate.has("hasDdUrl")) {
                    item.setHasDdUrl(mvDate.optBoolean("hasDdUrl", false));
                }
                if (mvDate.has("hasHcUrl")) {
                    item.setHasHcUrl(mvDate.optBoolean("hasHcUrl", false));
                }

            }
        }
        // Paired users become UserInfoItem entries. If pair is present but is not an array, an
        // empty list is still set on the user.
        if (root.has("pair")) {
            JSONArray pairJsonArray = root.optJSONArray("pair");

            ArrayList<UserInfoItem> pairInfoList = new ArrayList<UserInfoItem>();

            UserInfoItem userInfoItem;
            if (pairJsonArray != null) {
                for (int i = 0; i < pairJsonArray.length(); i++) {
                    userInfoItem = new UserInfoItem();
                    userInfoItem.parseJson(pairJsonArray.optJSONObject(i));
                    pairInfoList.add(userInfoItem);
                }
            }
            item.setUserInfoList(pairInfoList);
        }

        return item;
    }

    public static ArrayList<MsgTogetherItem> parseMsgTogether(JSONObject root, String key) {
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<MsgTogetherItem> list = new ArrayList<MsgTogetherItem>();

            // An empty array and a missing array both give an empty list here; null means the key
            // itself was absent.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MsgTogetherItem item = new MsgTogetherItem();
                    item.parseJson(jsonArray.optJSONObject(i));

                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    public static ArrayList<ChatItem> parseChatList(JSONObject root, String key) {
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<ChatItem> list = new ArrayList<ChatItem>();

            // One ChatItem per element, in array order; a non-array value gives an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChatItem item = new ChatItem();
                    item.parseJson(jsonArray.optJSONObject(i));
                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    public static ResultsEntity parseResults(JSONObject root) {
        // Null in, null out. The entity's parseJson reads the whole root; the detail, list and
        // count parsers below repeat this shape.
        if (root != null) {
            ResultsEntity resultsEntity = new ResultsEntity();
            resultsEntity.parseJson(root);
            return resultsEntity;
        }
        return null;
    }

    // 动态详情头部数据
    public static DynamicDetailEntity parseDynamicDetailHead(JSONObject root) {
        if (root != null) {
            DynamicDetailEntity dynamicDetailEntity = new DynamicDetailEntity();
            dynamicDetailEntity.parseJson(root);
            return dynamicDetailEntity;
        }
        return null;
    }

    // 动态详情评论列表
    public static DynamicCommentsEntity parseDynamicComments(JSONObject root) {
        if (root != null) {
            DynamicCommentsEntity dynamicCommentsEntity = new DynamicCommentsEntity();
            dynamicCommentsEntity.parseJson(root);
            return dynamicCommentsEntity;
        }
        return null;
    }

    // 动态分享列表
    public static DynamicSharesEntity parseDynamicShareList(JSONObject root) {
        if (root != null) {
            DynamicSharesEntity dynamicSharesEntity = new DynamicSharesEntity();
            dynamicSharesEntity.parseJson(root);
            return dynamicSharesEntity;
        }
        return null;
    }

    // 作品详情
    public static WorksDetailEntity parseWorksDetail(JSONObject root) {
        if (root != null) {
            // The local is named playerDetailEntity, but it holds a WorksDetailEntity built from
            // the whole root.
            WorksDetailEntity playerDetailEntity = new WorksDetailEntity();
            playerDetailEntity.parseJson(root);
            return playerDetailEntity;
        }
        return null;
    }

    // 作品详情字段
    public static WorksDetailFieldEntity parseWorksDetailField(JSONObject root) {
        if (root != null) {
            WorksDetailFieldEntity worksDetailFieldEntity = new WorksDetailFieldEntity();
            worksDetailFieldEntity.parseJson(root);
            return worksDetailFieldEntity;
        }
        return null;
    }

    // 作品评论列表
    public static WorksDetailCommentsEntity parseWorksDetailComments(JSONObject root) {
        if (root != null) {
            WorksDetailCommentsEntity worksDetailCommentsEntity = new WorksDetailCommentsEntity();
            worksDetailCommentsEntity.parseJson(root);
            return worksDetailCommentsEntity;
        }
        return null;
    }

    // 作品详情更多内容
    public static WorksDetailMoreEntity parseWorksDetailMore(JSONArray root) {
        // Takes the array and hands it whole to one entity, rather than building one object per
        // element.
        if (root != null) {
            WorksDetailMoreEntity worksDetailMoreEntity = new WorksDetailMoreEntity();
            worksDetailMoreEntity.parseJson(root);
            return worksDetailMoreEntity;
        }
        return null;
    }

    // mv详情
    public static VideosItemMoreEntity parseVideosDetailMore(JSONObject root, String key) {
        // Returns null both when the key is missing and when its value is not an object, so there
        // is no empty-entity case.
        if (root.has(key)) {
            JSONObject t = root.optJSONObject(key);
            if (t != null) {
                VideosItemMoreEntity videosItemMoreEntity = new VideosItemMoreEntity();
                videosItemMoreEntity.parseJson(t);
                return videosItemMoreEntity;
            }
        }
        return null;
    }

    // mv列表
    public static ArrayList<VideosItemMoreEntity> parseVideosItemMore(JSONObject root, String key) {
        // List counterpart of parseVideosDetailMore: it uses the same entity type, with one entity
        // per array element.
        if (root.has(key)) {
            JSONArray jsonArray = root.optJSONArray(key);
            ArrayList<VideosItemMoreEntity> list = new ArrayList<VideosItemMoreEntity>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    VideosItemMoreEntity item = new VideosItemMoreEntity();
                    item.parseJson(jsonArray.optJSONObject(i));
                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    // 所有歌手
    public static PlayerAllEntity parseAllPlays(JSONObject root) {
        if (root != null) {
            PlayerAllEntity playerAllEntity = new PlayerAllEntity();
            playerAllEntity.parseJson(root);
            return playerAllEntity;
        }
        return null;
    }

    // 所有作品
    public static WorksAllEntity parseAllWorks(JSONObject root) {
        if (root != null) {
            WorksAllEntity worksAllEntity = new WorksAllEntity();
            worksAllEntity.parseJson(root);
            return worksAllEntity;
        }
        return null;
    }

    // PK
    public static PkTwoEntity parsePkTwo(JSONObject root) {
        if (root != null) {
            PkTwoEntity pkTwoEntity = new PkTwoEntity();
            pkTwoEntity.parseJson(root);
            return pkTwoEntity;
        }
        return null;
    }

    public static EitherEntity parseEither(JSONObject root) {
        if (root != null) {
            EitherEntity eitherEntity = new EitherEntity();
            eitherEntity.parseJson(root);
            return eitherEntity;
        }
        return null;
    }

    // 查出搜索关键字列表
    public static TopKeywordListEntity parseTopKeywordList(JSONArray root) {
        // Like parseWorksDetailMore, the whole keyword array goes to a single entity.
        if (root != null) {
            TopKeywordListEntity topKeywordListEntity = new TopKeywordListEntity();
            topKeywordListEntity.parseJson(root);
            return topKeywordListEntity;
        }
        return null;
    }

    // 搜索建议
    public static SuggestEntity parseSuggestList(JSONObject root) {
        if (root != null) {
            SuggestEntity suggestEntity = new SuggestEntity();
            suggestEntity.parseJson(root);
            return suggestEntity;
        }
        return null;
    }

    public static UnreadMessageNumEntity parseUnreadMessageNum(JSONObject root) {
        if (root != null) {
            UnreadMessageNumEntity messageNum = new UnreadMessageNumEntity();
            messageNum.parseJson(root);
            return messageNum;
        }
        return null;
    }

    public static UpLoadVideoInfoEntity parseUpLoadVideoInfo(JSONObject root) {
        if (root != null) {
            UpLoadVideoInfoEntity upLoadVideoInfoEntity = new UpLoadVideoInfoEntity();
            upLoadVideoInfoEntity.parseJson(root);
            return upLoadVideoInfoEntity;

        }
        return null;
    }

    public static MsgTogetherCount parserMsgTogetherCount(JSONObject root) {
        // Unlike its neighbours, this method has no null branch. It always builds an entity and
        // leaves all handling of the root's content to MsgTogetherCount.parser, which is named
        // parser rather than parseJson.
        MsgTogetherCount msgCount = new MsgTogetherCount();
        msgCount.parser(root);
        return msgCount;
    }

    // 取得直播贡献排行榜
    public static ArrayList<LiveUserInfo> parseContributionRank(JSONObject root, String key) {
        // A missing key returns null early; otherwise one LiveUserInfo is built per array element,
        // in array order.
        if (!root.has(key)) {
            return null;
        }
        ArrayList<LiveUserInfo> infos = new ArrayList<LiveUserInfo>();
        JSONArray jsonArray = root.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            LiveUserInfo info = new LiveUserInfo();
            info.parseJson(jsonArray.optJSONObject(i));
            infos.add(info);
        }
        return infos;
    }

    // 解析视频json
    public static ArrayList<LiveVideoInfo> parseVideos(JSONObject root, String key) {
        // Same early-return shape as parseContributionRank, building one LiveVideoInfo per
        // element.
        if (!root.has(key)) {
            return null;
        }
        ArrayList<LiveVideoInfo> infos = new ArrayList<LiveVideoInfo>();
        JSONArray jsonArray = root.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            LiveVideoInfo info = new LiveVideoInfo();
            info.parseJson(jsonArray.optJSONObject(i));
            infos.add(info);
        }
        return infos;
    }

    // 解析礼物包
    public static ArrayList<GiftPackInfo> parseGiftPack(JSONObject root, String key) {
        // Same early-return shape, building one GiftPackInfo per element.
        if (!root.has(key)) {
            return null;
        }
        ArrayList<GiftPackInfo> infos = new ArrayList<GiftPackInfo>();
        JSONArray jsonArray = root.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            GiftPackInfo info = new GiftPackInfo();
            info.parseJson(jsonArray.optJSONObject(i));
            infos.add(info);
        }
        return infos;
    }

    // 解析直播中礼物
    public static ArrayList<GiftInfo> parseGift(JSONObject root, String key) {
        // Same early-return shape, building one GiftInfo per element.
        if (!root.has(key)) {
            return null;
        }
        ArrayList<GiftInfo> infoList = new ArrayList<GiftInfo>();
        JSONArray jsonArray = root.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            GiftInfo info = new GiftInfo();
            info.parseJson(jsonArray.optJSONObject(i));
            infoList.add(info);
        }
        return infoList;
    }

    // 得到直播间信息
    public static GetLiveChatRoomEntity parseChatRoom(JSONObject root, String key) {
        // The key is only a presence test. When it is present, the whole root, not the value under
        // the key, is passed to parseJson.
        if (!root.has(key)) {
            return null;
        }
        GetLiveChatRoomEntity liveChatRoomEntity = new GetLiveChatRoomEntity();
        liveChatRoomEntity.parseJson(root);
        return liveChatRoomEntity;
    }

    // 多个弹幕
    public static ArrayList<GetLiveChatRoomEntity> parseChatRoomContent(JSONArray jsonArray) {
        // This overload takes the array of several messages, and a null array gives null.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<GetLiveChatRoomEntity> list = new ArrayList<GetLiveChatRoomEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject j = jsonArray.optJSONObject(i);
            GetLiveChatRoomEntity getLiveChatRoomEntity = new GetLiveChatRoomEntity();
            getLiveChatRoomEntity.parseJson(j);
            list.add(getLiveChatRoomEntity);
        }
        // An empty array also gives null, so callers get either at least one entity or null, never
        // an empty list.
        if (list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }

    // 一个弹幕
    public static GetLiveChatRoomEntity parseChatRoomContent(JSONObject j) {
        // This overload is picked by the JSONObject argument type and handles a single message; a
        // null object gives null.
        if (j == null) {
            return null;
        }
        GetLiveChatRoomEntity getLiveChatRoomEntity = new GetLiveChatRoomEntity();
        getLiveChatRoomEntity.parseJson(j);
        return getLiveChatRoomEntity;
    }

    public static ActivitysEntity parserActivityts(JSONObject root) {
        if (root != null) {
            ActivitysEntity activitysEntity = new ActivitysEntity();
            activitysEntity.parseJson(root);
            return activitysEntity;

        }
        return null;
    }

    public static RateMessList parserRateMessList(JSONObject root) {
        if (root != null) {
            // RateMessList is used without an import, so it resolves to a class in this same
            // package.
            RateMessList rateMess = new RateMessList();
            rateMess.parseJson(root);
            return rateMess;
        }
        return null;
    }

    // 活动视频列表
    public static StageVideosEntity parseStageVideoList(JSONObject root) {
        if (root != null) {
            // Null root gives null; otherwise one StageVideosEntity is filled from the whole root.
            StageVideosEntity stageVideosEntity = new StageVideosEntity();
            stageVideosEntity.parseJson(root);
            return stageVideosEntity;
        }
        return null;
    }

    // 活动指定详情
    public static ActivityDetailEntity parseActivityDetail(JSONObject root) {
        if (root != null) {
            ActivityDetailEntity activityDetailEntity = new ActivityDetailEntity();
            // ActivityDetailEntity is filled through parse rather than parseJson, unlike most
            // entities here.
            activityDetailEntity.parse(root);
            return activityDetailEntity;
        }
        return null;
    }

    // 上传大视频返回结果
    public static UploadBigVideoResultEntity parseUploadBigVideoResult(JSONObject root) {
        if (root != null) {
            // Null root gives null; otherwise one UploadBigVideoResultEntity is filled from the
            // whole root.
            UploadBigVideoResultEntity uploadBigVideoResultEntity = new UploadBigVideoResultEntity();
            uploadBigVideoResultEntity.parseJson(root);
            return uploadBigVideoResultEntity;
        }
        return null;
    }

    // joinOrLike
    public static JoinOrLikeEventsEntity parseJoinOrLikeResult(JSONObject root) {
        // Returns null only for a null root; otherwise the entity is built from the whole object.
        if (root != null) {
            JoinOrLikeEventsEntity joinOrLikeEventsEntity = new JoinOrLikeEventsEntity();
            joinOrLikeEventsEntity.parseJson(root);
            return joinOrLikeEventsEntity;
        }
        return null;
    }
}
