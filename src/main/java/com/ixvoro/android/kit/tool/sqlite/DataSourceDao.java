/*
 * Declares the two table operations DataSourceManager uses: a batch insert and a query built from
 * prepared SQL.
 */
package com.ixvoro.android.kit.tool.sqlite;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collection;
import java.util.List;

interface DataSourceDao {
    void insert(Collection<DataSource> list);

    List<DataSource> query(SupportSQLiteQuery query);
}
