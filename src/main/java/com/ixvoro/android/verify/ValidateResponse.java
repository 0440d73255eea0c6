/*
 * Gson-mapped result of a validation call, holding the code and validate strings.
 */
package com.ixvoro.android.verify;

import com.google.gson.annotations.SerializedName;

public class ValidateResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("validate")
    public String validate;
}
