/*
 * Checks the label and enabled state that DownloadButtonHelper.bindButtonState gives one Button
 * for a missing record, an unavailable record, an app not installed, the same version installed
 * and an older version installed. Installed apps are put into Robolectric's shadow PackageManager,
 * and each case reads the label back as text and compares it with a string resource or with the
 * record's own text.
 */
package app.download.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.g.c.a.ContentRecord;

/** bindButtonState: which act the button offers for a record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test binds a fresh Button.
     */
    private final Button button = new Button(context);

    private ContentRecord record(String packageName, String versionCode) {
        ContentRecord record = new ContentRecord();
        // The package name goes into the record's hint field; the install cases show the helper
        // matches installed apps by it.
        record.hint = packageName;
        record.versionCode = versionCode;
        return record;
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The installed version is compared with the record's versionCode string: installed 3 with
        // "3" gives one label, installed 3 with "4" another.
        info.setLongVersionCode(versionCode);
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private String bind(ContentRecord record) {
        // The three boolean flags are the same in every case, so only the record decides the
        // outcome.
        DownloadButtonHelper.bindButtonState(context, button, record, false, true, true);
        return button.getText().toString();
    }

    @Test
    public void noRecordDisablesTheDownloadButton() {
        // A null record shows the same label as a record whose app is not installed, but the
        // button is disabled.
        assertEquals(context.getString(2131821114), bind(null));
        assertFalse(button.isEnabled());
    }

    @Test
    public void unavailableRecordShowsItsText() {
        ContentRecord record = record("org.example.gone", "1");
        record.unavailable = true;
        record.unavailableText = "Not in your region";
        assertEquals("Not in your region", bind(record));
        assertFalse(button.isEnabled());
    }

    @Test
    public void notInstalledOffersDownload() {
        assertEquals(context.getString(2131821114), bind(record("org.example.notes", "3")));
        assertTrue(button.isEnabled());
    }

    @Test
    public void sameVersionInstalledOpens() {
        install("org.example.same", 3);
        assertEquals(context.getString(2131821393), bind(record("org.example.same", "3")));
    }

    @Test
    public void newerVersionOffersUpdate() {
        install("org.example.older", 3);
        assertEquals(context.getString(2131821849), bind(record("org.example.older", "4")));
    }
}
