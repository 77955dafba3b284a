package com.velrono.android.fragment;

/**
 * "今日上新"品牌页在 b 版式（SuperfanCategoryList.versionStyle == "b"）下的 fragment。
 * 取数、分页、品牌卡片和点击都与 BrandsFragment 相同；b 版式的品牌卡片（BrandView2）由
 * BrandsAdapter 按 versionStyle 选用。
 */
public class SuperfanBrandsPagerFragment extends BrandsFragment {
}
