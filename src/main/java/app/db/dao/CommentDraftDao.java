/*
 * Wraps an ORMLite DAO for comment drafts in the shared app database, keyed by an integer cache
 * id. The constructor resolves the DAO once. Every method then issues one query or write through
 * it and lets SQLException reach the caller.
 */
package app.db.dao;

import com.brilatia.aegoo.application.AegonApplication;
import com.j256.ormlite.dao.Dao;

import app.db.AppDatabase;
import app.db.entity.CommentDraft;

import java.sql.SQLException;
import java.util.List;

public class CommentDraftDao {

    private AppDatabase databaseHelper = null;
    private Dao<CommentDraft, Integer> commentDraftDao;

    public CommentDraftDao() throws SQLException {
        if (databaseHelper == null)
            databaseHelper = AppDatabase.getInstance(AegonApplication.getContext());
        commentDraftDao = databaseHelper.getDao(CommentDraft.class);
    }

    public int delete(int cacheId) throws SQLException {
        return commentDraftDao.deleteById(cacheId);
    }

    public int deleteAll() throws SQLException {
        // Loads every row and deletes them as one collection, returning how many were removed.
        return commentDraftDao.delete(
                commentDraftDao.queryForAll()
        );
    }

    public int insertOrUpdate(CommentDraft commentDraft) throws SQLException {
        // Inserts when the id is new, otherwise updates; the number of changed rows is returned.
        return commentDraftDao.createOrUpdate(commentDraft).getNumLinesChanged();
    }

    public List<CommentDraft> queryAll() throws SQLException {
        // Newest first: the second argument false sorts descending on the update-time column.
        return commentDraftDao.queryBuilder()
                .orderBy("_lase_update_time",false)
                .query();
    }

    public int queryAllSize() throws SQLException {
        return commentDraftDao.queryForAll().size();
    }

    public CommentDraft querySingleDraft(int cacheId) throws SQLException {
        // Returns the first draft with that cache id, or null when none matches.
        return commentDraftDao.queryBuilder()
                .where()
                .eq("_cache_id", cacheId)
                .queryForFirst();
    }

}
