/*
 * Keeps three static in-memory lists of subscribed brand ids, keywords and product ids, and starts
 * network tasks that fetch or change those subscriptions. Each task builds a request param in
 * getContent, calls VelronoBusiness, and in onSuccess writes the answer back into the lists
 * through the static VelronoSubscribe facade. The facade forwards each call to the singleton and
 * turns the NullPointerException raised before createInstance into a logged no-op, so
 * createInstance must run before any call has an effect. Each kind of task lives in one field, and
 * a new request of that kind is dropped while the previous one is still RUNNING.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.AsyncTask.Status;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.SuperFanBrandRemindBean;
import com.velrono.android.bean.SuperFanBrandRemindBean.BrandRemindInfo;
import com.velrono.android.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.bean.SuperFanKeyWordRemindBean.KeyWordRemindInfo;
import com.velrono.android.bean.SuperFanProductInfoRemindBean;
import com.velrono.android.bean.SuperFanProductInfoRemindBean.ProductRemindInfo;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanRemindInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.fragment.SuperfanProductRemindFragment.RemindType;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.requestParam.GetSuperfanSubscribeParam;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the ids of the user's subscribed brands, keywords and products in memory and starts the
 * server tasks that read and change them. Callers normally go through VelronoSubscribe, which
 * tolerates a missing instance.
 */
public final class SubscribeManager {

    /**
     * Brand ids in insertion order. Filled by initBrandRemindInfo and changed by addBrandId and
     * removeBrandId. Because the list is static, its contents are not tied to the instance or its
     * context.
     */
    private static final List<String> BRAND_REMIND_INFO_LIST = new LinkedList<String>();

    /**
     * Keyword strings, filled by initKeyWordRemindInfo and changed by addKeyWord and
     * removeKeyWord. Matching against this list is exact String.equals, so it is case-sensitive.
     */
    private static final List<String> KEY_WORD_REMIND_INFO_LIST = new LinkedList<String>();

    /**
     * Product ids, filled by initProductRemindInfo and changed by addProductId and
     * removeProductId. Its size is also compared with mCurrentCount by isAdded.
     */
    private static final List<String> PRODUCT_REMIND_INFO_LIST = new LinkedList<String>();

    /**
     * Set once by createInstance and never reset by this class, so the first context given stays
     * for the life of the process.
     */
    private static SubscribeManager SUBSCIRBE_MANAGER = null;

    /**
     * One slot shared by updateBrandInfo, updateKeyWordInfo, updateProductInfo and updateInfo.
     * While any of them is RUNNING the others do nothing; for example, updateBrandInfo called
     * during a running updateInfo is dropped.
     */
    private ObtainInfoTask mObtainInfoTask;

    /**
     * Slot for brand detail fetches. It is separate from mObtainInfoTask, so a detail fetch can
     * run alongside an info fetch.
     */
    private ObtainBrandDetailTask mObtainBrandInfoTask;

    /**
     * Slot for keyword detail fetches, independent of the brand detail slot.
     */
    private ObtainKeyWordDetailTask mObtainKeyWordInfoTask;

    /**
     * Shared by requestConcernKeyWord, requestConcernBrand and requestConcernBrandUpcoming, so
     * only one keyword or brand subscribe runs at a time.
     */
    private NotifySubscribeBrandAndKeyTask mSubscribeBrandAndKeyTask;

    /**
     * Slot for product subscribes, independent of the keyword and brand subscribe slot.
     */
    private NotifySubscribeProductTask mSubscribeProductTask;

    /**
     * Shared by all four unsubscribe request methods, whether for keyword, brand or product.
     */
    private NotifyUnConcernTask mUnConcernTask;

    /**
     * Context from the first createInstance call. It is passed to every task this instance starts.
     */
    private Context mContext;

    /**
     * Baseline product count recorded by initCount. It starts at 0 until initCount is first
     * called.
     */
    private int mCurrentCount;

    /**
     * Private, so the only way to build an instance is through createInstance.
     */
    private SubscribeManager(Context context) {
        mContext = context;
    }

    /**
     * Builds the singleton on the first call only. The second null check inside the lock means a
     * thread that waited on the lock sees the instance the other thread made and does not build
     * another. Later calls return at once and keep the first context.
     */
    public static void createInstance(Context context) {
        if (SUBSCIRBE_MANAGER == null) {
            synchronized (SubscribeManager.class) {
                if (SUBSCIRBE_MANAGER == null) {
                    SUBSCIRBE_MANAGER = new SubscribeManager(context);
                }
            }
        }
    }

    /**
     * Throws NullPointerException until createInstance has run. VelronoSubscribe catches exactly
     * this exception to turn calls made before creation into no-ops.
     */
    public static SubscribeManager getInstance() {
        if (SUBSCIRBE_MANAGER == null) {
            throw new NullPointerException(
                    "getInstance() is Null, please call SubscribeManager.createInstance() first!");
        }
        return SUBSCIRBE_MANAGER;
    }

