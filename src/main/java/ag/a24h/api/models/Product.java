/*
 * Common record for programs and videos as Gson fills them from the server, with identity, name
 * and image lookup for the lists.
 */
package ag.a24h.api.models;

import ag.a24h.api.models.system.Countrie;
import ag.common.data.DataObject;

import java.io.Serializable;

/** What programs and videos share: names, descriptions, ratings, images. */
public class Product extends DataObject {
    public long id;
    public String name;
    public String description;
    public String shortDescription;
    public String year;
    public int age;
    public float ratingIMDB;
    public float ratingKinopoisk;
    public Countrie[] countries;
    public Image[] images;

    public static class Image implements Serializable {
        public String type;
        public String src;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The src of the first image of that type (e.g. "cover", "poster"), or null. */
    public String getImage(String type) {
        // Null images gives null; type must not be null. Example: with images [poster, cover,
        // cover], getImage("cover") answers the src of the second entry.
        if (images != null)
            for (Image i : images)
                if (type.equals(i.type)) return i.src;
        return null;
    }
}
