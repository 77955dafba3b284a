package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SfActivityBean;
import com.velrono.android.bean.SfActivityDetailBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 头部的广告view，按活动数量（2或3个）选择布局
 */
public class SuperfanHeadAdView extends LinearLayout {

    private Context mContext;
    private SfActivityBean sfActivityBean;
    private LayoutInflater mInflater;
    private final float UNIT = VelronoApplication.SCREEN_WIDTH / 36.0F;
    private List<TextView> tvTitleList = new ArrayList<TextView>();
    private List<TextView> tvSubTitleList = new ArrayList<TextView>();
    private List<android.widget.ImageView> ivImgList= new ArrayList<ImageView>();
    private List<android.widget.ImageView> ivIconList= new ArrayList<ImageView>();
    private List<View> areaList = new ArrayList<View>();

    public SuperfanHeadAdView(Context context) {
        super(context);
        this.mContext = context;
        initLayout();
    }

    public SuperfanHeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(mContext);

    }

    public void updateView(SfActivityBean bean) {
        if(bean != null) {
            List<SfActivityDetailBean> list = bean.getList();
            if(list == null || list.size() == 0)
                return;
            
            //如果开关为线上，则进行活动时间过滤
            if(!VelronoConfig.isDebug) {
                long currentTime = System.currentTimeMillis() / 1000
                        + VelronoApplication.getServerNativeTimeDiff();
                for(Iterator<SfActivityDetailBean> iterator = list.iterator(); iterator.hasNext(); ) {
                    SfActivityDetailBean  detailBean = iterator.next();
                    TimeInfoBean timeInfoBean = detailBean.getTimeInfo();
                    long startTime = timeInfoBean.getStartTime();
                    long endTime = timeInfoBean.getEndTime();
                    if(currentTime >= startTime && currentTime <= endTime) {
                        continue;
                    } else {
                        iterator.remove();
                    }
                }
            }
            
            initViewList(list);

            for(int i = 0; i < list.size(); i++) {
                final SfActivityDetailBean  bean1 = list.get(i);
                //显示标题
                if(tvTitleList.size() >= 2 && tvTitleList.size() <= 3) {
                    tvTitleList.get(i).setText(bean1.getTitle());
                }
                //显示副标题
                if(tvSubTitleList.size() >= 2 && tvSubTitleList.size() <= 3) {
                    tvSubTitleList.get(i).setText(bean1.getSubTitle());
                }
                //显示图片
                String imgUrl = null;
                if(list.size() <= 2) {
                    if(bean1.getItemImage() != null && !TextUtils.isEmpty(bean1.getItemImage().getUrl())) {
                        imgUrl = bean1.getItemImage().getUrl();
                    } 
                } else {
                    if(bean1.getItemSmallerImage() != null && !TextUtils.isEmpty(bean1.getItemSmallerImage().getUrl())) {
                        imgUrl = bean1.getItemSmallerImage().getUrl();
                    } 
                }
                if(!TextUtils.isEmpty(imgUrl)) {
                    VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
                    if(ivImgList.size() >= 2 && ivImgList.size() <= 3) {
                        bitmapHandler.displayImage(ivImgList.get(i), imgUrl, -1, 3, 0);
                    }
                }
                //显示icon
                if(bean1.getTagImg() != null && !TextUtils.isEmpty(bean1.getTagImg().getUrl())) {
                    if(ivIconList.size() >= 2 && ivIconList.size() <= 3) {
                        ivIconList.get(i).setVisibility(View.VISIBLE);
                        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
                        bitmapHandler.displayImage(ivIconList.get(i), bean1.getTagImg().getUrl(), -1, 3, 0);
                    }
                } else {
                    if(ivIconList.size() >= 2 && ivIconList.size() <= 3) {
                        ivIconList.get(i).setVisibility(View.GONE);
                    }
                }
                //点击跳转
                if(areaList.size() >= 2 && areaList.size() <= 3) {
                    areaList.get(i).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.doAction((BaseSherlockActivity) getContext(), bean1.getAction(),
                                    LcGroup.SF_HOT);
                            UserActLogCenter.onEvent(getContext(), "sf_home_ad", "adid="+bean1.getId());
                        }
                    });
                }
            }
        }
    }
    
    private void initViewList(List<SfActivityDetailBean> list) {
        tvTitleList.clear();//标题
        tvSubTitleList.clear();//副题
        ivImgList.clear();//图片
        ivIconList.clear();//icon
        areaList.clear();//区域
        removeAllViews();
        int size = list.size();
        if(size <= 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            if(size == 2) {
                //根据数量选择布局
                View view = mInflater.inflate(R.layout.view_superfan_head_ad_two_area, this);
                //设置区域1大小
                View twoArea0 = view.findViewById(R.id.two_area0);
                LayoutParams twoArea0Params = (LayoutParams) twoArea0.getLayoutParams();
                twoArea0Params.width = (int) (17 * UNIT);
                twoArea0.setLayoutParams(twoArea0Params);
                //设置区域2大小
                View twoArea1 = view.findViewById(R.id.two_area1);
                LayoutParams twoArea1Params = (LayoutParams) twoArea1.getLayoutParams();
                twoArea1Params.width = (int) (19 * UNIT);
                twoArea1.setLayoutParams(twoArea1Params);

                tvTitleList.add((TextView) view.findViewById(R.id.tv_two_title0));
                tvTitleList.add((TextView) view.findViewById(R.id.tv_two_title1));

                tvSubTitleList.add((TextView) view.findViewById(R.id.tv_two_subtitle0));
                tvSubTitleList.add((TextView) view.findViewById(R.id.tv_two_subtitle1));

                ivImgList.add((ImageView) view.findViewById(R.id.iv_two0));
                ivImgList.add((ImageView) view.findViewById(R.id.iv_two1));

                ivIconList.add((ImageView) view.findViewById(R.id.iv_two_icon0));
                ivIconList.add((ImageView) view.findViewById(R.id.iv_two_icon1));

                areaList.add(twoArea0);
                areaList.add(twoArea1);

            } else if(size == 3) {
                //根据数量选择布局
                View view = mInflater.inflate(R.layout.view_superfan_head_ad_three_area, this);
                //设置区域0大小
                View threeArea0 = view.findViewById(R.id.three_area0);
                LayoutParams threeArea0Params = (LayoutParams) threeArea0.getLayoutParams();
                threeArea0Params.width = (int) (13 * UNIT);
                threeArea0.setLayoutParams(threeArea0Params);
                //设置区域12大小
                View threeArea12 = view.findViewById(R.id.three_area12);
                LayoutParams threeArea12Params = (LayoutParams) threeArea12.getLayoutParams();
                threeArea12Params.width = (int) (23 * UNIT);
                threeArea12.setLayoutParams(threeArea12Params);

                tvTitleList.add((TextView) view.findViewById(R.id.tv_three_title0));
                tvTitleList.add((TextView) view.findViewById(R.id.tv_three_title1));
                tvTitleList.add((TextView) view.findViewById(R.id.tv_three_title2));

                tvSubTitleList.add((TextView) view.findViewById(R.id.tv_three_subtitle0));
                tvSubTitleList.add((TextView) view.findViewById(R.id.tv_three_subtitle1));
                tvSubTitleList.add((TextView) view.findViewById(R.id.tv_three_subtitle2));

                ivImgList.add((ImageView) view.findViewById(R.id.iv_three0));
                ivImgList.add((ImageView) view.findViewById(R.id.iv_three1));
                ivImgList.add((ImageView) view.findViewById(R.id.iv_three2));

                ivIconList.add((ImageView) view.findViewById(R.id.iv_three_icon0));
                ivIconList.add((ImageView) view.findViewById(R.id.iv_three_icon1));
                ivIconList.add((ImageView) view.findViewById(R.id.iv_three_icon2));

                areaList.add(threeArea0);
                areaList.add(view.findViewById(R.id.three_area1));
                areaList.add(view.findViewById(R.id.three_area2));
            } else {
                //不显示
                setVisibility(View.GONE);
            }
        }
    }
}
