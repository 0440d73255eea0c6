/*
 * Maps DataSource objects to and from a fixed row of 100 columns: an id, a type, a time, 63 text
 * columns and 34 integer columns. Writing goes through one INSERT OR REPLACE statement held by an
 * insertion adapter, whose bind copies fields into numbered placeholders in the same order as the
 * column list. insert runs that statement for every element of a collection inside one
 * transaction. Reading takes any query the caller builds, looks up each expected column by name in
 * the result, and fills only the fields whose columns are present. The two paths share nothing but
 * the database handle passed to the constructor.
 */
package com.ixvoro.android.kit.tool.sqlite;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the DataSource table. insert replaces a row with the same column_id, so a
 * DataSource read back and saved again updates its row; an id of 0 inserts a new row.
 */
public final class DataSourceDao_Impl implements DataSourceDao {
    /**
     * Database handle shared by both paths: the insertion adapter is built against it, and insert
     * and query use it for transactions and cursors. It is set once at construction and never
     * replaced.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by every insert call, so the INSERT text from
     * createQuery and the bind mapping below live in one place; changing a column means editing
     * both together.
     */
    private final EntityInsertionAdapter<DataSource> __insertionAdapterOfDataSource;

    /**
     * The handle must point at a database whose DataSource table has the column names listed in
     * createQuery; nothing in this class checks the schema.
     */
    public DataSourceDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Anonymous subclass: the library owns statement preparation and execution, and this class
        // supplies only the SQL text and how one entity fills the placeholders.
        this.__insertionAdapterOfDataSource = new EntityInsertionAdapter<DataSource>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column list has 100 names: column_id, column_type, column_time,
                // column_text_01 to _63 and column_integer_01 to _34. Placeholder N takes the
                // value bind puts at index N, so the order here and in bind must stay identical.
                // nullif(?, 0) turns a bound id of 0 into NULL and passes any other id through, so
                // 0 becomes NULL while 42 stays 42. OR REPLACE makes a row that hits a uniqueness
                // conflict remove the old row before the new one is written, instead of aborting
                // the statement.
                return "INSERT OR REPLACE INTO `DataSource` (`column_id`,`column_type`,`column_time`,`column_text_01`,`column_text_02`,`column_text_03`,`column_text_04`,`column_text_05`,`column_text_06`,`column_text_07`,`column_text_08`,`column_text_09`,`column_text_10`,`column_text_11`,`column_text_12`,`column_text_13`,`column_text_14`,`column_text_15`,`column_text_16`,`column_text_17`,`column_text_18`,`column_text_19`,`column_text_20`,`column_text_21`,`column_text_22`,`column_text_23`,`column_text_24`,`column_text_25`,`column_text_26`,`column_text_27`,`column_text_28`,`column_text_29`,`column_text_30`,`column_text_31`,`column_text_32`,`column_text_33`,`column_text_34`,`column_text_35`,`column_text_36`,`column_text_37`,`column_text_38`,`column_text_39`,`column_text_40`,`column_text_41`,`column_text_42`,`column_text_43`,`column_text_44`,`column_text_45`,`column_text_46`,`column_text_47`,`column_text_48`,`column_text_49`,`column_text_50`,`column_text_51`,`column_text_52`,`column_text_53`,`column_text_54`,`column_text_55`,`column_text_56`,`column_text_57`,`column_text_58`,`column_text_59`,`column_text_60`,`column_text_61`,`column_text_62`,`column_text_63`,`column_integer_01`,`column_integer_02`,`column_integer_03`,`column_integer_04`,`column_integer_05`,`column_integer_06`,`column_integer_07`,`column_integer_08`,`column_integer_09`,`column_integer_10`,`column_integer_11`,`column_integer_12`,`column_integer_13`,`column_integer_14`,`column_integer_15`,`column_integer_16`,`column_integer_17`,`column_integer_18`,`column_integer_19`,`column_integer_20`,`column_integer_21`,`column_integer_22`,`column_integer_23`,`column_integer_24`,`column_integer_25`,`column_integer_26`,`column_integer_27`,`column_integer_28`,`column_integer_29`,`column_integer_30`,`column_integer_31`,`column_integer_32`,`column_integer_33`,`column_integer_34`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity before the shared statement runs. Every call binds all 100
            // positions, so no value from the previous entity can carry over into the next one.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final DataSource entity) {
                // The id goes in unchecked; the nullif in the SQL decides what 0 means, so a
                // caller that leaves id at 0 gets NULL in column_id rather than the number 0.
                statement.bindLong(1, entity.id);
                // Type and every text field use the same pattern: a null field is bound as SQL
                // NULL, because bindString does not accept null, and any other value is stored as
                // its string.
                if (entity.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.type);
                }
                // Time is bound with bindLong and has no null branch, so from this path
                // column_time always receives a number and never NULL.
                statement.bindLong(3, entity.time);
                // Text fields start at position 4 because id, type and time take 1 to 3. textNN
                // goes to NN + 3, so text01 is 4 and text10 is 13.
                if (entity.text01 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.text01);
                }
                if (entity.text02 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.text02);
                }
                if (entity.text03 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.text03);
                }
                if (entity.text04 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.text04);
                }
                if (entity.text05 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.text05);
                }
                if (entity.text06 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.text06);
                }
                if (entity.text07 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.text07);
                }
                if (entity.text08 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.text08);
                }
                if (entity.text09 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.text09);
                }
                if (entity.text10 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.text10);
                }
                if (entity.text11 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.text11);
                }
                if (entity.text12 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.text12);
                }
                if (entity.text13 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.text13);
                }
                if (entity.text14 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.text14);
                }
                if (entity.text15 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.text15);
                }
                if (entity.text16 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.text16);
                }
                if (entity.text17 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.text17);
                }
                if (entity.text18 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.text18);
                }
                if (entity.text19 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.text19);
                }
                // Same offset: text20 goes to 23. If one position were off by one, each later text
                // would be stored in its neighbour's column with no error, because every one of
                // them is a string.
                if (entity.text20 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.text20);
                }
                if (entity.text21 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.text21);
                }
                if (entity.text22 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.text22);
                }
                if (entity.text23 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.text23);
                }
                if (entity.text24 == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.text24);
                }
                if (entity.text25 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.text25);
                }
                if (entity.text26 == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.text26);
                }
                if (entity.text27 == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.text27);
                }
                if (entity.text28 == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.text28);
                }
                if (entity.text29 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.text29);
                }
                if (entity.text30 == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.text30);
                }
                if (entity.text31 == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.text31);
                }
                if (entity.text32 == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.text32);
                }
                if (entity.text33 == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.text33);
                }
                if (entity.text34 == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.text34);
                }
                if (entity.text35 == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.text35);
                }
                if (entity.text36 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.text36);
                }
                if (entity.text37 == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.text37);
                }
                if (entity.text38 == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.text38);
                }
                if (entity.text39 == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.text39);
                }
                // text40 goes to 43. All 63 text fields are bound as strings, so a number kept in
                // one of them comes back from query as the same string, not as a number.
                if (entity.text40 == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.text40);
                }
                if (entity.text41 == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.text41);
                }
                if (entity.text42 == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.text42);
                }
                if (entity.text43 == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.text43);
                }
                if (entity.text44 == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.text44);
                }
                if (entity.text45 == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.text45);
                }
                if (entity.text46 == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.text46);
                }
                if (entity.text47 == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.text47);
                }
                // 48 + 3 = 51, so column_text_48 holds text48. Position 48 in the statement holds
                // text45 (48 - 3), which is easy to confuse when matching indexes to names.
                if (entity.text48 == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.text48);
                }
                if (entity.text49 == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.text49);
                }
                if (entity.text50 == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.text50);
                }
                if (entity.text51 == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.text51);
                }
                if (entity.text52 == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, entity.text52);
                }
                if (entity.text53 == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.text53);
                }
                if (entity.text54 == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.text54);
                }
                if (entity.text55 == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.text55);
                }
                if (entity.text56 == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, entity.text56);
                }
                if (entity.text57 == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, entity.text57);
                }
                if (entity.text58 == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, entity.text58);
                }
                if (entity.text59 == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, entity.text59);
                }
                if (entity.text60 == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindString(63, entity.text60);
                }
                if (entity.text61 == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, entity.text61);
                }
                if (entity.text62 == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindString(65, entity.text62);
                }
                // Last text field: 63 + 3 = 66, the final string position. Everything after it is
                // numeric.
                if (entity.text63 == null) {
                    statement.bindNull(66);
                } else {
                    statement.bindString(66, entity.text63);
                }
                // Integer fields follow at NN + 66, so integer01 is 67 and integer34 is 100, the
                // last placeholder. They are bound with bindLong and no null branch, so from this
                // path the 34 integer columns are always written as numbers.
                statement.bindLong(67, entity.integer01);
                statement.bindLong(68, entity.integer02);
                statement.bindLong(69, entity.integer03);
                statement.bindLong(70, entity.integer04);
                statement.bindLong(71, entity.integer05);
                statement.bindLong(72, entity.integer06);
                statement.bindLong(73, entity.integer07);
                statement.bindLong(74, entity.integer08);
                statement.bindLong(75, entity.integer09);
                statement.bindLong(76, entity.integer10);
                statement.bindLong(77, entity.integer11);
                statement.bindLong(78, entity.integer12);
                statement.bindLong(79, entity.integer13);
                statement.bindLong(80, entity.integer14);
                statement.bindLong(81, entity.integer15);
                // 16 + 66 = 82. Putting a new column earlier in the createQuery list would shift
                // this and every later position by one, so the two lists must change together.
                statement.bindLong(82, entity.integer16);
                statement.bindLong(83, entity.integer17);
                statement.bindLong(84, entity.integer18);
                statement.bindLong(85, entity.integer19);
                statement.bindLong(86, entity.integer20);
                // 21 + 66 = 87. On every line of this run the index minus the field number is 66,
                // which makes a misplaced bind easy to spot.
                statement.bindLong(87, entity.integer21);
                statement.bindLong(88, entity.integer22);
                statement.bindLong(89, entity.integer23);
                statement.bindLong(90, entity.integer24);
                statement.bindLong(91, entity.integer25);
                statement.bindLong(92, entity.integer26);
                statement.bindLong(93, entity.integer27);
                statement.bindLong(94, entity.integer28);
                statement.bindLong(95, entity.integer29);
                statement.bindLong(96, entity.integer30);
                statement.bindLong(97, entity.integer31);
                statement.bindLong(98, entity.integer32);
                statement.bindLong(99, entity.integer33);
                // Position 100 closes the list. Adding a column needs a new name and placeholder
                // in createQuery, a bind here at 101, and a matching lookup and read in query.
                statement.bindLong(100, entity.integer34);
            }
        };
    }

    /**
     * Writes every element of the collection, in iteration order, inside one transaction, so
     * either all rows are stored or, if any insert throws, none are. When two elements conflict on
     * a unique column, the later one wins because it replaces the row the earlier one wrote. An
     * empty collection opens and commits a transaction that changes nothing.
     */
    @Override
    public void insert(final Collection<DataSource> list) {
        // Room's guard: it fails before beginTransaction if this blocking method is called inside
        // a transaction opened through Room's suspending API, so there is nothing to undo.
        __db.assertNotSuspendingTransaction();
        // Opened before try so the finally only ends a transaction that actually began; if
        // beginTransaction itself throws, endTransaction is not called.
        __db.beginTransaction();
        try {
            // The adapter reuses its one statement, calling bind and then executing once per
            // element. If the fifth element fails, the first four are still uncommitted and are
            // rolled back with it.
            __insertionAdapterOfDataSource.insert(list);
            // Reached only when every element went in. It marks the transaction for commit;
            // without it endTransaction would roll back every row.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs: it commits if the transaction was marked successful, otherwise it rolls
            // back, and this still happens when insert throws.
            __db.endTransaction();
        }
    }

    /**
     * Runs any query the caller supplies and maps each result row to a new DataSource. Columns are
     * found by name, not position, so the SELECT may list them in any order, include only some, or
     * add others that are then ignored. The query runs on the calling thread, and the method
     * returns a new list, empty when no rows match and never null.
     */
    @Override
    public List<DataSource> query(final SupportSQLiteQuery query) {
        // Same guard as in insert, checked before a cursor exists, so a failure here leaves
        // nothing to close.
        __db.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory first, and null passes no
        // cancellation signal. The cursor is opened outside try, so the finally closes only a
        // cursor that exists.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        // Everything from here reads the cursor, so any exception in the lookups or the row
        // mapping still reaches the close in the finally.
        try {
            // Each lookup gives -1 when the result has no column with that name, and every field
            // below checks for -1 before reading, so a narrow SELECT works. For example, selecting
            // only column_id and column_text_05 fills two fields and leaves the other 98 as new
            // DataSource() sets them.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "column_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "column_type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "column_time");
            // A typo in one of these names would not fail; the lookup would give -1, and that
            // field would silently keep its default on every read.
            final int _cursorIndexOfText01 = CursorUtil.getColumnIndex(_cursor, "column_text_01");
            final int _cursorIndexOfText02 = CursorUtil.getColumnIndex(_cursor, "column_text_02");
            final int _cursorIndexOfText03 = CursorUtil.getColumnIndex(_cursor, "column_text_03");
            final int _cursorIndexOfText04 = CursorUtil.getColumnIndex(_cursor, "column_text_04");
            final int _cursorIndexOfText05 = CursorUtil.getColumnIndex(_cursor, "column_text_05");
            final int _cursorIndexOfText06 = CursorUtil.getColumnIndex(_cursor, "column_text_06");
            final int _cursorIndexOfText07 = CursorUtil.getColumnIndex(_cursor, "column_text_07");
            final int _cursorIndexOfText08 = CursorUtil.getColumnIndex(_cursor, "column_text_08");
            final int _cursorIndexOfText09 = CursorUtil.getColumnIndex(_cursor, "column_text_09");
            final int _cursorIndexOfText10 = CursorUtil.getColumnIndex(_cursor, "column_text_10");
            final int _cursorIndexOfText11 = CursorUtil.getColumnIndex(_cursor, "column_text_11");
            final int _cursorIndexOfText12 = CursorUtil.getColumnIndex(_cursor, "column_text_12");
            final int _cursorIndexOfText13 = CursorUtil.getColumnIndex(_cursor, "column_text_13");
            final int _cursorIndexOfText14 = CursorUtil.getColumnIndex(_cursor, "column_text_14");
            final int _cursorIndexOfText15 = CursorUtil.getColumnIndex(_cursor, "column_text_15");
            final int _cursorIndexOfText16 = CursorUtil.getColumnIndex(_cursor, "column_text_16");
            final int _cursorIndexOfText17 = CursorUtil.getColumnIndex(_cursor, "column_text_17");
            final int _cursorIndexOfText18 = CursorUtil.getColumnIndex(_cursor, "column_text_18");
            final int _cursorIndexOfText19 = CursorUtil.getColumnIndex(_cursor, "column_text_19");
            final int _cursorIndexOfText20 = CursorUtil.getColumnIndex(_cursor, "column_text_20");
            final int _cursorIndexOfText21 = CursorUtil.getColumnIndex(_cursor, "column_text_21");
            final int _cursorIndexOfText22 = CursorUtil.getColumnIndex(_cursor, "column_text_22");
            final int _cursorIndexOfText23 = CursorUtil.getColumnIndex(_cursor, "column_text_23");
            final int _cursorIndexOfText24 = CursorUtil.getColumnIndex(_cursor, "column_text_24");
            final int _cursorIndexOfText25 = CursorUtil.getColumnIndex(_cursor, "column_text_25");
            final int _cursorIndexOfText26 = CursorUtil.getColumnIndex(_cursor, "column_text_26");
            final int _cursorIndexOfText27 = CursorUtil.getColumnIndex(_cursor, "column_text_27");
            final int _cursorIndexOfText28 = CursorUtil.getColumnIndex(_cursor, "column_text_28");
            final int _cursorIndexOfText29 = CursorUtil.getColumnIndex(_cursor, "column_text_29");
            final int _cursorIndexOfText30 = CursorUtil.getColumnIndex(_cursor, "column_text_30");
            final int _cursorIndexOfText31 = CursorUtil.getColumnIndex(_cursor, "column_text_31");
            final int _cursorIndexOfText32 = CursorUtil.getColumnIndex(_cursor, "column_text_32");
            final int _cursorIndexOfText33 = CursorUtil.getColumnIndex(_cursor, "column_text_33");
            final int _cursorIndexOfText34 = CursorUtil.getColumnIndex(_cursor, "column_text_34");
            final int _cursorIndexOfText35 = CursorUtil.getColumnIndex(_cursor, "column_text_35");
            final int _cursorIndexOfText36 = CursorUtil.getColumnIndex(_cursor, "column_text_36");
            final int _cursorIndexOfText37 = CursorUtil.getColumnIndex(_cursor, "column_text_37");
            final int _cursorIndexOfText38 = CursorUtil.getColumnIndex(_cursor, "column_text_38");
            final int _cursorIndexOfText39 = CursorUtil.getColumnIndex(_cursor, "column_text_39");
            final int _cursorIndexOfText40 = CursorUtil.getColumnIndex(_cursor, "column_text_40");
            final int _cursorIndexOfText41 = CursorUtil.getColumnIndex(_cursor, "column_text_41");
            final int _cursorIndexOfText42 = CursorUtil.getColumnIndex(_cursor, "column_text_42");
            final int _cursorIndexOfText43 = CursorUtil.getColumnIndex(_cursor, "column_text_43");
            final int _cursorIndexOfText44 = CursorUtil.getColumnIndex(_cursor, "column_text_44");
            final int _cursorIndexOfText45 = CursorUtil.getColumnIndex(_cursor, "column_text_45");
            final int _cursorIndexOfText46 = CursorUtil.getColumnIndex(_cursor, "column_text_46");
            final int _cursorIndexOfText47 = CursorUtil.getColumnIndex(_cursor, "column_text_47");
            final int _cursorIndexOfText48 = CursorUtil.getColumnIndex(_cursor, "column_text_48");
            final int _cursorIndexOfText49 = CursorUtil.getColumnIndex(_cursor, "column_text_49");
            final int _cursorIndexOfText50 = CursorUtil.getColumnIndex(_cursor, "column_text_50");
            final int _cursorIndexOfText51 = CursorUtil.getColumnIndex(_cursor, "column_text_51");
            final int _cursorIndexOfText52 = CursorUtil.getColumnIndex(_cursor, "column_text_52");
            final int _cursorIndexOfText53 = CursorUtil.getColumnIndex(_cursor, "column_text_53");
            final int _cursorIndexOfText54 = CursorUtil.getColumnIndex(_cursor, "column_text_54");
            final int _cursorIndexOfText55 = CursorUtil.getColumnIndex(_cursor, "column_text_55");
            final int _cursorIndexOfText56 = CursorUtil.getColumnIndex(_cursor, "column_text_56");
            final int _cursorIndexOfText57 = CursorUtil.getColumnIndex(_cursor, "column_text_57");
            final int _cursorIndexOfText58 = CursorUtil.getColumnIndex(_cursor, "column_text_58");
            final int _cursorIndexOfText59 = CursorUtil.getColumnIndex(_cursor, "column_text_59");
            final int _cursorIndexOfText60 = CursorUtil.getColumnIndex(_cursor, "column_text_60");
            final int _cursorIndexOfText61 = CursorUtil.getColumnIndex(_cursor, "column_text_61");
            final int _cursorIndexOfText62 = CursorUtil.getColumnIndex(_cursor, "column_text_62");
            final int _cursorIndexOfText63 = CursorUtil.getColumnIndex(_cursor, "column_text_63");
            // The 34 integer indexes follow the text ones. Their order here does not matter, only
            // the names.
            final int _cursorIndexOfInteger01 = CursorUtil.getColumnIndex(_cursor, "column_integer_01");
            final int _cursorIndexOfInteger02 = CursorUtil.getColumnIndex(_cursor, "column_integer_02");
            final int _cursorIndexOfInteger03 = CursorUtil.getColumnIndex(_cursor, "column_integer_03");
            final int _cursorIndexOfInteger04 = CursorUtil.getColumnIndex(_cursor, "column_integer_04");
            final int _cursorIndexOfInteger05 = CursorUtil.getColumnIndex(_cursor, "column_integer_05");
            final int _cursorIndexOfInteger06 = CursorUtil.getColumnIndex(_cursor, "column_integer_06");
            final int _cursorIndexOfInteger07 = CursorUtil.getColumnIndex(_cursor, "column_integer_07");
            final int _cursorIndexOfInteger08 = CursorUtil.getColumnIndex(_cursor, "column_integer_08");
            final int _cursorIndexOfInteger09 = CursorUtil.getColumnIndex(_cursor, "column_integer_09");
            final int _cursorIndexOfInteger10 = CursorUtil.getColumnIndex(_cursor, "column_integer_10");
            final int _cursorIndexOfInteger11 = CursorUtil.getColumnIndex(_cursor, "column_integer_11");
            final int _cursorIndexOfInteger12 = CursorUtil.getColumnIndex(_cursor, "column_integer_12");
            final int _cursorIndexOfInteger13 = CursorUtil.getColumnIndex(_cursor, "column_integer_13");
            final int _cursorIndexOfInteger14 = CursorUtil.getColumnIndex(_cursor, "column_integer_14");
            final int _cursorIndexOfInteger15 = CursorUtil.getColumnIndex(_cursor, "column_integer_15");
            final int _cursorIndexOfInteger16 = CursorUtil.getColumnIndex(_cursor, "column_integer_16");
            final int _cursorIndexOfInteger17 = CursorUtil.getColumnIndex(_cursor, "column_integer_17");
            final int _cursorIndexOfInteger18 = CursorUtil.getColumnIndex(_cursor, "column_integer_18");
            final int _cursorIndexOfInteger19 = CursorUtil.getColumnIndex(_cursor, "column_integer_19");
            final int _cursorIndexOfInteger20 = CursorUtil.getColumnIndex(_cursor, "column_integer_20");
            final int _cursorIndexOfInteger21 = CursorUtil.getColumnIndex(_cursor, "column_integer_21");
            final int _cursorIndexOfInteger22 = CursorUtil.getColumnIndex(_cursor, "column_integer_22");
            final int _cursorIndexOfInteger23 = CursorUtil.getColumnIndex(_cursor, "column_integer_23");
            final int _cursorIndexOfInteger24 = CursorUtil.getColumnIndex(_cursor, "column_integer_24");
            final int _cursorIndexOfInteger25 = CursorUtil.getColumnIndex(_cursor, "column_integer_25");
            final int _cursorIndexOfInteger26 = CursorUtil.getColumnIndex(_cursor, "column_integer_26");
            final int _cursorIndexOfInteger27 = CursorUtil.getColumnIndex(_cursor, "column_integer_27");
            final int _cursorIndexOfInteger28 = CursorUtil.getColumnIndex(_cursor, "column_integer_28");
            final int _cursorIndexOfInteger29 = CursorUtil.getColumnIndex(_cursor, "column_integer_29");
            final int _cursorIndexOfInteger30 = CursorUtil.getColumnIndex(_cursor, "column_integer_30");
            final int _cursorIndexOfInteger31 = CursorUtil.getColumnIndex(_cursor, "column_integer_31");
            final int _cursorIndexOfInteger32 = CursorUtil.getColumnIndex(_cursor, "column_integer_32");
            final int _cursorIndexOfInteger33 = CursorUtil.getColumnIndex(_cursor, "column_integer_33");
            // All lookups run once, before the loop, so a result of thousands of rows costs 100
            // name lookups in total rather than 100 per row.
            final int _cursorIndexOfInteger34 = CursorUtil.getColumnIndex(_cursor, "column_integer_34");
            // getCount only sizes the list's backing array to avoid regrowth; the list still
            // starts empty and gets exactly one item per row visited below.
            final List<DataSource> _result = new ArrayList<DataSource>(_cursor.getCount());
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0. It
            // returns false after the last row, or at once for an empty result, which gives an
            // empty list.
            while (_cursor.moveToNext()) {
                final DataSource _item;
                // A new object for each row and never reused, so list elements are independent.
                // Fields with no matching column keep whatever values new DataSource() gives them.
                _item = new DataSource();
                // The id is read with getLong and no isNull check, so a present column always
                // gives the field whatever getLong returns.
                if (_cursorIndexOfId != -1) {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                // Type and every text field use a two-step read: a stored NULL becomes null in the
                // field, otherwise the value is taken as a string. This keeps null distinct from a
                // value across a round trip through insert and query.
                if (_cursorIndexOfType != -1) {
                    // isNull is checked before getString, so a stored NULL is kept as null instead
                    // of depending on what getString returns for it.
                    if (_cursor.isNull(_cursorIndexOfType)) {
                        _item.type = null;
                    } else {
                        _item.type = _cursor.getString(_cursorIndexOfType);
                    }
                }
                // Time, like the id and the integers, is read with getLong only. There is no null
                // branch, which matches bind, since bind never writes NULL to this column.
                if (_cursorIndexOfTime != -1) {
                    _item.time = _cursor.getLong(_cursorIndexOfTime);
                }
                // text01 is matched by name, not by its insert position 4, so a query that selects
                // it first still fills text01.
                if (_cursorIndexOfText01 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText01)) {
                        _item.text01 = null;
                    } else {
                        _item.text01 = _cursor.getString(_cursorIndexOfText01);
                    }
                }
                if (_cursorIndexOfText02 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText02)) {
                        _item.text02 = null;
                    } else {
                        _item.text02 = _cursor.getString(_cursorIndexOfText02);
                    }
                }
                if (_cursorIndexOfText03 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText03)) {
                        _item.text03 = null;
                    } else {
                        _item.text03 = _cursor.getString(_cursorIndexOfText03);
                    }
                }
                if (_cursorIndexOfText04 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText04)) {
                        _item.text04 = null;
                    } else {
                        _item.text04 = _cursor.getString(_cursorIndexOfText04);
                    }
                }
                if (_cursorIndexOfText05 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText05)) {
                        _item.text05 = null;
                    } else {
                        _item.text05 = _cursor.getString(_cursorIndexOfText05);
                    }
                }
                if (_cursorIndexOfText06 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText06)) {
                        _item.text06 = null;
                    } else {
                        _item.text06 = _cursor.getString(_cursorIndexOfText06);
                    }
                }
                if (_cursorIndexOfText07 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText07)) {
                        _item.text07 = null;
                    } else {
                        _item.text07 = _cursor.getString(_cursorIndexOfText07);
                    }
                }
                if (_cursorIndexOfText08 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText08)) {
                        _item.text08 = null;
                    } else {
                        _item.text08 = _cursor.getString(_cursorIndexOfText08);
                    }
                }
                if (_cursorIndexOfText09 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText09)) {
                        _item.text09 = null;
                    } else {
                        _item.text09 = _cursor.getString(_cursorIndexOfText09);
                    }
                }
                if (_cursorIndexOfText10 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText10)) {
                        _item.text10 = null;
                    } else {
                        _item.text10 = _cursor.getString(_cursorIndexOfText10);
                    }
                }
                if (_cursorIndexOfText11 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText11)) {
                        _item.text11 = null;
                    } else {
                        _item.text11 = _cursor.getString(_cursorIndexOfText11);
                    }
                }
                if (_cursorIndexOfText12 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText12)) {
                        _item.text12 = null;
                    } else {
                        _item.text12 = _cursor.getString(_cursorIndexOfText12);
                    }
                }
                if (_cursorIndexOfText13 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText13)) {
                        _item.text13 = null;
                    } else {
                        _item.text13 = _cursor.getString(_cursorIndexOfText13);
                    }
                }
                if (_cursorIndexOfText14 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText14)) {
                        _item.text14 = null;
                    } else {
                        _item.text14 = _cursor.getString(_cursorIndexOfText14);
                    }
                }
                if (_cursorIndexOfText15 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText15)) {
                        _item.text15 = null;
                    } else {
                        _item.text15 = _cursor.getString(_cursorIndexOfText15);
                    }
                }
                if (_cursorIndexOfText16 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText16)) {
                        _item.text16 = null;
                    } else {
                        _item.text16 = _cursor.getString(_cursorIndexOfText16);
                    }
                }
                if (_cursorIndexOfText17 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText17)) {
                        _item.text17 = null;
                    } else {
                        _item.text17 = _cursor.getString(_cursorIndexOfText17);
                    }
                }
                if (_cursorIndexOfText18 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText18)) {
                        _item.text18 = null;
                    } else {
                        _item.text18 = _cursor.getString(_cursorIndexOfText18);
                    }
                }
                if (_cursorIndexOfText19 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText19)) {
                        _item.text19 = null;
                    } else {
                        _item.text19 = _cursor.getString(_cursorIndexOfText19);
                    }
                }
                if (_cursorIndexOfText20 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText20)) {
                        _item.text20 = null;
                    } else {
                        _item.text20 = _cursor.getString(_cursorIndexOfText20);
                    }
                }
                if (_cursorIndexOfText21 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText21)) {
                        _item.text21 = null;
                    } else {
                        _item.text21 = _cursor.getString(_cursorIndexOfText21);
                    }
                }
                if (_cursorIndexOfText22 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText22)) {
                        _item.text22 = null;
                    } else {
                        _item.text22 = _cursor.getString(_cursorIndexOfText22);
                    }
                }
                if (_cursorIndexOfText23 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText23)) {
                        _item.text23 = null;
                    } else {
                        _item.text23 = _cursor.getString(_cursorIndexOfText23);
                    }
                }
                if (_cursorIndexOfText24 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText24)) {
                        _item.text24 = null;
                    } else {
                        _item.text24 = _cursor.getString(_cursorIndexOfText24);
                    }
                }
                if (_cursorIndexOfText25 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText25)) {
                        _item.text25 = null;
                    } else {
                        _item.text25 = _cursor.getString(_cursorIndexOfText25);
                    }
                }
                if (_cursorIndexOfText26 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText26)) {
                        _item.text26 = null;
                    } else {
                        _item.text26 = _cursor.getString(_cursorIndexOfText26);
                    }
                }
                if (_cursorIndexOfText27 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText27)) {
                        _item.text27 = null;
                    } else {
                        _item.text27 = _cursor.getString(_cursorIndexOfText27);
                    }
                }
                if (_cursorIndexOfText28 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText28)) {
                        _item.text28 = null;
                    } else {
                        _item.text28 = _cursor.getString(_cursorIndexOfText28);
                    }
                }
                if (_cursorIndexOfText29 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText29)) {
                        _item.text29 = null;
                    } else {
                        _item.text29 = _cursor.getString(_cursorIndexOfText29);
                    }
                }
                // Each text block repeats the same absent-column and NULL checks. A block that
                // assigned the wrong field would pass unnoticed, since every one of these fields
                // is a String.
                if (_cursorIndexOfText30 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText30)) {
                        _item.text30 = null;
                    } else {
                        _item.text30 = _cursor.getString(_cursorIndexOfText30);
                    }
                }
                if (_cursorIndexOfText31 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText31)) {
                        _item.text31 = null;
                    } else {
                        _item.text31 = _cursor.getString(_cursorIndexOfText31);
                    }
                }
                if (_cursorIndexOfText32 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText32)) {
                        _item.text32 = null;
                    } else {
                        _item.text32 = _cursor.getString(_cursorIndexOfText32);
                    }
                }
                if (_cursorIndexOfText33 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText33)) {
                        _item.text33 = null;
                    } else {
                        _item.text33 = _cursor.getString(_cursorIndexOfText33);
                    }
                }
                if (_cursorIndexOfText34 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText34)) {
                        _item.text34 = null;
                    } else {
                        _item.text34 = _cursor.getString(_cursorIndexOfText34);
                    }
                }
                if (_cursorIndexOfText35 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText35)) {
                        _item.text35 = null;
                    } else {
                        _item.text35 = _cursor.getString(_cursorIndexOfText35);
                    }
                }
                if (_cursorIndexOfText36 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText36)) {
                        _item.text36 = null;
                    } else {
                        _item.text36 = _cursor.getString(_cursorIndexOfText36);
                    }
                }
                if (_cursorIndexOfText37 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText37)) {
                        _item.text37 = null;
                    } else {
                        _item.text37 = _cursor.getString(_cursorIndexOfText37);
                    }
                }
                if (_cursorIndexOfText38 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText38)) {
                        _item.text38 = null;
                    } else {
                        _item.text38 = _cursor.getString(_cursorIndexOfText38);
                    }
                }
                if (_cursorIndexOfText39 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText39)) {
                        _item.text39 = null;
                    } else {
                        _item.text39 = _cursor.getString(_cursorIndexOfText39);
                    }
                }
                if (_cursorIndexOfText40 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText40)) {
                        _item.text40 = null;
                    } else {
                        _item.text40 = _cursor.getString(_cursorIndexOfText40);
                    }
                }
                if (_cursorIndexOfText41 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText41)) {
                        _item.text41 = null;
                    } else {
                        _item.text41 = _cursor.getString(_cursorIndexOfText41);
                    }
                }
                if (_cursorIndexOfText42 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText42)) {
                        _item.text42 = null;
                    } else {
                        _item.text42 = _cursor.getString(_cursorIndexOfText42);
                    }
                }
                if (_cursorIndexOfText43 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText43)) {
                        _item.text43 = null;
                    } else {
                        _item.text43 = _cursor.getString(_cursorIndexOfText43);
                    }
                }
                if (_cursorIndexOfText44 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText44)) {
                        _item.text44 = null;
                    } else {
                        _item.text44 = _cursor.getString(_cursorIndexOfText44);
                    }
                }
                if (_cursorIndexOfText45 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText45)) {
                        _item.text45 = null;
                    } else {
                        _item.text45 = _cursor.getString(_cursorIndexOfText45);
                    }
                }
                if (_cursorIndexOfText46 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText46)) {
                        _item.text46 = null;
                    } else {
                        _item.text46 = _cursor.getString(_cursorIndexOfText46);
                    }
                }
                if (_cursorIndexOfText47 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText47)) {
                        _item.text47 = null;
                    } else {
                        _item.text47 = _cursor.getString(_cursorIndexOfText47);
                    }
                }
                if (_cursorIndexOfText48 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText48)) {
                        _item.text48 = null;
                    } else {
                        _item.text48 = _cursor.getString(_cursorIndexOfText48);
                    }
                }
                if (_cursorIndexOfText49 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText49)) {
                        _item.text49 = null;
                    } else {
                        _item.text49 = _cursor.getString(_cursorIndexOfText49);
                    }
                }
                if (_cursorIndexOfText50 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText50)) {
                        _item.text50 = null;
                    } else {
                        _item.text50 = _cursor.getString(_cursorIndexOfText50);
                    }
                }
                if (_cursorIndexOfText51 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText51)) {
                        _item.text51 = null;
                    } else {
                        _item.text51 = _cursor.getString(_cursorIndexOfText51);
                    }
                }
                if (_cursorIndexOfText52 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText52)) {
                        _item.text52 = null;
                    } else {
                        _item.text52 = _cursor.getString(_cursorIndexOfText52);
                    }
                }
                if (_cursorIndexOfText53 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText53)) {
                        _item.text53 = null;
                    } else {
                        _item.text53 = _cursor.getString(_cursorIndexOfText53);
                    }
                }
                if (_cursorIndexOfText54 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText54)) {
                        _item.text54 = null;
                    } else {
                        _item.text54 = _cursor.getString(_cursorIndexOfText54);
                    }
                }
                if (_cursorIndexOfText55 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText55)) {
                        _item.text55 = null;
                    } else {
                        _item.text55 = _cursor.getString(_cursorIndexOfText55);
                    }
                }
                if (_cursorIndexOfText56 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText56)) {
                        _item.text56 = null;
                    } else {
                        _item.text56 = _cursor.getString(_cursorIndexOfText56);
                    }
                }
                if (_cursorIndexOfText57 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText57)) {
                        _item.text57 = null;
                    } else {
                        _item.text57 = _cursor.getString(_cursorIndexOfText57);
                    }
                }
                if (_cursorIndexOfText58 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText58)) {
                        _item.text58 = null;
                    } else {
                        _item.text58 = _cursor.getString(_cursorIndexOfText58);
                    }
                }
                if (_cursorIndexOfText59 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText59)) {
                        _item.text59 = null;
                    } else {
                        _item.text59 = _cursor.getString(_cursorIndexOfText59);
                    }
                }
                if (_cursorIndexOfText60 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText60)) {
                        _item.text60 = null;
                    } else {
                        _item.text60 = _cursor.getString(_cursorIndexOfText60);
                    }
                }
                if (_cursorIndexOfText61 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText61)) {
                        _item.text61 = null;
                    } else {
                        _item.text61 = _cursor.getString(_cursorIndexOfText61);
                    }
                }
                if (_cursorIndexOfText62 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText62)) {
                        _item.text62 = null;
                    } else {
                        _item.text62 = _cursor.getString(_cursorIndexOfText62);
                    }
                }
                // Last text field; after this, reading switches to numbers.
                if (_cursorIndexOfText63 != -1) {
                    if (_cursor.isNull(_cursorIndexOfText63)) {
                        _item.text63 = null;
                    } else {
                        _item.text63 = _cursor.getString(_cursorIndexOfText63);
                    }
                }
                // Integer fields are read like the id: getLong with no isNull check. Unlike the
                // text fields, a stored NULL is not carried into the object as null; the field
                // gets whatever getLong returns for it.
                if (_cursorIndexOfInteger01 != -1) {
                    _item.integer01 = _cursor.getLong(_cursorIndexOfInteger01);
                }
                if (_cursorIndexOfInteger02 != -1) {
                    _item.integer02 = _cursor.getLong(_cursorIndexOfInteger02);
                }
                if (_cursorIndexOfInteger03 != -1) {
                    _item.integer03 = _cursor.getLong(_cursorIndexOfInteger03);
                }
                if (_cursorIndexOfInteger04 != -1) {
                    _item.integer04 = _cursor.getLong(_cursorIndexOfInteger04);
                }
                if (_cursorIndexOfInteger05 != -1) {
                    _item.integer05 = _cursor.getLong(_cursorIndexOfInteger05);
                }
                if (_cursorIndexOfInteger06 != -1) {
                    _item.integer06 = _cursor.getLong(_cursorIndexOfInteger06);
                }
                if (_cursorIndexOfInteger07 != -1) {
                    _item.integer07 = _cursor.getLong(_cursorIndexOfInteger07);
                }
                if (_cursorIndexOfInteger08 != -1) {
                    _item.integer08 = _cursor.getLong(_cursorIndexOfInteger08);
                }
                if (_cursorIndexOfInteger09 != -1) {
                    _item.integer09 = _cursor.getLong(_cursorIndexOfInteger09);
                }
                // Each read is independent. If column_integer_10 is missing, integer10 keeps its
                // default and integer11 is still read.
                if (_cursorIndexOfInteger10 != -1) {
                    _item.integer10 = _cursor.getLong(_cursorIndexOfInteger10);
                }
                if (_cursorIndexOfInteger11 != -1) {
                    _item.integer11 = _cursor.getLong(_cursorIndexOfInteger11);
                }
                if (_cursorIndexOfInteger12 != -1) {
                    _item.integer12 = _cursor.getLong(_cursorIndexOfInteger12);
                }
                if (_cursorIndexOfInteger13 != -1) {
                    _item.integer13 = _cursor.getLong(_cursorIndexOfInteger13);
                }
                if (_cursorIndexOfInteger14 != -1) {
                    _item.integer14 = _cursor.getLong(_cursorIndexOfInteger14);
                }
                if (_cursorIndexOfInteger15 != -1) {
                    _item.integer15 = _cursor.getLong(_cursorIndexOfInteger15);
                }
                if (_cursorIndexOfInteger16 != -1) {
                    _item.integer16 = _cursor.getLong(_cursorIndexOfInteger16);
                }
                if (_cursorIndexOfInteger17 != -1) {
                    _item.integer17 = _cursor.getLong(_cursorIndexOfInteger17);
                }
                if (_cursorIndexOfInteger18 != -1) {
                    _item.integer18 = _cursor.getLong(_cursorIndexOfInteger18);
                }
                if (_cursorIndexOfInteger19 != -1) {
                    _item.integer19 = _cursor.getLong(_cursorIndexOfInteger19);
                }
                if (_cursorIndexOfInteger20 != -1) {
                    _item.integer20 = _cursor.getLong(_cursorIndexOfInteger20);
                }
                if (_cursorIndexOfInteger21 != -1) {
                    _item.integer21 = _cursor.getLong(_cursorIndexOfInteger21);
                }
                if (_cursorIndexOfInteger22 != -1) {
                    _item.integer22 = _cursor.getLong(_cursorIndexOfInteger22);
                }
                if (_cursorIndexOfInteger23 != -1) {
                    _item.integer23 = _cursor.getLong(_cursorIndexOfInteger23);
                }
                if (_cursorIndexOfInteger24 != -1) {
                    _item.integer24 = _cursor.getLong(_cursorIndexOfInteger24);
                }
                if (_cursorIndexOfInteger25 != -1) {
                    _item.integer25 = _cursor.getLong(_cursorIndexOfInteger25);
                }
                if (_cursorIndexOfInteger26 != -1) {
                    _item.integer26 = _cursor.getLong(_cursorIndexOfInteger26);
                }
                if (_cursorIndexOfInteger27 != -1) {
                    _item.integer27 = _cursor.getLong(_cursorIndexOfInteger27);
                }
                if (_cursorIndexOfInteger28 != -1) {
                    _item.integer28 = _cursor.getLong(_cursorIndexOfInteger28);
                }
                if (_cursorIndexOfInteger29 != -1) {
                    _item.integer29 = _cursor.getLong(_cursorIndexOfInteger29);
                }
                if (_cursorIndexOfInteger30 != -1) {
                    _item.integer30 = _cursor.getLong(_cursorIndexOfInteger30);
                }
                if (_cursorIndexOfInteger31 != -1) {
                    _item.integer31 = _cursor.getLong(_cursorIndexOfInteger31);
                }
                if (_cursorIndexOfInteger32 != -1) {
                    _item.integer32 = _cursor.getLong(_cursorIndexOfInteger32);
                }
                if (_cursorIndexOfInteger33 != -1) {
                    _item.integer33 = _cursor.getLong(_cursorIndexOfInteger33);
                }
                // Last field read. These 34 reads must line up with integer01 to integer34 in bind
                // for a row to survive a round trip.
                if (_cursorIndexOfInteger34 != -1) {
                    _item.integer34 = _cursor.getLong(_cursorIndexOfInteger34);
                }
                // Added only after all 100 checks, so a row that throws midway never enters the
                // list. The exception leaves through the finally, and no partial list is returned.
                _result.add(_item);
            }
            // The return happens inside try, and the finally still closes the cursor afterward.
            // The items hold their own values, so they stay usable once the cursor is closed.
            return _result;
        } finally {
            // Runs on return and on any exception during mapping, so once the cursor is opened it
            // is released on every path.
            _cursor.close();
        }
    }

    /**
     * Reports the type converters this DAO relies on. Every field here maps through the plain
     * string and long accessors of the statement and the cursor, so the list is empty.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Collections.emptyList is immutable, so callers cannot add to the returned list.
        return Collections.emptyList();
    }
}