    /**
     * Replaces the brand list with the non-empty ids from brandList, skipping null entries and
     * entries with an empty id. A null or empty brandList returns before clearing, so the old ids
     * stay. Example: with [a, b] stored, an empty list leaves [a, b], while [c, null] leaves [c].
     * Duplicates in the input are stored as given, unlike addBrandId, which refuses them.
     */
    public void initBrandRemindInfo(List<BrandRemindInfo> brandList) {
        if (brandList == null || brandList.size() == 0) {
            return;
        }
        clearBrandId();
        for (int i = 0, len = brandList.size(); i < len; i++) {
            BrandRemindInfo brand = brandList.get(i);
            if (brand != null && !TextUtils.isEmpty(brand.id)) {
                BRAND_REMIND_INFO_LIST.add(brand.id);
            }
        }
    }

    /**
     * Same replace-unless-empty rule as initBrandRemindInfo, but it reads each entry's key field
     * instead of an id.
     */
    public void initKeyWordRemindInfo(List<KeyWordRemindInfo> keyWorList) {
        if (keyWorList == null || keyWorList.size() == 0) {
            return;
        }
        clearKeyWord();
        for (int i = 0, len = keyWorList.size(); i < len; i++) {
            KeyWordRemindInfo keyWord = keyWorList.get(i);
            if (keyWord != null && !TextUtils.isEmpty(keyWord.key)) {
                KEY_WORD_REMIND_INFO_LIST.add(keyWord.key);
            }
        }
    }

    /**
     * Same replace-unless-empty rule for product ids. Because it calls clearProductWord, the list
     * size can drop below the initCount baseline.
     */
    public void initProductRemindInfo(List<ProductRemindInfo> productInfoRemindList) {
        if (productInfoRemindList == null || productInfoRemindList.size() == 0) {
            return;
        }
        clearProductWord();
        for (int i = 0, len = productInfoRemindList.size(); i < len; i++) {
            ProductRemindInfo productInfo = productInfoRemindList.get(i);
            if (productInfo != null && !TextUtils.isEmpty(productInfo.id)) {
                PRODUCT_REMIND_INFO_LIST.add(productInfo.id);
            }
        }
    }

    /**
     * True only when keyWord is non-empty and present in the list. The size check returns false
     * for an empty list before contains runs. The lookup is a linear scan of the LinkedList.
     */
    public boolean queryKeyWord(String keyWord) {
        return !TextUtils.isEmpty(keyWord) && KEY_WORD_REMIND_INFO_LIST.size() != 0 ? KEY_WORD_REMIND_INFO_LIST
                .contains(keyWord) : false;
    }

    /**
     * Same rule for brand ids: an empty id or an empty list gives false.
     */
    public boolean queryBrandId(String brandId) {
        return !TextUtils.isEmpty(brandId) && BRAND_REMIND_INFO_LIST.size() != 0 ? BRAND_REMIND_INFO_LIST
                .contains(brandId) : false;
    }

    /**
     * Same rule for product ids.
     */
    public boolean queryProductId(String productId) {
        return !TextUtils.isEmpty(productId) && PRODUCT_REMIND_INFO_LIST.size() != 0 ? PRODUCT_REMIND_INFO_LIST
                .contains(productId) : false;
    }

    /**
     * Adds the id only when it is non-empty and not already present, so the result is true exactly
     * when the list grew. Adding "b1" twice returns true and then false, which keeps ids unique
     * when they arrive through this path.
     */
    public boolean addBrandId(String brandId) {
        return !TextUtils.isEmpty(brandId) && !BRAND_REMIND_INFO_LIST.contains(brandId) ? BRAND_REMIND_INFO_LIST
                .add(brandId) : false;
    }

    /**
     * Same add-if-absent rule for keywords; the result is true only when the keyword was new.
     */
    public boolean addKeyWord(String keyWord) {
        return !TextUtils.isEmpty(keyWord) && !KEY_WORD_REMIND_INFO_LIST.contains(keyWord) ? KEY_WORD_REMIND_INFO_LIST
                .add(keyWord) : false;
    }

    /**
     * Same add-if-absent rule for product ids. A true result also raises the count that isAdded
     * compares.
     */
    public boolean addProductId(String productId) {
        return !TextUtils.isEmpty(productId) && !PRODUCT_REMIND_INFO_LIST.contains(productId) ? PRODUCT_REMIND_INFO_LIST
                .add(productId) : false;
    }

    /**
     * Removes the first equal entry and returns whether one was found. An empty id or an empty
     * list gives false without touching the list. If init stored the same id twice, one remove
     * leaves the other copy, so queryBrandId still returns true.
     */
    public boolean removeBrandId(String brandId) {
        return !TextUtils.isEmpty(brandId) && BRAND_REMIND_INFO_LIST.size() != 0 ? BRAND_REMIND_INFO_LIST
                .remove(brandId) : false;
    }

    /**
     * Same first-match removal for keywords.
     */
    public boolean removeKeyWord(String keyWord) {
        return !TextUtils.isEmpty(keyWord) && KEY_WORD_REMIND_INFO_LIST.size() != 0 ? KEY_WORD_REMIND_INFO_LIST
                .remove(keyWord) : false;
    }

