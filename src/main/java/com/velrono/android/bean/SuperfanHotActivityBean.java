/*
 * Holds a titled group of activities: a name, a background color string and a list of ActivityBean
 * entries, read from a JSON object into the receiving instance. equals compares all three, using
 * Utils helpers for the strings and the list.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanHotActivityBean extends JsonDataObject implements Serializable
{
    private static final long serialVersionUID = 8846124365705121092L;
    private String name;
    private String bgColor;
    private List<ActivityBean> groups;

    public SuperfanHotActivityBean()
    {
        super();
    }

    public SuperfanHotActivityBean(String jsonObjStr) throws HttpException
    {
        super(jsonObjStr);
    }

    public SuperfanHotActivityBean(JSONObject jsonObj) throws HttpException
    {
        super(jsonObj);
    }

    @Override
    public SuperfanHotActivityBean initFromJsonObject(JSONObject jsonObj) throws HttpException
    {
        SuperfanHotActivityBean bean = null;
        if (jsonObj == null)
            bean = null;
        else
        {
            bean = this;
            bean.name = jsonObj.optString("name");
            // When the bgColor key is absent, the color falls back to #000000 rather than to an
            // empty string.
            bean.bgColor = jsonObj.optString("bgColor", "#000000");
            JSONArray groupsArray = jsonObj.optJSONArray("groups");
            // groups is created only for a non-empty array; an absent or empty array leaves it as
            // before, which is null on a new object, so callers must handle a null list.
            if (groupsArray != null && groupsArray.length() > 0)
            {
                bean.groups = new ArrayList<ActivityBean>();
                for (int i = 0; i < groupsArray.length(); i++)
                {
                    // A non-object entry gives null from optJSONObject, and that null is passed on
                    // to the ActivityBean constructor.
                    bean.groups.add(new ActivityBean(groupsArray.optJSONObject(i)));
                }
            }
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

    public String getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(String bgColor)
    {
        this.bgColor = bgColor;
    }

    public List<ActivityBean> getGroups()
    {
        return groups;
    }

    public void setGroups(List<ActivityBean> groups)
    {
        this.groups = groups;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof SuperfanHotActivityBean))
        {
            return false;
        }
        SuperfanHotActivityBean another = (SuperfanHotActivityBean) o;
        // Name and background color are checked first, so the group comparison through
        // Utils.isListEqual runs only when both strings match.
        if (!Utils.isStringEqual(name, another.name) || !Utils.isStringEqual(bgColor, another.bgColor))
        {
            return false;
        }
        if (!Utils.isListEqual(groups, another.groups))
        {
            return false;
        }
        return true;
    }
}
