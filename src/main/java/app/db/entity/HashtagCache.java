/*
 * Persists a hashtag as an ORMLite row keyed by its string id, with its name, type code, color,
 * two descriptions and two image URLs. Objects are built whole by the constructor and only read
 * afterwards, as there are no setters.
 */
package app.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A hashtag remembered for the local part of the hashtag search; type tells how the user came by
 * it (HashtagType).
 */
@DatabaseTable(tableName = "hashtag_cache")
public class HashtagCache {
    /**
     * The primary key is supplied by the caller rather than generated, so the table holds one row
     * per id.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField(columnName = "_name")
    private String name;
    @DatabaseField(columnName = "_type")
    private int type;
    @DatabaseField(columnName = "_color")
    private String color;
    @DatabaseField(columnName = "_description")
    private String description;
    @DatabaseField(columnName = "_description_short")
    private String descriptionShort;
    @DatabaseField(columnName = "_thumbnail_url")
    private String thumbnailUrl;
    @DatabaseField(columnName = "_original_url")
    private String originalUrl;

    /**
     * ORMLite needs a no-argument constructor to create objects when it reads rows, and it then
     * fills the fields from the columns.
     */
    public HashtagCache() {
    }

    /**
     * The argument order follows the fields; description and descriptionShort, and thumbnailUrl
     * and originalUrl, are neighbouring strings that are easy to swap at a call site.
     */
    public HashtagCache(String id, String name, int type, String color, String description,
                        String descriptionShort, String thumbnailUrl, String originalUrl) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.color = color;
        this.description = description;
        this.descriptionShort = descriptionShort;
        this.thumbnailUrl = thumbnailUrl;
        this.originalUrl = originalUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }
}
