/*
 * Reads the current locale from a context's configuration and returns contexts whose resources use
 * a chosen locale; wrapContext applies the application context's locale to another context.
 */
package com.ixvoro.android.kit.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleKit extends CoreKit {
	LocaleKit() {
	}

	public Locale getLocale(Context context) {
		Locale locale;
		try {

			Configuration config = context.getResources().getConfiguration();

			// Current Locale
			if (getClipboardKit().isAtLeastApi24()) {
				// When getClipboardKit().isAtLeastApi24() is true, the first entry of the locale
				// list is used; otherwise the single locale field is used.
				locale = config.getLocales().get(0);
			} else {
				locale = config.locale;
			}
		} catch (Exception e) {
			locale = null;
			logError(e);
		}

		return locale;
	}

	public Context wrapContext(Context context) {
		return withLocale(context, getLocale(getAppContext()));
	}

	public Context withLocale(Context context, Locale locale) {
		try {
			if (isNotNull(context) && isNotNull(locale)) {
				Resources resources = context.getResources();
				Configuration config = resources.getConfiguration();

				// From API 17 on, a new configuration context is returned. Before that, the locale
				// is written into the existing resources in place and the same context is
				// returned. A null context or locale, or any failure, returns the input context.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					config.setLocale(locale);
					context = context.createConfigurationContext(config);
				} else {
					// noinspection deprecation
					config.locale = locale;
					resources.updateConfiguration(config, resources.getDisplayMetrics());
				}
			}
		} catch (Exception e) {
			logError(e);
		}

		return context;
	}
}
