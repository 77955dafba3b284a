/*
 * Wraps the list of hint entries. The list is stored by reference and stays null until
 * setContentList is called.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝收藏（马上领）提示的全部内容
 */
public class TaobaoHintBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TaobaoFavHintContentBean> contentList;

    public List<TaobaoFavHintContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<TaobaoFavHintContentBean> contentList) {
        this.contentList = contentList;
    }
}
