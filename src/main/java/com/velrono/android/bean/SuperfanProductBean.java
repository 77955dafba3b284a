/*
 * Holds one product's display, price, timing and q-code state, and decides from that state whether
 * its q-code counts as usable or used. Equality and hashing rest on shopId and brandId, and equals
 * also checks productId and productName. cloneProduct copies field references from one bean into
 * another, so afterwards both share the same lists, maps and nested beans. isQcodeValid and
 * isQcodeUsed both depend on isQcodeExist, which ties qCodeBean to the nodeTime window and the
 * timeInfo start. That check reads VelronoUtils.getCurrentTimeSeconds on every call, so the same
 * bean can give different answers at different moments.
 */
package com.velrono.android.bean;

import com.velrono.android.adapter.TbFootprintAdapter;
import com.velrono.android.util.VelronoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperfanProductBean implements Serializable, TbFootprintAdapter.TbFootPrintRule {

    /**
     * Fixed so that serialized instances stay readable by this class while its fields remain
     * compatible.
     */
    private static final long serialVersionUID = -1685666364618356384L;

    // 大图
    private ImageBean featureImg1;
    // 小图
    private ImageBean featureImg2;
    private String productId;
    private String productName;
    private String originalPrice;
    private String productPrice;
    private String productVelrono;
    private String productStatus;
    private String productDiscount;
    // 限购提示说明
    private String popTip;
    // 限购状态
    private String prePopTip;
    private int shopId;
    private int brandId;
    private String brandName;
    private int actionType;
    // 销量
    private String saleNum;
    // 店铺信息
    private SuperfanShopInfo shop;
    private TimeInfoBean timeInfo;
    //胜券在握时间有别于正常倒计时
    private TimeInfoBean ssorTime;
    private boolean isDetailUnfold;
    /**
     * Both image lists start empty, so their getters return non-null until a setter passes null.
     * cloneProduct hands these same list objects to the clone rather than copying them.
     */
    private List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();
    private List<SuperfanImageBean> squareImageList = new ArrayList<SuperfanImageBean>();
    /**
     * Default instances keep getAction and getPreAction non-null unless a caller sets them to
     * null.
     */
    private SuperfanActionBean action = new SuperfanActionBean();
    private SuperfanActionBean preAction = new SuperfanActionBean();

    // -------------------- qCode info begin ---------------------------

    private SuperfanQcodeStateBean qCodeBean;

    // qcode是否可用
    private int qcodeIsable = 1;
    //qcode数量空了//1:我没了，0我还有
    private int qcodeIsempty = 0;

    // -------------------- qCode info end -----------------------------
    // 分享信息
    private Map<String, SuperfanShareBean> shareList;
    // 返利率
    private String favorableRate;
    // 限购时候的商品id;
    private int groupId;
    // 有几份商品
    private int partial;
    // 是否过期
    private int expired;
    // 品类
    private int cid;
    // 1元购
    private OneDollarBuyBean oneDollarBuyBean;
    //卖空率
    private int saleOutRate;
    private List<Integer> attributeIds;
    //子团抢地址信息
    private SuperSubGroupInfo subGroupInfo;

    private ProductStyle productStyle;
    /**
     * 如果该商品在多个顶级品牌下则有多个活动信息
     */
    private List<SuperfanBrandDetailActivityPosition> activities;
    //各种商品状态对应的贴图key
    private String inventoryStatus;
    //所有操作按钮启用时间
    private TimeInfoBean nodeTime;

    //专区下架商品的下架时间
    private long soldOutTime;
    //是否是专区下架商品 1是 0否
    private int isLimited;

    /**
     * Two beans are equal when shopId and brandId match and this bean's productId and productName,
     * where non-null, equal the other's. A null productId or productName on this side is not
     * compared. So a bean with a null productId equals one with "x" when the ids match, but the
     * reverse call compares "x" against null and fails.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // instanceof is false for null, so equals(null) falls through to false.
        if (o instanceof SuperfanProductBean) {
            SuperfanProductBean product = (SuperfanProductBean) o;
            // The cheap int comparisons run before the string ones, and any mismatch returns false
            // at once.
            if (shopId != ((SuperfanProductBean) o).getShopId()) {
                return result;
            } else if (brandId != ((SuperfanProductBean) o).getBrandId()) {
                return result;
            } else if (productId != null && !productId.equals(product.getProductId())) {
                return result;
            } else if (productName != null && !productName.equals(product.getProductName())) {
                return result;
            }
            return true;
        }

        return result;
    }

    /**
     * Uses only the fields that equals always compares, so equal beans hash alike; for example,
     * shopId 2 and brandId 5 give 31 * 2 + 5 = 67.
     */
    @Override
    public int hashCode() {
        return 31 * shopId + brandId;
    }

    public List<SuperfanImageBean> getImageList() {
        return imageList;
    }

    /**
     * Accepts null, which replaces the default empty list, so getImageList can then return null.
     */
    public void setImageList(List<SuperfanImageBean> list) {
        this.imageList = list;
    }

    public long getSoldOutTime() {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime) {
        this.soldOutTime = soldOutTime;
    }

    public int getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(int isLimited) {
        this.isLimited = isLimited;
    }

    public List<SuperfanImageBean> getSquareImageList() {
        return squareImageList;
    }

    public void setSquareImageList(List<SuperfanImageBean> squareImageList) {
        this.squareImageList = squareImageList;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public SuperfanActionBean getPreAction() {
        return preAction;
    }

    public void setPreAction(SuperfanActionBean preAction) {
        this.preAction = preAction;
    }

    public ImageBean getFeatureImg1() {
        return featureImg1;
    }

    public void setFeatureImg1(ImageBean featureImg1) {
        this.featureImg1 = featureImg1;
    }

    public ImageBean getFeatureImg2() {
        return featureImg2;
    }

    public void setFeatureImg2(ImageBean featureImg2) {
        this.featureImg2 = featureImg2;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String price) {
        this.productPrice = price;
    }

    public String getProductVelrono() {
        return productVelrono;
    }

    public void setProductVelrono(String velrono) {
        this.productVelrono = velrono;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String status) {
        this.productStatus = status;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String discount) {
        this.productDiscount = discount;
    }

    public String getProductPopTip() {
        return popTip;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public TimeInfoBean getSsorTime() {
        return ssorTime;
    }

    public void setSsorTime(TimeInfoBean ssorTime) {
        this.ssorTime = ssorTime;
    }

    public void setProductPopTip(String popTip) {
        this.popTip = popTip;
    }

    public String getProductPrePopTip() {
        return prePopTip;
    }

    public void setProductPrePopTip(String prePopTip) {
        this.prePopTip = prePopTip;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int type) {
        this.actionType = type;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public SuperfanShopInfo getShop() {
        return shop;
    }

    public void setShop(SuperfanShopInfo shop) {
        this.shop = shop;
    }

    public boolean isDetailUnfold() {
        return isDetailUnfold;
    }

    public void setDetailUnfold(boolean isDetailUnfold) {
        this.isDetailUnfold = isDetailUnfold;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public SuperfanQcodeStateBean getqCodeBean() {
        return qCodeBean;
    }

    public void setqCodeBean(SuperfanQcodeStateBean qCodeBean) {
        this.qCodeBean = qCodeBean;
    }

    public int getQcodeIsable() {
        return qcodeIsable;
    }

    public void setQcodeIsable(int qcodeIsable) {
        this.qcodeIsable = qcodeIsable;
    }

    public int getQcodeIsempty() {
        return qcodeIsempty;
    }

    public void setQcodeIsempty(int qcodeIsempty) {
        this.qcodeIsempty = qcodeIsempty;
    }

    public Map<String, SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(Map<String, SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    public String getFavorableRate() {
        return favorableRate;
    }

    public void setFavorableRate(String favorableRate) {
        this.favorableRate = favorableRate;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPartial() {
        return partial;
    }

    public void setPartial(int partial) {
        this.partial = partial;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public OneDollarBuyBean getOneDollarBuyBean() {
        return oneDollarBuyBean;
    }

    public void setOneDollarBuyBean(OneDollarBuyBean oneDollarBuyBean) {
        this.oneDollarBuyBean = oneDollarBuyBean;
    }

    public int getSaleOutRate() {
        return saleOutRate;
    }

    public void setSaleOutRate(int saleOutRate) {
        this.saleOutRate = saleOutRate;
    }

    public List<Integer> getAttributeIds() {
        return attributeIds;
    }

    public void setAttributeIds(List<Integer> attributeIds) {
        this.attributeIds = attributeIds;
    }

    public SuperSubGroupInfo getSubGroupInfo() {
        return subGroupInfo;
    }

    public void setSubGroupInfo(SuperSubGroupInfo subGroupInfo) {
        this.subGroupInfo = subGroupInfo;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    public List<SuperfanBrandDetailActivityPosition> getActivities() {
        return activities;
    }

    public void setActivities(List<SuperfanBrandDetailActivityPosition> activities) {
        this.activities = activities;
    }

    public String getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(String inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public TimeInfoBean getNodeTime() {
        return nodeTime;
    }

    public void setNodeTime(TimeInfoBean nodeTime) {
        this.nodeTime = nodeTime;
    }

    /**
     * Copies each listed field from source into clone through the setters. Objects and collections
     * are shared, not duplicated, so a later change to a list or nested bean shows in both.
     * subGroupInfo is not among the copied fields, so the clone keeps its own value.
     */
    public static void cloneProduct(SuperfanProductBean clone, SuperfanProductBean source) {

        // A null on either side makes the call do nothing rather than throw.
        if (clone == null || source == null) {
            return;
        }

        clone.setAction(source.getAction());
        clone.setActionType(source.getActionType());
        clone.setBrandId(source.getBrandId());
        clone.setBrandName(source.getBrandName());
        clone.setCid(source.getCid());
        clone.setDetailUnfold(source.isDetailUnfold());
        clone.setExpired(source.getExpired());
        clone.setFavorableRate(source.getFavorableRate());
        clone.setGroupId(source.getGroupId());

        clone.setImageList(source.getImageList());
        clone.setSquareImageList(source.getSquareImageList());
        clone.setNodeTime(source.getNodeTime());
        clone.setOneDollarBuyBean(source.getOneDollarBuyBean());
        clone.setOriginalPrice(source.getOriginalPrice());
        clone.setPartial(source.getPartial());
        clone.setPreAction(source.getPreAction());

        clone.setFeatureImg1(source.getFeatureImg1());
        clone.setFeatureImg2(source.getFeatureImg2());
        clone.setProductDiscount(source.getProductDiscount());
        clone.setProductVelrono(source.getProductVelrono());
        clone.setProductId(source.getProductId());
        clone.setProductName(source.getProductName());
        clone.setProductPopTip(source.getProductPopTip());
        clone.setProductPrePopTip(source.getProductPrePopTip());
        clone.setProductPrice(source.getProductPrice());
        clone.setProductStatus(source.getProductStatus());
        clone.setTimeInfo(source.getTimeInfo());
        clone.setSsorTime(source.getSsorTime());
        clone.setInventoryStatus(source.getInventoryStatus());

        // nodeTime, timeInfo, qCodeBean and both q-code flags are all copied, so the clone's
        // isQcodeValid and isQcodeUsed agree with the source's when called at the same moment.
        clone.setqCodeBean(source.getqCodeBean());
        clone.setQcodeIsable(source.getQcodeIsable());
        clone.setQcodeIsempty(source.getQcodeIsempty());

        clone.setSaleNum(source.getSaleNum());
        clone.setShareList(source.getShareList());
        clone.setShop(source.getShop());
        clone.setShopId(source.getShopId());
        clone.setSaleOutRate(source.getSaleOutRate());
        clone.setAttributeIds(source.getAttributeIds());

        clone.setSaleOutRate(source.getSaleOutRate());
        clone.setSoldOutTime(source.getSoldOutTime());
        clone.setIsLimited(source.getIsLimited());
        clone.setProductStyle(source.getProductStyle());
        clone.setActivities(source.getActivities());

    }

    /**
     * True only inside the isQcodeExist window with qCodeBean stats equal to 1, qcodeIsable equal
     * to 1 and qcodeIsempty not 1. The field defaults are 1 and 0, so a new bean passes the two
     * flag checks until a setter changes them.
     */
    public boolean isQcodeValid() {
        if (isQcodeExist() && qCodeBean.getStats() == 1 && qcodeIsable == 1 && qcodeIsempty != 1) {
            return true;
        }

        return false;
    }

    /**
     * True inside the same window when qCodeBean stats equal 3; it never overlaps isQcodeValid,
     * which needs stats 1.
     */
    public boolean isQcodeUsed() {

        if (isQcodeExist() && qCodeBean.getStats() == 3) {
            return true;
        }

        return false;
    }

    /**
     * Needs both qCodeBean and nodeTime to be non-null, then requires the current seconds to fall
     * in [nodeTime start, nodeTime end) and to come before the timeInfo start. For example, with
     * nodeTime 1000 to 2000 and a timeInfo start of 1500, time 1200 gives true, 1600 gives false
     * because the product start has passed, and 2000 gives false because the end is exclusive.
     */
    private boolean isQcodeExist() {

        if (qCodeBean != null && nodeTime != null) {
            long currentServerTime = VelronoUtils.getCurrentTimeSeconds();
            // When timeInfo is null the start is taken as 0, so the last test below cannot pass
            // for any non-negative current time.
            long qcodeStartTime = timeInfo != null ? timeInfo.getStartTime() : 0L;
            if (currentServerTime >= nodeTime.getStartTime() && currentServerTime < nodeTime.getEndTime()
                    && currentServerTime < qcodeStartTime) {

                return true;
            }
        }

        return false;
    }
}
