/*
 * Each pair round-trips one field: the from method yields the stored column value, and the to
 * method rebuilds the object. Null headers and intents stay null in both directions.
 */
package app.components.downloader.data.dao.converter;

import android.content.Intent;

import androidx.room.TypeConverter;

import app.downloader.data.status.DownloadStatus;
import app.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;

/** Column forms of the downloader's task fields: status code, epoch millis, JSON, intent URI. */
public class DownloadTaskConverters {
    @TypeConverter
    public int fromStatus(DownloadStatus status) {
        return status.code;
    }

    @TypeConverter
    public DownloadStatus toStatus(int code) {
        return DownloadStatus.fromCode(code);
    }

    @TypeConverter
    public long fromDate(Date date) {
        return date.getTime();
    }

    @TypeConverter
    public Date toDate(long time) {
        return new Date(time);
    }

    @TypeConverter
    public String fromHeaders(Map<String, String> headers) {
        return headers == null ? null : JsonUtils.toJson(headers);
    }

    @TypeConverter
    public Map<String, String> toHeaders(String json) {
        // The anonymous TypeToken carries the Map<String, String> types through erasure, so keys
        // and values come back as strings.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }

    @TypeConverter
    public String fromIntent(Intent intent) {
        return intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    @TypeConverter
    public Intent toIntent(String uri) {
        try {
            return uri == null ? null : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
