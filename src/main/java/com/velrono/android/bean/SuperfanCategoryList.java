/*
 * Parses a category-page response into two category lists, an int array of positions, tabs and
 * attributes, filling the receiving instance and returning it. Each array is read only when
 * present and non-empty, so its field otherwise keeps its earlier value, which is null on a new
 * object. The versionStyle value goes into a static field, so it is shared by all instances and
 * outlives the parsed object.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanCategoryList extends JsonDataObject implements Serializable
{
    private static final long serialVersionUID = 2133718535370968243L;
    private List<SuperfanCategoryBean> cats; // 标签（二级标签页）
    private List<SuperfanCategoryBean> additionalCats; // 附加的标签，与上参数（cats）重复了。
    private int[] pos; // 品牌推荐位
    private List<TabBean> tabs; //标签页
    private List<AttributeBean> attributes;
    /**
     * Static and mutable: each parse with a non-empty versionStyle overwrites it, and a parse
     * without one leaves the last value in place.
     */
    public static String versionStyle;
    /**
     * BRAND_STYLE_A and BRAND_STYLE_B are fixed style strings; nothing in this class compares
     * versionStyle with them.
     */
    public static final String BRAND_STYLE_A = "a";
    public static final String BRAND_STYLE_B = "b";

    public SuperfanCategoryList()
    {
        super();
    }

    public SuperfanCategoryList(String jsonStr) throws HttpException
    {
        super(jsonStr);
    }

    public SuperfanCategoryList(JSONObject jsonObj) throws HttpException
    {
        super(jsonObj);
    }

    @Override
    public SuperfanCategoryList initFromJsonObject(JSONObject jsonObj) throws HttpException
    {
        SuperfanCategoryList categoryList = null;
        if (jsonObj == null)
            categoryList = null;
        else
        {
            categoryList = this;
            String brandstyle = jsonObj.optString("versionStyle");
            if (!TextUtils.isEmpty(brandstyle))
                versionStyle = brandstyle;
            JSONArray catsArr = jsonObj.optJSONArray("cats");
            // Each entry is built once and shared by both lists. additionalCats receives every
            // entry, and cats receives only those whose style is empty or differs from additional,
            // ignoring case. For styles empty, additional, ADDITIONAL and x, cats gets the first
            // and last entries while additionalCats gets all four.
            if (catsArr != null && catsArr.length() > 0)
            {
                cats = new ArrayList<SuperfanCategoryBean>();
                additionalCats = new ArrayList<SuperfanCategoryBean>();
                for (int i = 0; i < catsArr.length(); i++)
                {
                    SuperfanCategoryBean scb = new SuperfanCategoryBean(catsArr.optJSONObject(i));
                    additionalCats.add(scb);
                    String style = scb.getStyle();
                    if (TextUtils.isEmpty(style) ||  !style.equalsIgnoreCase(SuperfanCategoryBean.STYLE_ADDITIONAL))
                        cats.add(scb);
                    
                }
            }

            JSONArray posArr = jsonObj.optJSONArray("pos");
            if (posArr != null && posArr.length() > 0)
            {
                // optInt yields 0 for an entry that is not a number, so an array of 3, the string
                // x and 5 becomes 3, 0, 5.
                pos = new int[posArr.length()];
                for (int i = 0; i < posArr.length(); i++)
                {
                    pos[i] = posArr.optInt(i);
                }
            }
            JSONArray tabArr = jsonObj.optJSONArray("tabs");
            if (tabArr != null && tabArr.length() > 0)
            {
                tabs = new ArrayList<TabBean>();
                for (int i = 0; i < tabArr.length(); i++)
                {
                    // optJSONObject gives null for a non-object entry, and that null is handed to
                    // the TabBean constructor; the attributes loop below does the same with
                    // AttributeBean.
                    tabs.add(new TabBean(tabArr.optJSONObject(i)));
                }
            }
            
            JSONArray attributeArr = jsonObj.optJSONArray("attributes");
            if (attributeArr != null && attributeArr.length() > 0)
            {
                attributes = new ArrayList<AttributeBean>();
                for (int i = 0; i < attributeArr.length(); i++)
                {
                    attributes.add(new AttributeBean(attributeArr.optJSONObject(i)));
                }
            }
        }
        return categoryList;

    }

    public List<SuperfanCategoryBean> getCats()
    {
        return cats;
    }

    public void setCats(List<SuperfanCategoryBean> cats)
    {
        this.cats = cats;
    }

    public List<SuperfanCategoryBean> getAdditionalCats()
    {
        return additionalCats;
    }

    public void setAdditionalCats(List<SuperfanCategoryBean> additionalCats)
    {
        this.additionalCats = additionalCats;
    }

    public int[] getPos()
    {
        return pos;
    }
    
    public void setPos(int[] pos)
    {
        this.pos = pos;
    }

    public List<TabBean> getTabs()
    {
        return tabs;
    }

    public void setTabs(List<TabBean> tabs)
    {
        this.tabs = tabs;
    }

    public List<AttributeBean> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(List<AttributeBean> attributes)
    {
        this.attributes = attributes;
    }

}
