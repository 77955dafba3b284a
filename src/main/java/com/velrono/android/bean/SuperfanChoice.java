/*
 * Holds a named link, its name and link strings, read from a JSON object, with value equality on
 * both strings so two choices with the same name and link compare equal.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanChoice extends JsonDataObject implements Serializable
{
    private static final long serialVersionUID = 6818775827012450595L;
    
    private String name;

    private String link;

    public SuperfanChoice()
    {
        super();
    }

    public SuperfanChoice(String jsonStr) throws HttpException
    {
        super(jsonStr);
    }

    public SuperfanChoice(JSONObject jsonObj) throws HttpException
    {
        super(jsonObj);
    }

    /**
     * Returns null for a null object, otherwise this instance with name and link set, each an
     * empty string when its key is missing.
     */
    @Override
    public SuperfanChoice initFromJsonObject(JSONObject jsonObj) throws HttpException
    {
        SuperfanChoice choice = null;
        if (jsonObj == null)
            choice = null;
        else
        {
            choice = this;
            choice.name = jsonObj.optString("name");
            choice.link = jsonObj.optString("link");
        }
        return choice;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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
        // instanceof also accepts subclasses, so a subclass instance with the same name and link
        // counts as equal.
        if (!(o instanceof SuperfanChoice))
        {
            return false;
        }
        SuperfanChoice another = (SuperfanChoice) o;
        // Equality rests on Utils.isStringEqual for both link and name; a difference in either one
        // returns false.
        if (Utils.isStringEqual(link, another.link) && Utils.isStringEqual(name, another.name))
        {
            return true;
        }
        return false;
    }
}
