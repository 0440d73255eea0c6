/*
 * Gives the app one random id that persists in two copies of a properties file under the storage
 * root, each holding the id under uKey and a hash of it under uMD5. getUuid serves a static cache
 * first and otherwise calls the synchronized resolveUuid. resolveUuid reads the main file and then
 * the backup through readUuid, copies whichever copy is valid over the other, and calls createUuid
 * only when neither is. createUuid writes a fresh id to the main file and then copies it to the
 * backup. prefetchUuid runs the same lookup on a new thread so the cache can be filled ahead of
 * use.
 */
package uuid;

import android.content.Context;
import android.util.Log;

import deviceid.best.uuid.core.util.FileUtils;
import deviceid.best.uuid.core.util.HashUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class DeviceUuid {
    /**
     * Set only by getUuid; it stays null after a failed lookup, so every later call tries again
     * instead of keeping the failure.
     */
    private static String cachedUuid;
    private static final DeviceUuid instance = new DeviceUuid();

    private DeviceUuid() {
    }

    /**
     * Returns the stored id only when both keys exist and the stored hash ends with checksum of
     * the id; a missing file, a missing key, a mismatched hash or a read error all give null.
     */
    private String readUuid(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            properties.load(bufferedInputStream);
            properties.propertyNames();
            String storedUuid = properties.getProperty("uKey");
            String storedChecksum = properties.getProperty("uMD5");
            boolean valid;
            if (storedUuid == null || storedChecksum == null) {
                valid = false;
            } else {
                valid = storedChecksum.endsWith(checksum(storedUuid));
            }
            if (valid) {
                return storedUuid;
            }
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String createUuid() {
        String root = FileUtils.getStorageRoot();
        String rootCheck = FileUtils.getStorageRoot();
        String result = null;
        // The root is fetched twice and only the second result is checked; with no root nothing is
        // written and null is returned.
        if (rootCheck == null) {
            return null;
        }
        // With the dashes removed the id is 32 hex characters.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        File firstFile = FileUtils.createFile(root + File.separator + ".android/pro", ".pro_file.properties");
        Log.i("BestUUID", "first  path = " + firstFile.getAbsolutePath());
        Properties properties = new Properties();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(firstFile);
            properties.setProperty("uKey", uuid);
            properties.setProperty("uMD5", checksum(uuid));
            properties.store(fileOutputStream, null);
            Log.i("BestUUID", "write uuid to first file ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("BestUUID", "write uuid to first file fail FileNotFoundException");
            // Clearing uuid here makes result null below even if the copy succeeds, so a failed
            // write returns null.
            uuid = null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("BestUUID", "write uuid to first file fail IOException");
            uuid = null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed close also discards the new uuid
                    uuid = null;
                }
            }
        }
        File bakFile = FileUtils.createFile(root + File.separator + ".sys_config/pro", ".pro_file.properties");
        // result is set only when the copy succeeds, so null comes back when either file could not
        // be written, even though the main file may already hold the id.
        try {
            FileUtils.copyFile(firstFile, bakFile, false);
            Log.i("BestUUID", "write uuid to bak file ");
            result = uuid;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("BestUUID", "write uuid to bak file fail ");
        }
        if (result != null) {
            Log.i("BestUUID", "uuid create success uuid = " + result);
        }
        return result;
    }

    /**
     * Pads the input with its own first and last three characters before hashing, so "abcdef" is
     * hashed as "abcabcdefdef"; strings of three characters or fewer are hashed unchanged.
     * readUuid and createUuid both go through this, so stored hashes only validate while the
     * padding stays the same.
     */
    private String checksum(String str) {
        int length = str.length();
        if (length > 3) {
            str = str.substring(0, 3) + str + str.substring(length - 3, length);
        }
        return HashUtil.md5(str);
    }

    /**
     * Unsynchronized fast path; only a cache miss takes the lock in resolveUuid.
     */
    public static String getUuid(Context context) {
        String cached = cachedUuid;
        if (cached != null) {
            return cached;
        }
        String resolved = instance.resolveUuid();
        cachedUuid = resolved;
        return resolved;
    }

    /**
     * Order matters: the main file wins and refreshes the backup, then the backup restores the
     * main file, and only when both fail is a new id written; a failed copy keeps the id read.
     */
    private synchronized String resolveUuid() {
        // Checked again under the lock, since another thread may have cached the id while this one
        // waited.
        String cached = cachedUuid;
        if (cached != null) {
            return cached;
        }
        String root = FileUtils.getStorageRoot();
        // A null root means no file can be read or written; null is returned and, being null, is
        // not kept by the cache.
        if (FileUtils.getStorageRoot() == null) {
            Log.i("BestUUID", "permission is reject ");
            return null;
        }
        String firstDir = root + File.separator + ".android/pro";
        String bakDir = root + File.separator + ".sys_config/pro";
        File firstFile = new File(firstDir, ".pro_file.properties");
        File bakFile = new File(bakDir, ".pro_file.properties");
        String readId = null;
        try {
            String firstUuid = readUuid(firstFile);
            if (firstUuid != null) {
                readId = firstUuid;
                FileUtils.copyFile(firstFile, bakFile, false);
                Log.i("BestUUID", " uuid from first file uuid=" + firstUuid);
                return firstUuid;
            }
            String bakUuid = readUuid(bakFile);
            if (bakUuid != null) {
                readId = bakUuid;
                Log.i("BestUUID", " uuid from bak file uuid=" + bakUuid);
                FileUtils.copyFile(bakFile, firstFile, false);
                return bakUuid;
            }
            return createUuid();
        } catch (IOException e) {
            e.printStackTrace();
            // Only a copy throws here, after a valid id was read: that id stays.
            return readId;
        }
    }

    public static void prefetchUuid(final Context context) {
        // The result is discarded; a successful lookup leaves the id in cachedUuid for later
        // getUuid calls.
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DeviceUuid.getUuid(context);
            }
        }).start();
    }
}
