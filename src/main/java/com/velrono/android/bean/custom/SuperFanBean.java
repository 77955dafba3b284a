/*
 * Holds the shared, mutable state of the 限时抢 page in public fields that the page and its helper
 * classes read and write directly, without synchronization or accessors. The static fields outlive
 * every instance: COUNT_PER_GROUP sets the batch size, so 23 products are requested as 10, 10 and
 * 3. hasShownFilterTip and lastTimeUpdate are shared by all pages in the process. The keyed maps
 * use the session id as key, and the list maps also use the id+1000 offset for filtered lists.
 */
package com.velrono.android.bean.custom;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.velrono.android.adapter.SuperFanAdapter;
import com.velrono.android.bean.AttributeBean.AttributeItem;
import com.velrono.android.bean.AttributeBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperSubGroupInfo;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超级返限时抢页面的状态，页面和它的筛选、补全商品的帮助类共用。
 * 每个场次的商品列表以场次id为键，筛选后的列表以场次id+1000为键
 */
public class SuperFanBean {

    /**
     * 需要补全信息的商品按这个数量分批请求
     */
    public static final int COUNT_PER_GROUP = 10;

    /**
     * 快捷选择的提示是否已展示过
     */
    public static boolean hasShownFilterTip;

    /**
     * 上次刷新限时抢数据的时间（秒）
     */
    public static long lastTimeUpdate;

    /**
     * Null until the page assigns it.
     */
    public SuperFanAdapter mAdapter;

    /**
     * 0为列表模式，1为大图模式
     */
    public int showType;

    /**
     * -1 before any session is chosen. Code reading currentGroup should treat -1 as no selection.
     */
    public int currentGroupId = -1;

    public SuperFanLimitGroup currentGroup;

    public List<SuperFanLimitGroup> groups;

    public SuperfanLimitedBean localLimitedBean;

    public ProductStyle productStyle;

    public Map<String, SuperfanShareBean> shareMap;

    /**
     * Raw List values let one map hold lists of different element types. Readers must cast, and a
     * wrong cast fails only when the list is read.
     */
    @SuppressWarnings("rawtypes")
    public Map<Integer, List> mListMaps = new HashMap<Integer, List>();

    /**
     * Starts empty, not null, so callers can add to it right away.
     */
    public List<Object> mLimitedProducts = new ArrayList<Object>();

    /**
     * Like the maps below, it is keyed by session id and starts as an empty HashMap, so get()
     * returns null for unseen sessions.
     */
    public Map<Integer, List<SuperSubGroupInfo>> proGroupMap = new HashMap<Integer, List<SuperSubGroupInfo>>();

    /**
     * productPartialMap holds a flat list per key, while productPartialGroupMap holds a list of
     * lists per key.
     */
    public Map<Integer, List<SuperfanProductBean>> productPartialMap = new HashMap<Integer, List<SuperfanProductBean>>();

    public Map<Integer, List<List<SuperfanProductBean>>> productPartialGroupMap = new HashMap<Integer, List<List<SuperfanProductBean>>>();

    /**
     * Keyed by String rather than by session id. get() gives null, not false, for keys never put.
     */
    public Map<String, Boolean> partialTaskRunningMap = new HashMap<String, Boolean>();

    /**
     * 已补全信息的商品，页面销毁时保存，下次进入时回填
     */
    public List<SuperfanProductBean> mPartialCompleteProducts = new ArrayList<SuperfanProductBean>();

    /**
     * cats, attributes, attributeItems and groups have no initializer and stay null until the page
     * fills them.
     */
    public List<SuperfanCategoryBean> cats;

    public List<AttributeBean> attributes;

    public List<AttributeItem> attributeItems;

    /**
     * 正在选择中的和已确认的类目、属性，以场次id为键
     */
    public Map<Integer, List<SuperfanCategoryBean>> selectedMap = new HashMap<Integer, List<SuperfanCategoryBean>>();

    public HashMap<Integer, List<SuperfanCategoryBean>> selectedMapOk = new HashMap<Integer, List<SuperfanCategoryBean>>();

    public Map<Integer, List<AttributeItem>> selectedAttrMap = new HashMap<Integer, List<AttributeItem>>();

    public HashMap<Integer, List<AttributeItem>> selectedAttrMapOk = new HashMap<Integer, List<AttributeItem>>();

    /**
     * 场次是否处于快捷选择（筛选）状态
     */
    public SparseBooleanArray hasFilterMap = new SparseBooleanArray();

    /**
     * Unlike the other sparse maps it is not created here, so it is null until assigned.
     */
    public SparseArray<Integer> mBrowseDepth;

    /**
     * 场次id+showType*100 对应列表第一个可见位置
     */
    public SparseIntArray firstVisibleItemMap = new SparseIntArray();

    /**
     * 场次id 对应列表第一个可见的商品
     */
    public SparseArray<SuperfanProductBean> localFirstVisibleItemMap = new SparseArray<SuperfanProductBean>();

    /**
     * floatHeight, floatHeight2 and headerOffset are plain ints that start at 0. This class does
     * not say what unit they use.
     */
    public int floatHeight;

    public int floatHeight2;

    public int headerOffset;

    public boolean mIsTabHidden;

    /**
     * All of these flags start false and are set only by outside code.
     */
    public boolean hasInit;

    public boolean isCache;

    public boolean isCacheData;

    public boolean isPopShown;
}
