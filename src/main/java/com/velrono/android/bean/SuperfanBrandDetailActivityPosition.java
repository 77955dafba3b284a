/*
 * Holds one activity entry of a brand detail page, read from a JSON object: an id, a name,
 * optional time info and action objects, and a list of images. initFromJsonObject fills the
 * receiving instance in place and returns it, building nested TimeInfoBean, SuperfanActionBean and
 * MainImage objects from their sub-objects. The nested MainImage class follows the same
 * fill-and-return pattern for a single image's url and size strings.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanBrandDetailActivityPosition extends JsonDataObject implements Serializable
{
    private int id;
    private String name;
    private TimeInfoBean timeInfo;
    /**
     * Null until initFromJsonObject sees a mainImgs array or setMainImgs is called; an empty JSON
     * array yields an empty list rather than null.
     */
    private List<MainImage> mainImgs;
    private SuperfanActionBean action;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public TimeInfoBean getTimeInfo()
    {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo)
    {
        this.timeInfo = timeInfo;
    }

    public List<MainImage> getMainImgs()
    {
        return mainImgs;
    }

    public void setMainImgs(List<MainImage> mainImg)
    {
        this.mainImgs = mainImg;
    }

    public SuperfanActionBean getAction()
    {
        return action;
    }

    public void setAction(SuperfanActionBean action)
    {
        this.action = action;
    }

    @Override
    public String toString()
    {
        return "SuperfanBrandDetailActivities [id=" + id + ", name=" + name + ", timeInfo=" + timeInfo + ", mainImg=" + mainImgs + ", action=" + action + "]";
    }

    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = 4896232625686514948L;

    public SuperfanBrandDetailActivityPosition()
    {
        super();
    }

    public SuperfanBrandDetailActivityPosition(String jsonStr) throws HttpException
    {
        super(jsonStr);
    }

    public SuperfanBrandDetailActivityPosition(JSONObject jsonObj) throws HttpException
    {
        super(jsonObj);
    }

    /**
     * Returns null for a null object, and otherwise this instance with its fields overwritten.
     * Missing keys give id 0 and an empty-string name through optInt and optString. timeInfo and
     * action are only assigned when a sub-object is present, so an absent key keeps whatever those
     * fields held before.
     */
    @Override
    public SuperfanBrandDetailActivityPosition initFromJsonObject(JSONObject jsonObj)
                    throws HttpException
    {
        SuperfanBrandDetailActivityPosition activities = null;
        if (jsonObj == null)
            activities = null;
        else
        {
            activities = this;
            activities.id = jsonObj.optInt("id");
            activities.name = jsonObj.optString("name");

            JSONObject timeInfoObj = jsonObj.optJSONObject("timeInfo");
            if (timeInfoObj != null)
                activities.timeInfo = new TimeInfoBean(timeInfoObj);

            JSONObject actionObj = jsonObj.optJSONObject("action");
            if (actionObj != null)
                activities.action = new SuperfanActionBean(actionObj);
            
            // Each call with a present array replaces the list with a fresh one in array order;
            // for example, one element with url a, w 10 and h 20 gives a one-item list whose
            // MainImage has url a, w 10 and h 20.
            JSONArray mainImgs = jsonObj.optJSONArray("mainImgs");
            if(mainImgs != null)
            {
                activities.mainImgs = new ArrayList<MainImage>();
                for(int i = 0; i < mainImgs.length(); i++)
                {
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is passed on to the MainImage constructor.
                    activities.mainImgs.add(new MainImage(mainImgs.optJSONObject(i)));
                }
            }

        }

        return activities;
    }

    /**
     * One image of an activity entry, with url, w, h and md5 kept as strings exactly as read, so
     * callers parse any numbers themselves.
     */
    public static class MainImage extends JsonDataObject implements Serializable
    {

        private String url;
        private String w;
        private String h;
        private String md5;

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getW()
        {
            return w;
        }

        public void setW(String w)
        {
            this.w = w;
        }

        public String getH()
        {
            return h;
        }

        public void setH(String h)
        {
            this.h = h;
        }

        public String getMd5()
        {
            return md5;
        }

        public void setMd5(String md5)
        {
            this.md5 = md5;
        }

        @Override
        public String toString()
        {
            return "mainImage [url=" + url + ", w=" + w + ", h=" + h + ", md5=" + md5 + "]";
        }

        private static final long serialVersionUID = -6899526671514121760L;

        public MainImage()
        {
            super();
        }

        public MainImage(String jsonStr) throws HttpException
        {
            super(jsonStr);
        }

        public MainImage(JSONObject jsonObj) throws HttpException
        {
            super(jsonObj);
        }

        /**
         * Fills url, h and w from the object, with empty strings for absent keys, and returns
         * this, or returns null for a null object; md5 is not read here and is only filled through
         * setMd5.
         */
        @Override
        public MainImage initFromJsonObject(JSONObject jsonObj) throws HttpException
        {
            MainImage mainImage = null;

            if (jsonObj == null)
            {
                mainImage = null;
            }
            else
            {
                mainImage = this;
                mainImage.url = jsonObj.optString("url");
                mainImage.h = jsonObj.optString("h");
                mainImage.w = jsonObj.optString("w");

            }
            return mainImage;
        }

    }

}
