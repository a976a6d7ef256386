/*
 * Static helpers for comment records not yet uploaded, each building a fresh dao on the shared
 * database. Failures are printed and reported as null or 0 instead of being thrown, so callers
 * must check the result.
 */
package app.db.dao;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.db.table.CommentInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.db.AppDatabase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentInfoDao extends BaseDao<CommentInfo> {
    private static final String TAG = "h";

    public CommentInfoDao(Class clazz) throws SQLException {
        super(clazz);
    }

    public static Dao.CreateOrUpdateStatus createOrUpdateCommentInfo(
            CommentInfo commentInfo) {
        // Null input returns null without opening a dao, the same value a failed write returns.
        if (commentInfo == null) {
            return null;
        }
        try {
            return new CommentInfoDao(CommentInfo.class).createOrUpdate(commentInfo);
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static int deleteCommentInfo(CommentInfo commentInfo) {
        // Returns 0 both for null input and on SQLException, so 0 cannot tell a failure from a
        // missing row.
        if (commentInfo == null) {
            return 0;
        }
        try {
            return new CommentInfoDao(CommentInfo.class).delete(commentInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<CommentInfo> queryCommentById(String commentId) {
        try {
            BaseDao<CommentInfo> dao = new CommentInfoDao(CommentInfo.class);
            // The map pairs column names with the values to match: the pending upload state and
            // the given comment id.
            Map<String, Object> cMap = new HashMap<>();
            cMap.put("comment_upload_state", "not_upload");
            cMap.put("comment_id", commentId);
            QueryBuilder<CommentInfo, String> queryBuilder = dao.queryBuilder(cMap);
            return queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // null, not an empty list, is what a failed query returns.
        return null;
    }


    public static List<CommentInfo> queryCommentInfos() {

        try {
            BaseDao<CommentInfo> dao = new CommentInfoDao(CommentInfo.class);
            Map<String, Object> cMap = new HashMap<>();
            // Only the upload-state filter is set here, so pending comments come back regardless
            // of id.
            cMap.put("comment_upload_state", "not_upload");
            QueryBuilder<CommentInfo, String> queryBuilder = dao.queryBuilder(cMap);
            return queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AppDatabase getHelper() {
        return AppDatabase.getInstance(AegonApplication.getContext());
    }
}
