/*
 * A plain row holder with public mutable fields and no behaviour. DataSourceLite_Impl declares one
 * table column for each field, and DataSourceManager passes collections of these objects to the
 * DAO for insert and gets lists of them back from select().
 */
package com.ixvoro.android.kit.tool.sqlite;

/**
 * One row of the DataSource table: column_id, column_type, column_time,
 * then column_text_01..63 and column_integer_01..34 in field order.
 */
public class DataSource {
    /**
     * Maps to column_id, declared INTEGER PRIMARY KEY AUTOINCREMENT. As a primitive long it holds
     * 0 until it is assigned.
     */
    public long id;

    /**
     * column_type is the only fixed column that accepts NULL in the table, so null is a valid
     * value here.
     */
    public String type;
    /**
     * Maps to column_time, which is NOT NULL. A primitive long can never be null and defaults to 0
     * when not set.
     */
    public long time;

    /**
     * text01 through text63 map to TEXT columns without NOT NULL, so any of them may be null.
     */
    public String text01;
    public String text02;
    public String text03;
    public String text04;
    public String text05;
    public String text06;
    public String text07;
    public String text08;
    public String text09;
    public String text10;
    public String text11;
    public String text12;
    public String text13;
    public String text14;
    public String text15;
    public String text16;
    public String text17;
    public String text18;
    public String text19;
    public String text20;
    public String text21;
    public String text22;
    public String text23;
    public String text24;
    public String text25;
    public String text26;
    public String text27;
    public String text28;
    public String text29;
    public String text30;
    public String text31;
    public String text32;
    public String text33;
    public String text34;
    public String text35;
    public String text36;
    public String text37;
    public String text38;
    public String text39;
    public String text40;
    public String text41;
    public String text42;
    public String text43;
    public String text44;
    public String text45;
    public String text46;
    public String text47;
    public String text48;
    public String text49;
    public String text50;
    public String text51;
    public String text52;
    public String text53;
    public String text54;
    public String text55;
    public String text56;
    public String text57;
    public String text58;
    public String text59;
    public String text60;
    public String text61;
    public String text62;
    /**
     * This is the last text field. The 63 text fields must line up with column_text_01 to
     * column_text_63 in the CREATE statement and in the validation map.
     */
    public String text63;

    /**
     * integer01 through integer34 map to INTEGER NOT NULL columns. Primitive long matches that
     * rule: an unset field is stored as 0, never as NULL.
     */
    public long integer01;
    public long integer02;
    public long integer03;
    public long integer04;
    public long integer05;
    public long integer06;
    public long integer07;
    public long integer08;
    public long integer09;
    public long integer10;
    public long integer11;
    public long integer12;
    public long integer13;
    public long integer14;
    public long integer15;
    public long integer16;
    public long integer17;
    public long integer18;
    public long integer19;
    public long integer20;
    public long integer21;
    public long integer22;
    public long integer23;
    public long integer24;
    public long integer25;
    public long integer26;
    public long integer27;
    public long integer28;
    public long integer29;
    public long integer30;
    public long integer31;
    public long integer32;
    public long integer33;
    /**
     * This is the last integer field, which brings the total to 3 fixed, 63 text and 34 integer
     * fields, 100 in all, the same count the schema checks.
     */
    public long integer34;
}
