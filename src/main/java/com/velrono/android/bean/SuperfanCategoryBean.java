/*
 * Holds one category entry (id, name, short name, two icon strings, an ad position string and a
 * style) read from a JSON object. initFromJsonObject fills the receiving instance through its
 * setters and returns it. SuperfanCategoryList uses the style value and STYLE_ADDITIONAL to decide
 * which entries go into its main category list.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanCategoryBean extends JsonDataObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Compared case-insensitively against style by SuperfanCategoryList; an entry with this style
     * is kept out of that list's cats.
     */
    public static final String STYLE_ADDITIONAL = "additional";

    private String name;
    private int id;
    private String shortName;

    /**
     * JSON key names; as non-static final fields, each instance holds its own reference to these
     * constant strings.
     */
    private final String ID_KEY = "id";
    private final String NAME_KEY = "name";
    private final String SHORT_NAME_KEY = "shortName";
    private final String DEFAULTICON = "defaultIcon";
    private final String SELECTEDICON = "selectedIcon";
    private final String ADPOS = "adPos";
    private final String STYLE = "style";

    private String defaultIcon;
    private String selectedIcon;
    private String adPos;
    private String style;

    public SuperfanCategoryBean()
    {
        super();
    }

    public SuperfanCategoryBean(String jsonStr) throws HttpException
    {
        super(jsonStr);
    }

    public SuperfanCategoryBean(JSONObject jsonObj) throws HttpException
    {
        super(jsonObj);
    }

    /**
     * Returns null for a null object, otherwise this instance. A missing id becomes -1 rather than
     * 0, so an entry without an id can be told apart from one whose id is 0, and missing strings
     * become empty strings. Any exception thrown while filling is printed and rethrown as an
     * HttpException carrying MSG_DATA_FORMAT_ERROR, so callers see one exception type.
     */
    @Override
    public SuperfanCategoryBean initFromJsonObject(JSONObject jsonObj) throws HttpException
    {
        SuperfanCategoryBean bean = null;
        if (jsonObj == null)
            bean = null;
        else
            try
            {
                bean = this;
                bean.setId(jsonObj.optInt(ID_KEY, -1));
                bean.setName(jsonObj.optString(NAME_KEY));
                bean.setShortName(jsonObj.optString(SHORT_NAME_KEY));
                bean.setDefaultIcon(jsonObj.optString(DEFAULTICON));
                bean.setSelectedIcon(jsonObj.optString(SELECTEDICON));
                bean.setAdPos(jsonObj.optString(ADPOS));
                bean.setStyle(jsonObj.optString(STYLE));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
            }

        return bean;

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getDefaultIcon()
    {
        return defaultIcon;
    }

    public void setDefaultIcon(String defaultIcon)
    {
        this.defaultIcon = defaultIcon;
    }

    public String getSelectedIcon()
    {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon)
    {
        this.selectedIcon = selectedIcon;
    }

    public String getAdPos()
    {
        return adPos;
    }

    public void setAdPos(String adPos)
    {
        this.adPos = adPos;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }
}
