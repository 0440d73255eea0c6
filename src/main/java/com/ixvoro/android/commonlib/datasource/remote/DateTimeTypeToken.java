/*
 * Captures the Joda DateTime type as a Gson TypeToken for runtime type lookups.
 */
package com.ixvoro.android.commonlib.datasource.remote;

import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;

class DateTimeTypeToken extends TypeToken<DateTime> {
}
