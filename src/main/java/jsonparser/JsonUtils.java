package jsonparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import object.AdObject;

public class JsonUtils
{
    /**
     * JsonUtils.parseAds, reads the backend's reply: a JSON array of ads with title, id_developer,
     * package_name, image, description and active.
     * @return the ads, or an empty list when the reply can't be read.
     */
    public static ArrayList<AdObject> parseAds(String response)
    {
        ArrayList<AdObject> ads = new ArrayList<AdObject>();
        try
        {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject ad = array.getJSONObject(i);
                // getString throws when a key is missing, so one incomplete ad empties the whole
                // result. The advertising ID and country code start empty.
                AdObject adObject = new AdObject(ad.getString("title"), ad.getString("id_developer"), ad.getString("package_name"),
                        ad.getString("image"), ad.getString("description"), "", "");
                // optBoolean gives false for a missing flag, unlike AdObject's default of true.
                adObject.setActive(ad.optBoolean("active"));
                ads.add(adObject);
            }
        }
        catch (JSONException e)
        {
            // Drops ads parsed before the bad one, so the result is all or nothing.
            ads.clear();
        }
        return ads;
    }
}
