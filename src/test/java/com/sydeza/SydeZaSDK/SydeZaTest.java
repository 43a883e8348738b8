/*
 * Covers the SDK's campaign service and archive helpers. One test advances the main looper in
 * small steps to time the service's repeating broadcast and to check that destroy stops it. The
 * other builds a gzipped tar on disk, unpacks it with ArchiveUtils and checks paths, directories
 * and the skipped ../ entry. It then turns the unpacked files, or a JSON object, into the json/lua
 * map built by SydeZaUtils.
 */
package com.sydeza.SydeZaSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sydeza.SydeZaSDK.services.SydeZaCampaignService;
import com.sydeza.SydeZaSDK.utils.ArchiveUtils;
import com.sydeza.SydeZaSDK.utils.SydeZaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SydeZaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void serviceBroadcastsTheLaunchUpdateAtItsDelayUntilDestroyed() {
        ServiceController<SydeZaCampaignService> service = Robolectric.buildService(SydeZaCampaignService.class).create().startCommand(0, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Nothing is sent after 15 ms but one broadcast is sent at 16 ms, so the first update
        // fires at 16 ms.
        looper.idleFor(15, TimeUnit.MILLISECONDS);
        assertEquals(0, broadcasts().size());
        looper.idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(1, broadcasts().size());
        assertEquals(SydeZaCampaignService.BROADCAST_ACTION, broadcasts().get(0).getAction());
        assertTrue(broadcasts().get(0).getBooleanExtra("mlLaunchUpdate", false));
        // 32 ms more brings the count to three, one broadcast every 16 ms (at 16, 32 and 48 ms).
        looper.idleFor(32, TimeUnit.MILLISECONDS);
        assertEquals(3, broadcasts().size());
        service.destroy();
        // A whole second after destroy adds nothing, so destroying the service stops the repeat.
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals(3, broadcasts().size());
    }

    private static void put(TarArchiveOutputStream tar, String name, String text) throws Exception {
        TarArchiveEntry entry = new TarArchiveEntry(name);
        // The size comes from the string length, which equals the UTF-8 byte count only for ASCII
        // text like the texts used here.
        entry.setSize(text.length());
        tar.putArchiveEntry(entry);
        tar.write(text.getBytes("UTF-8"));
        tar.closeArchiveEntry();
    }

    @Test
    public void campaignArchiveUnpacksAndMapsItsScripts() throws Exception {
        File gz = tmp.newFile("campaign.tar.gz");
        TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(gz)));
        String[] names = {"c/", "c/main.json", "c/script.lua", "c/old/", "c/old/main.json"};
        // A null text marks a directory entry.
        String[] texts = {null, "{\"a\":1}", "print(1)", null, "{\"old\":1}"};
        for (int i = 0; i < names.length; i++) {
            if (texts[i] == null) {
                tar.putArchiveEntry(new TarArchiveEntry(names[i]));
                tar.closeArchiveEntry();
            } else {
                put(tar, names[i], texts[i]);
            }
        }
        // This entry would resolve to tmp/escape.txt, outside out; it must be left out of the
        // returned list and never written.
        put(tar, "../escape.txt", "x");
        tar.close();
        File out = tmp.newFolder("out");

        // unGzip yields the tar file, which unTarFile extracts into out, returning the files in
        // archive order.
        List files = ArchiveUtils.unTarFile(ArchiveUtils.unGzip(gz, out), out);
        assertEquals(names.length, files.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(new File(out, names[i]), files.get(i));
            assertEquals(texts[i] == null, new File(out, names[i]).isDirectory());
        }
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());

        // Contents are grouped by kind; main.json holds the top-level c/main.json text, not the
        // one from c/old.
        HashMap map = SydeZaUtils.constructMLFileMap(files);
        assertEquals("{\"a\":1}", ((HashMap) map.get("json")).get("main.json"));
        assertEquals("print(1)", ((HashMap) map.get("lua")).get("script.lua"));
        // Keys json and lua become main.json and script.lua; when lua is missing the result is an
        // empty map.
        map = SydeZaUtils.constructMLFileMapJSON(new JSONObject().put("json", "{}").put("lua", "x()"));
        assertEquals(Arrays.asList("{}", "x()"), Arrays.asList(((HashMap) map.get("json")).get("main.json"), ((HashMap) map.get("lua")).get("script.lua")));
        assertTrue(SydeZaUtils.constructMLFileMapJSON(new JSONObject().put("json", "{}")).isEmpty());
    }
}
