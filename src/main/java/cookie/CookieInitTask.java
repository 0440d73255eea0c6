/*
 * Background task that builds the persistent cookie store from CookieStore's store name, skipping
 * it when the name is empty and logging any exception instead of letting it escape run.
 */
package cookie;

import android.text.TextUtils;

import anet.channel.util.ALog;

final class CookieInitTask implements Runnable {
    CookieInitTask() {
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (!TextUtils.isEmpty(CookieStore.getStoreName())) {
                CookieStore.persistentStore = new CookieStore.PersistentCookieStore(CookieStore.getStoreName());
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "", null, e, new Object[0]);
        }
    }
}
