/*
 * Calls the remote substitute-user endpoints for a permission check, switching to or back from
 * another user, and a user search. Each response is mapped into a domain model, and no state is
 * kept here.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.response.toSubstituteUserInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toUserInfo
import com.ixvoro.android.hsint.core.domain.model.SubstituteUserInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo

object SubstituteUserRepository {
    fun checkSubstitute(userCode: String?): Boolean {
        // A missing permit value counts as false, so the caller never receives null.
        return RemoteServiceManager.getService().checkSubstitutePermit(userCode).data
            ?: false
    }

    fun revertUser(originalUserId: Long?): SubstituteUserInfo {
        // Throws NullPointerException when the result has no data; getSubstituteUserDetail follows
        // the same rule.
        val userResp = RemoteServiceManager.getService().revertUser(originalUserId).data!!
        return userResp.toSubstituteUserInfo()
    }

    fun searchUsers(keyword: String?): List<UserInfo> {
        val userPage = RemoteServiceManager.getService().searchUserWithOrg(keyword)
        val users = arrayListOf<UserInfo>()
        // A null dataList gives an empty list.
        userPage.dataList?.forEach {
            users.add(it.toUserInfo())
        }
        return users
    }

    fun getSubstituteUserDetail(userId: Long?): SubstituteUserInfo {
        val userResp = RemoteServiceManager.getService().substituteUser(userId).data!!
        return userResp.toSubstituteUserInfo()
    }
}
