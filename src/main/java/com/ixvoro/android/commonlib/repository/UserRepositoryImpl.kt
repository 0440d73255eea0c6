/*
 * Handles login, code verification and the current user's data by combining remote calls with two
 * local tables. One table holds the saved login row; the other holds user-info rows, where a
 * current flag marks the active user. Reads check in-memory copies first: currentUserInfo and
 * cachedUserInfos are filled lazily from the database. refreshUserInfo and updateUserInfo reset
 * both copies after rewriting the user-info table, so the next read sees the new rows.
 * getLoginInfo prefers the stored login row over the in-memory value. Most remote lookups unwrap
 * the result's data with a non-null assertion and throw when it is absent.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess
import com.ixvoro.android.commonlib.datasource.local.entity.UserEntity
import com.ixvoro.android.commonlib.datasource.local.entity.UserInfoEntity
import com.ixvoro.android.commonlib.datasource.local.entity.toLoginInfo
import com.ixvoro.android.commonlib.datasource.local.entity.toUserInfo
import com.ixvoro.android.commonlib.datasource.remote.RemoteResult
import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.request.SendCodeReq
import com.ixvoro.android.commonlib.datasource.remote.request.VerifyCodeReq
import com.ixvoro.android.commonlib.datasource.remote.response.toCheckInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toMfaInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toSsoTicket
import com.ixvoro.android.commonlib.datasource.remote.response.toUserInfo
import com.ixvoro.android.commonlib.util.encryptPassword
import com.ixvoro.android.hsint.core.data.repository.UserRepository
import com.ixvoro.android.hsint.core.domain.model.CheckInfo
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.MfaInfo
import com.ixvoro.android.hsint.core.domain.model.SavedUser
import com.ixvoro.android.hsint.core.domain.model.SsoTicket
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import com.ixvoro.android.hsint.core.domain.usecase.Login
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserRepositoryImpl : UserRepository {
    /**
     * Holds the last login info seen; getLoginInfo replaces it with the stored row whenever one
     * exists.
     */
    private var currentLoginInfo: LoginInfo? = null

    private var currentUserInfo: UserInfo? = null

    /**
     * A lazily filled copy of the user-info table; getUserList returns this list object itself.
     */
    private val cachedUserInfos = arrayListOf<UserInfo>()

    /**
     * The password goes through encryptPassword before it is sent. The return value is the
     * result's data, unwrapped with no default.
     */
    override fun login(param: Login.LoginParam): String? {
        return RemoteServiceManager.getService().login(
            param.userCode,
            encryptPassword(param.password),
            param.code,
            param.instanceId,
            param.validate
        ).data
    }

    override fun saveLoginInfo(user: LoginInfo) {
        currentLoginInfo = user
        val entity = UserEntity(
            0L,
            code = user.code,
            name = user.name,
            password = user.password,
            token = user.token,
            siteId = user.siteId,
            siteCode = user.siteCode,
            mfaCheck = user.mfaCheck
        )
        // Clearing the table before the insert leaves only the row inserted next, which getUser
        // later reads back in loadSavedUser and getLoginInfo.
        clearLoginInfo()
        DatabaseAccess.getDatabase().getUserDao().insert(entity)
    }

    fun clearLoginInfo() {
        DatabaseAccess.getDatabase().getUserDao().clear()
        currentLoginInfo = null
    }

    override fun refreshUserInfo() {
        // Throws NullPointerException when the response has no data. This happens before any table
        // is touched, so the stored rows remain after a failed fetch.
        val userInfoResp = RemoteServiceManager.getService().getUserInfo().data!!
        val userInfoEntities = arrayListOf<UserInfoEntity>()

        userInfoResp.toUserInfo().let {
            UserInfoEntity(
                id = it.id,
                loginName = it.loginName,
                userName = it.userName,
                orgId = it.orgId,
                orgName = it.orgName,
                permissions = it.permissions,
                current = true
            )
        }.apply {
            userInfoEntities.add(this)
        }

        // Other users are stored with current set to false. For example, a response with two other
        // users gives three rows, and only the first is marked current.
        userInfoResp.otherUsers?.forEach {
            it.toUserInfo().let {
                UserInfoEntity(
                    id = it.id,
                    loginName = it.loginName,
                    userName = it.userName,
                    orgId = it.orgId,
                    orgName = it.orgName,
                    permissions = it.permissions,
                    current = false
                )
            }.apply {
                userInfoEntities.add(this)
            }
        }
        // The table is cleared only after all entities are built. The in-memory copies are then
        // reset so that getCurrentUserInfo and getUserList reload from the new rows.
        clearUserInfoTable()
        DatabaseAccess.getDatabase().getUserInfoDao().insertAll(userInfoEntities)
        currentUserInfo = null
        cachedUserInfos.clear()
    }

    fun updateUserInfo(userId: Long) {
        val userInfoResp = RemoteServiceManager.getService().changeUser(userId).data!!
        // This local val shadows the field, which is why the reset below uses
        // this.currentUserInfo. getCurrentUserInfo must return a user; otherwise the !! on the
        // next line throws after the remote switch has already been made.
        val currentUserInfo = getCurrentUserInfo()
        DatabaseAccess.getDatabase().getUserInfoDao().updateCurrent(currentUserInfo!!.id, false)

        userInfoResp.toUserInfo().let {
            UserInfoEntity(
                id = it.id,
                loginName = it.loginName,
                userName = it.userName,
                orgId = it.orgId,
                orgName = it.orgName,
                permissions = it.permissions,
                current = true
            )
        }.apply {
            // The new user's row is inserted with current set to true, after the previous current
            // row lost the flag above.
            DatabaseAccess.getDatabase().getUserInfoDao().insert(this)
        }

        this.currentUserInfo = null
        cachedUserInfos.clear()
    }

    override fun loadSavedUser(param: LoadLoginData.LoadParam): SavedUser {
        val entity = DatabaseAccess.getDatabase().getUserDao().getUser()
        return SavedUser(
            userCode = entity?.code ?: "",
            hashedPassword = if (param.loadPassword) {
                entity?.password ?: ""
            } else ""
        )
    }

    fun clearUserInfoTable() {
        DatabaseAccess.getDatabase().getUserInfoDao().clear()
    }

    fun verifyCode(loginName: String, authCode: String, verifyType: String): CheckInfo {
        // Wraps the arguments in a VerifyCodeReq. Like sendVerifyCode, getSsoTicket and
        // getVerifySetting, it throws NullPointerException when the result has no data.
        val checkResp = RemoteServiceManager.getService().verifyAuthCode(
            VerifyCodeReq(loginName = loginName,
                authCode = authCode,
                verifyType = verifyType)
        ).data!!
        return checkResp.toCheckInfo()
    }

    fun sendVerifyCode(loginName: String, verifyType: String): CheckInfo {
        val checkResp = RemoteServiceManager.getService().sendAuthCode(
            SendCodeReq(loginName = loginName,
                verifyType = verifyType)
        ).data!!
        return checkResp.toCheckInfo()
    }

    fun getSsoTicket(): SsoTicket {
        val ticketResp = RemoteServiceManager.getService().getSsoTicket().data!!
        return ticketResp.toSsoTicket()
    }

    /**
     * Runs the call on the IO dispatcher. Unlike the other methods, it returns the whole
     * RemoteResult without unwrapping data.
     */
    suspend fun logout(): RemoteResult<Any?> {
        return withContext(Dispatchers.IO) {
            return@withContext RemoteServiceManager.getService().logout()
        }
    }

    fun getVerifySetting(loginName: String): MfaInfo {
        return RemoteServiceManager.getService().getMfaInfo(loginName).data!!.toMfaInfo()
    }

    fun getUserList(): List<UserInfo> {
        // Served from the cache whenever it holds anything. An empty table leaves the cache empty,
        // so every later call queries the database again.
        if (cachedUserInfos.isNotEmpty()) return cachedUserInfos
        val result = arrayListOf<UserInfo>()
        DatabaseAccess.getDatabase().getUserInfoDao().getAll().forEach {
            // Null rows returned by getAll are skipped.
            if (it != null) {
                result.add(it.toUserInfo())
            }
        }
        cachedUserInfos.addAll(result)
        // The cache itself is returned, so a list a caller holds is emptied when refreshUserInfo
        // or updateUserInfo clear the cache.
        return cachedUserInfos
    }

    fun getLoginInfo(): LoginInfo? {
        val currentUser = DatabaseAccess.getDatabase().getUserDao().getUser()
        // With no stored row, the in-memory value is returned unchanged, and it can be null.
        if (currentUser != null) {
            currentLoginInfo = currentUser.toLoginInfo()
        }

        return currentLoginInfo
    }

    fun getCurrentUserInfo(): UserInfo? {
        if (currentUserInfo != null) return currentUserInfo

        val currentUser = DatabaseAccess.getDatabase().getUserInfoDao().queryCurrent()
        // A missing current row leaves the field null, so the database is queried again on the
        // next call.
        if (currentUser != null) {
            currentUserInfo = currentUser.toUserInfo()
        }
        return currentUserInfo
    }
}
