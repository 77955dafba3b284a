/*
 * Runs one page of a keyword search, with optional location, price, vendor and sort filters, and
 * reports to a HomeSearchTaobaoRequestListener. getContent reads the fields, so the setters take
 * effect only if called before the task runs. A reply whose extra data has type 2 runs that data's
 * action instead of reporting results. A null reply becomes an empty list so the listener clears
 * its display. Error code 10000 is passed on as an empty SearchResultExtraData; other errors only
 * show a toast.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.util.ArrayList;

public class HomeSearchTaobaoTask extends FLGenericTask<BaseListFragment.ListData<ItemBean>> {
    
    /**
     * Used whenever mPageSize is 0.
     */
    private static final int PAGE_SIZE = 40;
    
    private String mKey;
    private String mSortType;
    private int mPageIndex;
    /**
     * The constructor casts its Context to this type, so any other kind of Context throws
     * ClassCastException.
     */
    private BaseSherlockActivity mContext;
    private HomeSearchTaobaoTask.HomeSearchTaobaoRequestListener mListener;
    private String mFilterLocal;
    private String mFilterPrice;
    private String mVendorName;
    /**
     * 0 means "use PAGE_SIZE".
     */
    private int mPageSize = 0;
    private String mUrl;

    public HomeSearchTaobaoTask(Context context, String key, String url, HomeSearchTaobaoRequestListener listener) {
        // Starts from page 1.
        this(context, key, url, listener, 1);
    }
    
    public HomeSearchTaobaoTask(Context context, String key, String url, HomeSearchTaobaoRequestListener listener, int page) {
        super(context);
        this.mKey = key;
        this.mUrl = url;
        this.mPageIndex = page;
        this.mListener = listener;
        this.mContext = (BaseSherlockActivity) context;
    }
    
    public void setFilterStrVendor(String filterStrVendor){
        this.mVendorName = filterStrVendor;
    }
    
    public void setFilterLocal(String filterLocal){
        this.mFilterLocal = filterLocal;
    }
    
    public void setFilterPrice(String filterPrice){
        this.mFilterPrice = filterPrice;
    }
    
    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }
    
    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }
    
    /**
     * Sets the page size, not the page index; see setPageIndex for that.
     */
    public void setPageNum(int num){
        this.mPageSize = num;
    }

    @Override
    protected BaseListFragment.ListData<ItemBean> getContent() throws HttpException {
        // An empty key skips the request; onSuccess then turns the null into an empty list.
        if(TextUtils.isEmpty(mKey)){
            return null;
        }
        // Example: setPageNum(20) requests 20 items; never calling it, or passing 0, requests 40.
        int pagesize = mPageSize == 0 ? PAGE_SIZE : mPageSize;
        BaseListFragment.ListData<ItemBean> data = VelronoApi.getInstance(ctx).homeSearchTaobao(mKey, mFilterLocal, mFilterPrice, mVendorName, mSortType,mPageIndex, pagesize, mUrl);
        return data;
    }

    @Override
    protected void onSuccess(BaseListFragment.ListData<ItemBean> result) {
        if(result != null){
            SearchResultExtraData mExtraData = result.getSearchResultExtraData();
            // Type 2 returns early, so the listener gets no onSuccess; with a null action nothing
            // happens at all.
            if(mExtraData!=null&&mExtraData.type==2){//跳转交互异常页面
                if(mExtraData.action!=null)Utils.doAction(mContext, mExtraData.action, "");
                return;
            }
        }else{
            // Replaces a null result, so the listener below always receives a non-null list.
            result = new BaseListFragment.ListData<ItemBean>(new ArrayList<ItemBean>());//空的搜索之后会清空列表
        }
        if(mListener!=null)
            mListener.onSuccess(mKey, mUrl, result,result.getTotalCnt());
    }

    @Override
    protected void onAnyError(int code, String msg) {
        // The toast appears for any non-empty message, including with code 10000.
        if(!TextUtils.isEmpty(msg)){
            VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        // Only this code reaches the listener; the empty SearchResultExtraData is created fresh,
        // not taken from the server.
        if(code == 10000){//搜索结果为0
            SearchResultExtraData result = new SearchResultExtraData();
            if(mListener!=null)mListener.onAnyError(mKey, mUrl, result);
        }
    }

    @Override
    protected void onTaskBegin() {
        if(mListener!=null)mListener.onTaskBegin();
    }

    @Override
    protected void onTaskFinished() {
        if(mListener!=null)mListener.onTaskFinished();
    }
    
    @Override
    protected void onCancelled(){
        // The superclass's cancel handling runs before the listener is told.
        super.onCancelled();
        if(mListener!=null)mListener.onCancelled();
    }
    
    public interface HomeSearchTaobaoRequestListener {
        public void onSuccess(String key,String url,BaseListFragment.ListData<ItemBean> data, int totalCnt);
        public void onAnyError(String key,String url,SearchResultExtraData result);
        public void onTaskBegin();
        public void onTaskFinished();
        public void onCancelled();
    }

}
