/*
 * Tests archive extraction in ZipFile and text-asset reading in SUtils, using files built in a
 * temporary folder. zip() writes names ending in '/' as empty entries and gives every other entry
 * the same text. assertExtracted checks the layout that each of the three extraction calls must
 * produce.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import com.solsatra.android.ANMP.GloftR2HM.installer.utils.PackFile;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void zip(File file, String text, String... names) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            // Names ending in '/' are left without data so they act as folder entries.
            if (!name.endsWith("/")) {
                zip.write(text.getBytes("UTF-8"));
            }
            zip.closeEntry();
        }
        zip.close();
    }

    static void assertExtracted(File dir) throws Exception {
        assertTrue(new File(dir, "dir").isDirectory());
        assertEquals("x", new String(Files.readAllBytes(new File(dir, "dir/a.txt").toPath()), "UTF-8"));
        assertEquals("x", new String(Files.readAllBytes(new File(dir, "sub/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void archivesWithFoldersExtractWhole() throws Exception {
        File pack = tmp.newFolder("pack");
        // 'dir' is listed as its own entry, while 'sub' appears only inside a file path, so both
        // ways a folder can arise are covered.
        zip(new File(pack, "p.zip"), "x", "dir/", "dir/a.txt", "sub/b.txt");
        // unZip2 takes the folder and the file name separately and extracts into a subfolder that
        // does not exist yet; it succeeds with null as the last argument.
        assertTrue(ZipFile.unZip2(pack.getPath(), "p.zip", pack.getPath() + "/two", null));
        assertExtracted(new File(pack, "two"));
        assertTrue(ZipFile.extract(pack.getPath() + "/p.zip", pack.getPath() + "/three"));
        assertExtracted(new File(pack, "three"));
        // A missing archive returns false instead of throwing.
        assertFalse(ZipFile.extract(pack.getPath() + "/none.zip", pack.getPath() + "/three"));
        // Given a PackFile, unZip extracts into the pack folder beside the archive and then
        // deletes the archive, as the next two asserts show.
        assertTrue(ZipFile.unZip(new PackFile("p.zip", "pack"), tmp.getRoot().getPath()));
        assertExtracted(pack);
        assertFalse(new File(pack, "p.zip").exists());
    }

    @Test
    public void textAssetKeepsItsLastLine() throws Exception {
        // An apk is a zip, so its assets/ entry becomes an asset once the path is added to an
        // AssetManager.
        File apk = tmp.newFile("text.apk");
        zip(apk, "one\ntwo", "assets/lines.txt");
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // SUtils reads through a shared static context. It is swapped for one that returns these
        // assets and restored in finally, so later tests see the original.
        Context before = SUtils.getContext();
        SUtils.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public AssetManager getAssets() {
                return assets;
            }
        });
        try {
            // The text has no trailing newline, and its last line 'two' must still be returned.
            assertArrayEquals(new String[] {"one", "two"}, SUtils.readTextFile("lines.txt", "UTF-8"));
        } finally {
            SUtils.setContext(before);
        }
    }
}