    /**
     * Same first-match removal for product ids.
     */
    public boolean removeProductId(String productId) {
        return !TextUtils.isEmpty(productId) && PRODUCT_REMIND_INFO_LIST.size() != 0 ? PRODUCT_REMIND_INFO_LIST
                .remove(productId) : false;
    }

    /**
     * Empties the brand list. initBrandRemindInfo also calls it before refilling.
     */
    public void clearBrandId() {
        if (BRAND_REMIND_INFO_LIST.size() != 0) {
            BRAND_REMIND_INFO_LIST.clear();
        }
    }

    /**
     * Empties the keyword list. initKeyWordRemindInfo also calls it before refilling.
     */
    public void clearKeyWord() {
        if (KEY_WORD_REMIND_INFO_LIST.size() != 0) {
            KEY_WORD_REMIND_INFO_LIST.clear();
        }
    }

    /**
     * Records the current product count as the baseline for isAdded. Call it before the additions
     * you want to measure.
     */
    public void initCount() {
        mCurrentCount = PRODUCT_REMIND_INFO_LIST.size();
    }

    /**
     * True when the product list is now larger than at the last initCount. Example: with a
     * baseline of 3, one addProductId makes the size 4 and gives true, while one add plus one
     * remove brings it back to 3 and gives false. Before any initCount the baseline is 0, so any
     * stored product gives true.
     */
    public boolean isAdded() {
        return PRODUCT_REMIND_INFO_LIST.size() > mCurrentCount;
    }

    /**
     * Empties the product list. initProductRemindInfo also calls it before refilling.
     */
    public void clearProductWord() {
        if (PRODUCT_REMIND_INFO_LIST.size() != 0) {
            PRODUCT_REMIND_INFO_LIST.clear();
        }
    }

