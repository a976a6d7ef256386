/*
 * Zips a temporary folder holding a top-level file and a file in a subfolder under the entry name
 * "logs", unzips it into a second folder and checks both contents come back under logs/.
 */
package app.devicestats;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A folder zipped under a parent name unzips to the same files under that name. */
@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipGivesTheFilesBack() throws Exception {
        File source = tmp.newFolder("crash");
        Files.write(new File(source, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        new File(source, "sub").mkdirs();
        Files.write(new File(source, "sub/b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));
        // The out/ folder of the target has not been created, so zip has to make the target's
        // missing parent folders itself.
        File zip = new File(tmp.getRoot(), "out/logs.zip");
        // The third argument takes the place of the source folder's own name "crash", so the
        // entries come back as logs/a.txt and logs/sub/b.txt.
        ZipHelper.zip(zip, source, "logs");

        File target = tmp.newFolder("unzipped");
        ZipHelper.unzip(zip.getPath(), target.getPath());
        assertEquals("first", new String(Files.readAllBytes(new File(target, "logs/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(target, "logs/sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }
}
