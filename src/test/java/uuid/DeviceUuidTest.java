package uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import deviceid.best.uuid.core.util.FileUtils;

import host.AppTestRunner;
import host.Session;
import standin.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Properties;

/** The device id kept in a file and its backup under the storage root. */
@RunWith(AppTestRunner.class)
public class DeviceUuidTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        restart();
    }

    @Test
    public void theIdTheAppFetchesAtStartStaysTheSameAcrossCallsAndRestarts() throws Exception {
        StandIn.fresh();
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);

        String stored = read(file(".android/pro")).getProperty("uKey");
        assertTrue(String.valueOf(stored), stored.matches("[0-9a-f]{32}"));
        assertEquals(stored, DeviceUuid.getUuid(app));
        assertEquals(stored, DeviceUuid.getUuid(app));
        restart();
        assertEquals(stored, DeviceUuid.getUuid(app));
    }

    @Test
    public void theIdIsRestoredFromTheBackupWhenTheFileIsLostOrAltered() throws Exception {
        String id = DeviceUuid.getUuid(app);
        File main = file(".android/pro");

        assertTrue(main.delete());
        restart();
        assertEquals(id, DeviceUuid.getUuid(app));
        assertEquals(id, read(main).getProperty("uKey"));

        Properties altered = read(main);
        altered.setProperty("uKey", "0123456789abcdef0123456789abcdef");
        try (FileOutputStream out = new FileOutputStream(main)) {
            altered.store(out, null);
        }
        restart();
        assertEquals(id, DeviceUuid.getUuid(app));
        assertEquals(id, read(main).getProperty("uKey"));
    }

    @Test
    public void theIdStaysWhenItsBackupCannotBeWritten() throws Exception {
        String id = DeviceUuid.getUuid(app);
        File backup = file(".sys_config/pro");
        // the backup's copy fails: a folder has taken its name
        assertTrue(backup.delete());
        assertTrue(backup.mkdir());

        restart();
        assertEquals(id, DeviceUuid.getUuid(app));
        restart();
        assertEquals(id, DeviceUuid.getUuid(app));
        assertEquals(id, read(file(".android/pro")).getProperty("uKey"));
    }

    /** A new process: nothing cached in memory. */
    private static void restart() throws ReflectiveOperationException {
        Field cached = DeviceUuid.class.getDeclaredField("cachedUuid");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private static File file(String dir) {
        return new File(FileUtils.getStorageRoot() + File.separator + dir, ".pro_file.properties");
    }

    private static Properties read(File file) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
