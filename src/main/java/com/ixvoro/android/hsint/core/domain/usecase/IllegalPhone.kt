/*
 * Groups phone-number failures as unchecked use-case exceptions; only Invalid exists.
 */
package com.ixvoro.android.hsint.core.domain.usecase

sealed class IllegalPhone(message: String): UseCaseException(message) {

    /**
     * 手机号无效.
     */
    class Invalid : IllegalPhone("Phone invalid")

}
