/*
 * Asks the remote service whether a verification code is needed and converts the response data
 * into a VerifyInfo. When the response carries no data, or the conversion yields null, a default
 * VerifyInfo is returned instead.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.response.NeedVerifyResp
import com.ixvoro.android.commonlib.datasource.remote.response.toVerifyInfo
import com.ixvoro.android.hsint.core.data.repository.VerifyRepository
import com.ixvoro.android.hsint.core.domain.model.VerifyInfo

object VerifyInfoRepository : VerifyRepository {

    override fun getVerifyInfo(): VerifyInfo {
        val verifyInfo = RemoteServiceManager.getService().isNeedVerifyCode().data
        verifyInfo?.let {
            return it.toVerifyInfo() ?: VerifyInfo()
        }
        return VerifyInfo()
    }

}
