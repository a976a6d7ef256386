/*
 * Sends two events through EventSender and walks LogEventDao through the upload cycle: both wait
 * in the table in send order with the sender's version code, marking one uploaded leaves one
 * pending, deleting pending rows leaves the uploaded one, and deleting what is left empties the
 * table.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.dao.LogEventDao;
import app.db.model.LogEvent;
import app.eventlog.EventSender;

/** EventSender stores events in logInfo; LogEventDao reads the ones waiting to be sent. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTableTest {

    @After
    public void closeDatabase() {
        // AppDatabase is a process-wide singleton; closing it gives the next test a fresh database.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void sentEventsWaitInTheTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(EventSender.send(context, "screen", "{\"screen\":\"Home\"}"));
        assertTrue(EventSender.send(context, "button_click", "{\"id\":\"share\"}"));

        LogEventDao dao = new LogEventDao(context);
        assertEquals(2, dao.countOf());
        List<LogEvent> waiting = dao.queryForLimit(0, 20);
        assertEquals(2, waiting.size());
        assertEquals("screen", waiting.get(0).getType());
        assertEquals(EventSender.VERSION_CODE, waiting.get(0).getVersionCode());

        // With the first row, screen, marked uploaded, only the button_click row stays pending;
        // deleteUnUpload removes it, so one row remains.
        dao.updateUpload(waiting.subList(0, 1));
        assertEquals(1, dao.queryUnUpload().size());
        assertTrue(dao.deleteUnUpload());
        assertEquals(1, dao.countOf());
        // delete returns the number of rows it removed.
        assertEquals(1, dao.delete(dao.queryForLimit(0, 20)));
        assertEquals(0, dao.countOf());
    }
}
