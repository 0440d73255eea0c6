/*
 * Tests the persistence of CacheKit. Values written through CoreKit's CacheKit are read back
 * through a newly constructed CacheKit, whose memory cache starts empty, so the value has to come
 * from the database. The timed reads check that a value's age is measured from its stored row. The
 * Turkish-locale test checks that an object round-trips under another default locale. The last
 * test checks that each key keeps one row and that rows older than a year are removed. useThisApp
 * points CoreKit at this test's application before each test.
 */
package com.ixvoro.android.kit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvoro.android.kit.tool.sqlite.DataSource;
import com.ixvoro.android.kit.tool.sqlite.DataSourceManager;

import host.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** The key-value cache over the memory cache and the DataSourceLite database. */
@RunWith(AppTestRunner.class)
public class CacheKitTest {

    @Before
    public void useThisApp() {
        KitContext.use(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valueWrittenIsReadBackAfterARestart() {
        // A random key per test keeps rows that earlier runs left in the database from matching.
        String key = "servers-" + UUID.randomUUID();
        CoreKit.getInstance().getCacheKit().writeCache(key, Arrays.asList("测试服", "正式服"));

        // A new process: the memory cache is empty, only the database holds the value.
        CacheKit restarted = new CacheKit();
        assertEquals(Arrays.asList("测试服", "正式服"), restarted.readList(key, String.class));
    }

    @Test
    public void aValueOlderThanTheAskedDurationIsAMissAfterARestart() throws InterruptedException {
        String key = "token-" + UUID.randomUUID();
        CoreKit.getInstance().getCacheKit().writeCache(key, "abc");
        // Sleeping 200 ms makes the row older than 10 ms and 100 ms but younger than one minute.
        Thread.sleep(200);

        CacheKit restarted = new CacheKit();
        // The third argument is the largest accepted age in milliseconds: 10 ms is exceeded, so
        // the read misses; 60000 ms is not, so the value comes back.
        assertNull(restarted.readCache(key, String.class, 10));
        assertEquals("abc", restarted.readCache(key, String.class, TimeUnit.MINUTES.toMillis(1)));
        // the value read back is as old as its row, not as its read
        assertNull(restarted.readCache(key, String.class, 100));
    }

    @Test
    public void aValueWrittenBeforeTheLanguageTurnedTurkishIsReadWhole() {
        String key = "account-" + UUID.randomUUID();
        Account account = new Account();
        account.userId = "B001";
        CoreKit.getInstance().getCacheKit().writeCache(key, account);

        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Account read = new CacheKit().readCache(key, Account.class);
            assertEquals("B001", read.userId);
        } finally {
            // Restored in finally so that the Turkish default cannot leak into later tests, even
            // when the assertion fails.
            Locale.setDefault(before);
        }
    }

    /**
     * A plain object with one field, written to the cache and read back as a whole.
     */
    static class Account {
        String userId;
    }

    @Test
    public void eachKeyKeepsOneRowAndRowsOlderThanAYearAreCleaned() {
        DataSourceManager database = CoreKit.getInstance().getDatabaseKit();
        DataSource old = new DataSource();
        old.type = "old-" + UUID.randomUUID();
        // 400 days back, beyond the one-year age at which the test expects the row to be cleaned.
        old.time = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400);
        database.save(Collections.singleton(old));
        // Row count before the writes, counting the old row.
        int rows = database.select(null).size();

        String key = "user-" + UUID.randomUUID();
        CoreKit.getInstance().getCacheKit().writeCache(key, "一");
        // Second write to the same key. Example: if there were n rows plus the old one before the
        // writes, the old row is removed and the key holds one row, so the total is again n plus
        // one.
        CoreKit.getInstance().getCacheKit().writeCache(key, "二");

        assertTrue(database.select("column_type =?", old.type).isEmpty());
        // the old row went, the key's one row came
        assertEquals(rows, database.select(null).size());
        // The key's single row holds the later value.
        assertEquals("二", new CacheKit().readCache(key, String.class));
    }
}
