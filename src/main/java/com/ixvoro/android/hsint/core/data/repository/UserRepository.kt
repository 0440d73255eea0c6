package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.SavedUser
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import com.ixvoro.android.hsint.core.domain.usecase.Login

/**
 * The signed-in user: login call, the saved login and the user profile.
 */
interface UserRepository {
    /**
     * Returns the token the server issued.
     */
    fun login(param: Login.LoginParam): String?

    fun saveLoginInfo(user: LoginInfo)

    /**
     * Fetches the user profile with its linked accounts and stores them.
     */
    fun refreshUserInfo()

    fun loadSavedUser(param: LoadLoginData.LoadParam): SavedUser
}