    /**
     * Starts a KEYWORD subscribe unless the shared subscribe task is RUNNING. If it is, the call
     * is dropped and listener is never called. The keyword reaches the local list only after the
     * server answers true.
     */
    public void requestConcernKeyWord(String userId, String time, String keyWord,
            OnConcernUIRefrshListener listener) {
        if (mSubscribeBrandAndKeyTask == null
                || mSubscribeBrandAndKeyTask.getStatus() != Status.RUNNING) {
            mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId,
                    RemindType.KEYWORD, time, keyWord, listener);
            mSubscribeBrandAndKeyTask.execute2();
        }
    }

    /**
     * Starts a PRODUCT subscribe unless the previous product subscribe is RUNNING. Because it uses
     * its own slot, it can run alongside a brand or keyword subscribe.
     */
    public void requestConcernProduct(String userId, String time, String groupTime,
            String productId, String brandId,
            IAdapter<SuperfanClockBean> listener) {
        if (mSubscribeProductTask == null
                || mSubscribeProductTask.getStatus() != Status.RUNNING) {
            mSubscribeProductTask = new NotifySubscribeProductTask(mContext, userId,
                    RemindType.PRODUCT, time, groupTime, productId, brandId, listener);
            mSubscribeProductTask.execute2();
        }
    }

    /**
     * Starts a KEYWORD unsubscribe. It shares mUnConcernTask with the product and brand
     * unsubscribes, so if any of them is running this call is dropped.
     */
    public void requestUnConcernKeyWord(String userId, String time, String keyWord,
            OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask == null || mUnConcernTask.getStatus() != Status.RUNNING) {
            mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.KEYWORD, time,
                    keyWord, listener);
            mUnConcernTask.execute2();
        }
    }

    /**
     * Starts a PRODUCT unsubscribe that carries groupTime, productId and brandId. On completion
     * the task removes productId and, unless brandId is "0", brandId from the local lists.
     */
    public void requestUnConcernProduct(Context context, String userId, String time,
            String groupTime, String productId, String brandId,
            OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask == null || mUnConcernTask.getStatus() != Status.RUNNING) {
            mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.PRODUCT, time,
                    groupTime, productId, brandId, listener);
            mUnConcernTask.execute2();
        }
    }

    /**
     * Uses the constructor ordered (time, brandId, type). This sets brandId and leaves keyWord
     * null, so onSuccess adds only the brand id.
     */
    public void requestConcernBrand(String userId, String time, String brandId,
            OnConcernUIRefrshListener listener) {
        if (mSubscribeBrandAndKeyTask == null
                || mSubscribeBrandAndKeyTask.getStatus() != Status.RUNNING) {
            mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId, time,
                    brandId, RemindType.BRAND, listener);
            mSubscribeBrandAndKeyTask.execute2();
        }
    }

    /**
     * Sends a KEYWORD-typed subscribe with brandId "0". Since "0" is non-empty it goes on the
     * request, but onSuccess never adds "0" to the brand list, so only the keyword is stored
     * locally.
     */
    public void requestConcernBrandUpcoming(String userId, String time, String keyWord,
            OnConcernUIRefrshListener listener) {
        if (mSubscribeBrandAndKeyTask == null
                || mSubscribeBrandAndKeyTask.getStatus() != Status.RUNNING) {
            mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId,
                    RemindType.KEYWORD, time, keyWord, "0", listener);
            mSubscribeBrandAndKeyTask.execute2();
        }
    }

    /**
     * Brand unsubscribe: keyWord and productId stay null, so the task's removeKeyWord and
     * removeProductId calls return false and change nothing.
     */
    public void requestUnConcernBrand(String userId, String time, String brandId,
            OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask == null || mUnConcernTask.getStatus() != Status.RUNNING) {
            mUnConcernTask = new NotifyUnConcernTask(mContext, userId, time, brandId,
                    RemindType.BRAND, listener);
            mUnConcernTask.execute2();
        }
    }

    /**
     * Keyword unsubscribe carrying brandId "0". The "0" keeps the brand list untouched, while the
     * keyword is removed.
     */
    public void requestUnConcernBrandUpcoming(String userId, String time, String keyWord,
            OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask == null || mUnConcernTask.getStatus() != Status.RUNNING) {
            mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.KEYWORD, time,
                    keyWord, "0", listener);
            mUnConcernTask.execute2();
        }
    }

    /**
     * Asks only for "subBrand", so the answer should refill just the brand list. It is dropped
     * while any info fetch is RUNNING.
     */
    public void updateBrandInfo(String userId) {
        if (mObtainInfoTask == null || mObtainInfoTask.getStatus() != Status.RUNNING) {
            mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subBrand");
            mObtainInfoTask.execute2();
        }
    }

    /**
     * Asks only for "subKW" and refills the keyword list from the answer.
     */
    public void updateKeyWordInfo(String userId) {
        if (mObtainInfoTask == null || mObtainInfoTask.getStatus() != Status.RUNNING) {
            mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subKW");
            mObtainInfoTask.execute2();
        }
    }

    /**
     * Asks only for "subProduct" and refills the product list from the answer.
     */
    public void updateProductInfo(String userId) {
        if (mObtainInfoTask == null || mObtainInfoTask.getStatus() != Status.RUNNING) {
            mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subProduct");
            mObtainInfoTask.execute2();
        }
    }

    /**
     * A null key makes ObtainInfoTask request all three kinds in one call.
     */
    public void updateInfo(String userId) {
        if (mObtainInfoTask == null || mObtainInfoTask.getStatus() != Status.RUNNING) {
            mObtainInfoTask = new ObtainInfoTask(mContext, userId, null);
            mObtainInfoTask.execute2();
        }
    }

    /**
     * Starts a brand detail fetch in its own slot, independent of the info fetches.
     */
    public void updateBrandDetail(String userId) {
        if (mObtainBrandInfoTask == null || mObtainBrandInfoTask.getStatus() != Status.RUNNING) {
            mObtainBrandInfoTask = new ObtainBrandDetailTask(mContext, userId);
            mObtainBrandInfoTask.execute2();
        }
    }

    /**
     * Starts a keyword detail fetch in its own slot.
     */
    public void updateKeyWordDetail(String userId) {
        if (mObtainKeyWordInfoTask == null || mObtainKeyWordInfoTask.getStatus() != Status.RUNNING) {
            mObtainKeyWordInfoTask = new ObtainKeyWordDetailTask(mContext, userId);
            mObtainKeyWordInfoTask.execute2();
        }
    }

    /**
     * Fetches the id lists for the kinds named in key and refills the local lists from the answer.
     * Its onTaskBegin, onTaskFinished and onAnyError are empty, so an error leaves the lists as
     * they were and is not reported to anyone.
     */
    public static class ObtainInfoTask extends FLGenericTask<SuperfanRemindInfoBean> {

        private Context context;

        private String userId;

        /**
         * Comma-separated kinds sent to the server, either a single one such as "subBrand" or all
         * three joined.
         */
        private String key;

        public ObtainInfoTask(Context context, String userId, String key) {
            super(context);
            this.context = context;
            this.userId = userId;
            // no key requests all three subscription kinds at once
            this.key = TextUtils.isEmpty(key) ? "subProduct,subBrand,subKW" : key;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        /**
         * Builds the request from userId and key and returns the business layer's answer.
         * HttpException is left for FLGenericTask to handle.
         */
        @Override
        protected SuperfanRemindInfoBean getContent() throws HttpException {
            GetSuperfanRemindInfoParam params = new GetSuperfanRemindInfoParam(context);
            params.setUserId(userId);
            params.setKey(key);
            return VelronoBusiness.getInstance(context).getSuperfanRemindInfo(params);
        }

        @Override
        protected void onSuccess(SuperfanRemindInfoBean result) {
            // Each section refills only its own list, and only if present. A missing section, or
            // one whose list is empty, leaves that kind's ids as they were, because the init
            // methods return early. Example: an answer with only brands [x] replaces the brands
            // with [x] and keeps keywords and products.
            if (result != null) {
                SuperFanProductInfoRemindBean product = result.getProduct();
                if (product != null) {
                    VelronoSubscribe.initProductRemindInfo(product.getProductInfoRemindList());
                }
                SuperFanBrandRemindBean brand = result.getBrand();
                if (brand != null) {
                    VelronoSubscribe.initBrandRemindInfo(brand.getBrandRemindList());
                }
                SuperFanKeyWordRemindBean keyWord = result.getKeyWord();
                if (keyWord != null) {
                    VelronoSubscribe.initKeyWordRemindInfo(keyWord.getKeyWordRemindList());
                }
            }
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {

        }

    }

    /**
     * Fetches the brand subscription detail list with the BRAND type and passes it to
     * VelronoSubscribe.initBrandRemindDetail.
     */
    public static class ObtainBrandDetailTask extends
            FLGenericTask<SuperFanBrandRemindBean> {

        private String userId;

        /**
         * Detail requests name the kind by RemindType value, not by the sub* keys that
         * ObtainInfoTask sends.
         */
        private String type = RemindType.BRAND.getValue();

        private Context context;

        public ObtainBrandDetailTask(Context context, String userId) {
            super(context);
            this.userId = userId;
            this.context = context;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected SuperFanBrandRemindBean getContent()
                throws HttpException {
            // Sends userId and the BRAND type value; the answer goes to onSuccess only through
            // FLGenericTask.
            GetSuperfanRemindDetailParam params = new GetSuperfanRemindDetailParam(context);
            params.setUserId(userId);
            params.setType(type);
            return VelronoBusiness.getInstance(context).getSuperfanBrandRemindDetail(params);
        }

        @Override
        protected void onSuccess(SuperFanBrandRemindBean result) {
            if (result != null) {
                VelronoSubscribe.initBrandRemindDetail(result.getBrandRemindList());
            }
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {

        }

    }

    /**
     * Fetches the keyword subscription detail list with the KEYWORD type and passes it to
     * VelronoSubscribe.initKeyWordRemindDetail.
     */
    public static class ObtainKeyWordDetailTask extends
            FLGenericTask<SuperFanKeyWordRemindBean> {

        private String userId;

        /**
         * Fixed to the KEYWORD value, so this task only ever asks for keyword details.
         */
        private String type = RemindType.KEYWORD.getValue();

        private Context context;

        public ObtainKeyWordDetailTask(Context context, String userId) {
            super(context);
            this.userId = userId;
            this.context = context;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected SuperFanKeyWordRemindBean getContent()
                throws HttpException {
            // Same request shape as the brand detail task, but it calls the keyword detail
            // endpoint.
            GetSuperfanRemindDetailParam params = new GetSuperfanRemindDetailParam(context);
            params.setUserId(userId);
            params.setType(type);
            return VelronoBusiness.getInstance(context).getSuperfanKeyWordRemindDetail(params);
        }

        @Override
        protected void onSuccess(SuperFanKeyWordRemindBean result) {
            if (result != null) {
                VelronoSubscribe.initKeyWordRemindDetail(result.getKeyWordRemindList());
            }
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {

        }

    }

    /**
     * Sends a subscribe for a keyword or a brand and, on a true answer, adds it to the local
     * lists. The constructors differ in whether they set keyWord, brandId or both. None of them
     * sets groupTime or productId, so getContent never sends those two.
     */
    public static class NotifySubscribeBrandAndKeyTask extends FLGenericTask<Boolean> {

        private String userId;

        private RemindType type;

        private String time;

        private String keyWord;

        private String groupTime;

        private String productId;

        private String brandId;

        private Context context;

        private OnConcernUIRefrshListener listener;

        /**
         * Delegates with a null listener, so the result only updates the local lists.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, String userId,
                RemindType type,
                String time, String keyWord) {
            this(context, userId, type, time, keyWord, null);
        }

        public NotifySubscribeBrandAndKeyTask(Context context, String userId,
                RemindType type, String time, String keyWord,
                OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.listener = listener;
        }

        /**
         * Keyword form that also carries brandId; requestConcernBrandUpcoming passes "0" here.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, String userId,
                RemindType type, String time, String keyWord,
                String brandId, OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Takes time before brandId and then type, the reverse of the keyword constructors; it
         * delegates with a null listener.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, String userId,
                String time, String brandId, RemindType type) {
            this(context, userId, time, brandId, type, null);
        }

        public NotifySubscribeBrandAndKeyTask(Context context, String userId,
                String time, String brandId, RemindType type,
                OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.brandId = brandId;
            this.listener = listener;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected Boolean getContent()
                throws HttpException {
            // Only non-empty optional fields go on the request, so a null keyWord or brandId is
            // left off rather than sent empty. Type is set only when non-null, and time is set
            // unconditionally.
            GetSuperfanSubscribeParam params = new GetSuperfanSubscribeParam(context);
            params.setUserId(userId);
            if (type != null) {
                params.setType(type.getValue());
            }
            params.setTime(time);
            if (!TextUtils.isEmpty(groupTime)) {
                params.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                params.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                params.setProductId(productId);
            }
            if (!TextUtils.isEmpty(keyWord)) {
                params.setKeyWord(keyWord);
            }
            return VelronoBusiness.getInstance(context)
                    .notifySuperfanSubscribeBrandAndKey(params);
        }

        /**
         * The local lists change only when the server returns true. The listener sees a false
         * result, reported as an error with code 0.
         * A null or empty keyword or brand id is ignored by the add methods.
         */
        @Override
        protected void onSuccess(Boolean result) {
            // A brandId of "0" is never added to the brand list, even on a true answer.
            if (Boolean.TRUE.equals(result) && !"0".equals(brandId)) {
                VelronoSubscribe.addBrandId(brandId);
            }
            if (Boolean.TRUE.equals(result)) {
                VelronoSubscribe.addKeyWord(keyWord);
            }
            if (listener != null) {
                // result is unboxed here, after the two list updates above have already run.
                if (result) {
                    listener.onSuccess();
                } else {
                    listener
                            .onAnyError(0, "Network requst status is 0 And info is failed!");
                }
            }
        }

        /**
         * Passes the task's error code and message unchanged to the listener. The local lists stay
         * untouched on this path.
         */
        @Override
        protected void onAnyError(int errorCode, String msg) {
            if (listener != null) {
                listener.onAnyError(errorCode, msg);
            }
        }

    }

    /**
     * Subscribes to a product and hands the server's clock bean to an IAdapter listener,
     * bracketing the request with requestStart and requestEnd.
     */
    public static class NotifySubscribeProductTask extends FLGenericTask<SuperfanClockBean> {

        private String userId;

        private RemindType type;

        private String time;

        private String groupTime;

        private String productId;

        private String brandId;

        private Context context;

        private IAdapter<SuperfanClockBean> listener;

        public NotifySubscribeProductTask(Context context, String userId, RemindType type,
                String time, String groupTime,
                String productId, String brandId) {
            this(context, userId, type, time, groupTime, productId, brandId, null);
        }

        public NotifySubscribeProductTask(Context context, String userId, RemindType type,
                String time, String groupTime, String productId,
                String brandId, IAdapter<SuperfanClockBean> listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.productId = productId;
            this.brandId = brandId;
            this.listener = listener;
        }

        @Override
        protected void onTaskBegin() {
            // Paired with requestEnd in onTaskFinished; both are skipped when there is no
            // listener.
            if (listener != null) {
                listener.requestStart();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (listener != null) {
                listener.requestEnd();
            }
        }

        @Override
        protected SuperfanClockBean getContent()
                throws HttpException {
            // Same field-by-field request building as the keyword and brand subscribe, without a
            // keyword, sent to the product subscribe endpoint.
            GetSuperfanSubscribeParam params = new GetSuperfanSubscribeParam(context);
            params.setUserId(userId);
            if (type != null) {
                params.setType(type.getValue());
            }
            params.setTime(time);
            if (!TextUtils.isEmpty(groupTime)) {
                params.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                params.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                params.setProductId(productId);
            }
            return VelronoBusiness.getInstance(context).getSuperfanSubscribeProduct(params);
        }

        @Override
        protected void onSuccess(SuperfanClockBean result) {
            // Any non-null bean counts as success for the local list: productId is added, and
            // isAdded then reports growth. The listener still gets requestSuccess when result is
            // null, but in that case the id is not added.
            if (result != null) {
                VelronoSubscribe.addProductId(productId);
            }
            if (listener != null) {
                listener.requestSuccess(result);
            }
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {
            // Errors go to requestError with the original code and message, and the product list
            // is left unchanged.
            if (listener != null) {
                listener.requestError(errorCode, msg);
            }
        }

    }

    /**
     * Sends an unsubscribe for a keyword, brand or product and removes the matching ids locally.
     * The constructors set different subsets of fields. Fields left null are skipped by getContent
     * and ignored by the remove methods.
     */
    public static class NotifyUnConcernTask extends FLGenericTask<Boolean> {

        private String userId;

        private RemindType type;

        private String time;

        private String keyWord;

        private String groupTime;

        private String productId;

        private String brandId;

        private Context context;

        private OnUnConcernUIRefrshListener listener;

        /**
         * Delegates with a null listener.
         */
        public NotifyUnConcernTask(Context context, String userId,
                RemindType type, String time,
                String keyWord) {
            this(context, userId, type, time, keyWord, null);
        }

        public NotifyUnConcernTask(Context context, String userId,
                RemindType type, String time, String keyWord,
                OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.listener = listener;
        }

        /**
         * Keyword form that also carries brandId; requestUnConcernBrandUpcoming passes "0" so no
         * brand is removed.
         */
        public NotifyUnConcernTask(Context context, String userId,
                RemindType type, String time, String keyWord,
                String brandId, OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Delegates to the brand constructor with time, brandId and type and a null listener.
         */
        public NotifyUnConcernTask(Context context, String userId,
                String time, String smg, String brandId, RemindType type) {
            this(context, userId, time, brandId, type, null);
        }

        /**
         * Brand form: only brandId is set among the optional fields.
         */
        public NotifyUnConcernTask(Context context, String userId,
                String time, String brandId, RemindType type, OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Product form: it sets groupTime, productId and brandId, so on completion both the
         * product id and the brand id are removed locally.
         */
        public NotifyUnConcernTask(Context context, String userId, RemindType type,
                String time, String groupTime,
                String productId, String brandId, OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.productId = productId;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Sets every request field but no listener, so completion changes only the local lists.
         */
        public NotifyUnConcernTask(Context context, String userId, RemindType type, String time, String groupTime,
                String brandId, String productId, String keyWord) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.brandId = brandId;
            this.productId = productId;
            this.keyWord = keyWord;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected Boolean getContent()
                throws HttpException {

            // Builds the request the same way as the subscribe tasks, including the keyword when
            // present, and sends it to the unsubscribe endpoint.
            GetSuperfanSubscribeParam params = new GetSuperfanSubscribeParam(context);
            params.setUserId(userId);
            if (type != null) {
                params.setType(type.getValue());
            }
            params.setTime(time);
            if (!TextUtils.isEmpty(groupTime)) {
                params.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                params.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                params.setProductId(productId);
            }
            if (!TextUtils.isEmpty(keyWord)) {
                params.setKeyWord(keyWord);
            }
            return VelronoBusiness.getInstance(context).notifySuperfanUnSubscribe(params);
        }

        @Override
        protected void onSuccess(Boolean result) {
            // The removals run before the listener hears the result. A brandId of "0" is kept out
            // of removal, and each remove ignores a null or empty value, so only the ids this task
            // carried are touched. Example: requestUnConcernBrandUpcoming with keyword "k" removes
            // "k" and leaves the brand list alone.
            if (!"0".equals(brandId)) {
                VelronoSubscribe.removeBrandId(brandId);
            }
            VelronoSubscribe.removeKeyWord(keyWord);
            VelronoSubscribe.removeProductId(productId);
            if (listener != null) {
                // A false answer reaches the listener as an error with code 0 rather than through
                // onSuccess.
                if (result) {
                    listener.onSuccess();
                } else {
                    listener
                            .onAnyError(0, "Network requst status is 0 And info is failed!");
                }
            }
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {
            // Passes the task's error through unchanged; the local lists are left as they were on
            // this path.
            if (listener != null) {
                listener.onAnyError(errorCode, msg);
            }
        }

    }

    /**
     * Callback for keyword and brand subscribe results. onAnyError also receives code 0 when the
     * server answers false.
     */
    public interface OnConcernUIRefrshListener {

        public void onSuccess();

        public void onAnyError(int errorCode, String msg);
    }

    /**
     * Callback for unsubscribe results, with the same code 0 convention for a false answer.
     */
    public interface OnUnConcernUIRefrshListener {

        public void onSuccess();

        public void onAnyError(int errorCode, String msg);
    }

    /**
     * Static facade. Each method fetches the singleton and catches NullPointerException, so before
     * createInstance a call logs a stack trace and returns false or nothing. The catch also covers
     * a NullPointerException thrown inside the forwarded call itself, which is likewise logged and
     * turned into the default.
     */
    public static final class VelronoSubscribe {

        public static void initBrandRemindDetail(List<BrandRemindInfo> brandList) {

        }

        public static void initKeyWordRemindDetail(List<KeyWordRemindInfo> keyWorList) {

        }

        /**
         * Called from ObtainInfoTask.onSuccess; the manager keeps the old products when the list
         * is null or empty.
         */
        public static void initProductRemindInfo(List<ProductRemindInfo> productInfoRemindList) {
            try {
                SubscribeManager.getInstance().initProductRemindInfo(productInfoRemindList);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void initKeyWordRemindInfo(List<KeyWordRemindInfo> keyWorList) {
            try {
                SubscribeManager.getInstance().initKeyWordRemindInfo(keyWorList);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void initBrandRemindInfo(List<BrandRemindInfo> brandList) {
            try {
                SubscribeManager.getInstance().initBrandRemindInfo(brandList);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns false both when the keyword is absent and when the manager does not exist, so
         * callers cannot tell the two apart.
         */
        public static boolean queryKeyWord(String keyWord) {
            boolean isEnabled = false;
            try {
                isEnabled = SubscribeManager.getInstance().queryKeyWord(keyWord);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isEnabled;
        }

        public static boolean queryBrandId(String brandId) {
            boolean isEnabled = false;
            try {
                isEnabled = SubscribeManager.getInstance().queryBrandId(brandId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isEnabled;
        }

        /**
         * Turns the bean's brand id into a string with String.valueOf before the lookup. A null
         * brand returns false without reaching the manager.
         */
        public static boolean queryBrand(SuperfanBrandDetailBean brand) {
            if (brand != null) {
                String brandId = String.valueOf(brand.getBrandId());
                if (!TextUtils.isEmpty(brandId)) {
                    return queryBrandId(brandId);
                }
            }
            return false;
        }

        public static boolean queryProductId(String productId) {
            boolean isEnabled = false;
            try {
                isEnabled = SubscribeManager.getInstance().queryProductId(productId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isEnabled;
        }

        /**
         * A null product, or one with an empty id, gives false without a lookup.
         */
        public static boolean queryProduct(SuperfanProductBean product) {
            if (product != null) {
                String productId = product.getProductId();
                if (!TextUtils.isEmpty(productId)) {
                    return queryProductId(productId);
                }
            }
            return false;
        }

        /**
         * Called by the subscribe task; the result is true only when the id was new.
         */
        public static boolean addBrandId(String brandId) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().addBrandId(brandId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        public static boolean addKeyWord(String keyWord) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().addKeyWord(keyWord);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        public static boolean addProductId(String productId) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().addProductId(productId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        /**
         * Unwraps the bean's product id; a null bean or empty id gives false and adds nothing.
         */
        public static boolean addProduct(SuperfanProductBean product) {
            if (product != null) {
                String productId = product.getProductId();
                if (!TextUtils.isEmpty(productId)) {
                    return addProductId(productId);
                }
            }
            return false;
        }

        /**
         * Called by the unsubscribe task; the result is true only when an entry was actually
         * removed.
         */
        public static boolean removeKeyWord(String keyWord) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().removeKeyWord(keyWord);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        public static boolean removeBrandId(String brandId) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().removeBrandId(brandId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        /**
         * Uses the same String.valueOf conversion as queryBrand, so lookup and removal see the
         * same string.
         */
        public static boolean removeBrand(SuperfanBrandDetailBean brand) {
            if (brand != null) {
                String brandId = String.valueOf(brand.getBrandId());
                if (!TextUtils.isEmpty(brandId)) {
                    return removeBrandId(brandId);
                }
            }
            return false;
        }

        public static boolean removeProductId(String productId) {
            boolean isSuccess = false;
            try {
                isSuccess = SubscribeManager.getInstance().removeProductId(productId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        /**
         * A null product, or one with an empty id, gives false and removes nothing.
         */
        public static boolean removeProduct(SuperfanProductBean product) {
            if (product != null) {
                String productId = product.getProductId();
                if (!TextUtils.isEmpty(productId)) {
                    return removeProductId(productId);
                }
            }
            return false;
        }

        /**
         * If the manager is missing, no task starts and the listener is never called.
         */
        public static void requestConcernKeyWord(String userId, String time, String keyWord,
                OnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance()
                        .requestConcernKeyWord(userId, time, keyWord, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards to the product subscribe; the IAdapter gets no requestStart or requestEnd if
         * the manager is missing.
         */
        public static void requestConcernProduct(String userId, String time,
                String groupTime, String productId, String brandId,
                IAdapter<SuperfanClockBean> listener) {
            try {
                SubscribeManager.getInstance().requestConcernProduct(userId, time, groupTime,
                        productId, brandId, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards the product unsubscribe with its context argument unchanged.
         */
        public static void requestUnConcernProduct(Context context, String userId,
                String time, String groupTime, String productId,
                String brandId, OnUnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance().requestUnConcernProduct(context, userId, time,
                        groupTime, productId, brandId, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void requestUnConcernKeyWord(String userId, String time, String keyWord,
                OnUnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance()
                        .requestUnConcernKeyWord(userId, time, keyWord, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Brand subscribe; a call made while a keyword subscribe is RUNNING is dropped by the
         * manager.
         */
        public static void requestConcernBrand(String userId, String time, String brandId,
                OnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance().requestConcernBrand(userId, time, brandId, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Keyword subscribe that carries brandId "0"; see the manager method.
         */
        public static void requestConcernBrandUpcoming(String userId, String time, String keyWord,
                OnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance()
                        .requestConcernBrandUpcoming(userId, time, keyWord, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Brand unsubscribe; it shares one slot with every other unsubscribe.
         */
        public static void requestUnConcernBrand(String userId, String time, String brandId,
                OnUnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance()
                        .requestUnConcernBrand(userId, time, brandId, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void requestUnConcernBrandUpcoming(String userId, String time,
                String keyWord, OnUnConcernUIRefrshListener listener) {
            try {
                SubscribeManager.getInstance()
                        .requestUnConcernBrandUpcoming(userId, time, keyWord, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void updateBrandInfo(String userId) {
            try {
                SubscribeManager.getInstance().updateBrandInfo(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void updateKeyWordInfo(String userId) {
            try {
                SubscribeManager.getInstance().updateKeyWordInfo(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void updateProductInfo(String userId) {
            try {
                SubscribeManager.getInstance().updateProductInfo(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Refreshes all three lists in one request, each only if its section comes back non-empty.
         */
        public static void updateInfo(String userId) {
            try {
                SubscribeManager.getInstance().updateInfo(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts the brand detail fetch if the manager exists.
         */
        public static void updateBrandDetail(String userId) {
            try {
                SubscribeManager.getInstance().updateBrandDetail(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void updateKeyWordDetail(String userId) {
            try {
                SubscribeManager.getInstance().updateKeyWordDetail(userId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void clearBrandId() {
            try {
                SubscribeManager.getInstance().clearBrandId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void clearKeyWord() {
            try {
                SubscribeManager.getInstance().clearKeyWord();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * initCount and isIncrease bracket a set of product additions; see isAdded for the
         * comparison.
         */
        public static void initCount() {
            try {
                SubscribeManager.getInstance().initCount();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards to isAdded under a different name; it returns false if the manager is missing.
         */
        public static boolean isIncrease() {
            boolean isAdded = false;
            try {
                isAdded = SubscribeManager.getInstance().isAdded();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return isAdded;
        }
    }
}
