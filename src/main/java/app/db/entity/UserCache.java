/*
 * Persists a user's id, nickname and avatar as an ORMLite row keyed by the user id, read-only once
 * constructed.
 */
package app.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user remembered for quick lookup by nickname.
 */
@DatabaseTable(tableName = "user_cache")
public class UserCache {
    /**
     * The user's own id is the primary key, not a generated one, so there is one row per user.
     */
    @DatabaseField(columnName = "_id", id = true)
    private long id;
    @DatabaseField(columnName = "_nick_name")
    private String nickName;
    @DatabaseField(columnName = "_avatar")
    private String avatar;

    public UserCache() {
    }

    public UserCache(long id, String nickName, String avatar) {
        this.id = id;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
