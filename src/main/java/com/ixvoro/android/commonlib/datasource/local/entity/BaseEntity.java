/*
 * Declares an empty base class with no fields or methods.
 */
package com.ixvoro.android.commonlib.datasource.local.entity;

public class BaseEntity {
}
