/*
 * Wraps the remote question, reply and owner endpoints. List and lookup calls map response items
 * into QuestionInfo or OwnerInfo, while the create, reply, finish and upload calls return the
 * service result's data. Each call goes straight to RemoteServiceManager.getService(), and nothing
 * is cached between calls.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.datasource.remote.request.CreateQuestReq
import com.ixvoro.android.commonlib.datasource.remote.request.CreateReplyReq
import com.ixvoro.android.commonlib.datasource.remote.response.toOwnerInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toQuestionInfo
import com.ixvoro.android.hsint.core.data.repository.IQuestionRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.OwnerInfo
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo

object QuestionRepository : IQuestionRepository {
    override fun getQuestions(pageIndex: Int, pageSize: Int?): ListInfo<QuestionInfo> {
        val items = ArrayList<QuestionInfo>()
        val listResp = RemoteServiceManager.getService().getQuestionList(pageIndex, pageSize)

        // A null dataList yields an empty page; the count still comes from dataSize, or 0 when
        // that field is absent.
        listResp.dataList?.forEach {
            items.add(it.toQuestionInfo())
        }

        return ListInfo(items, listResp.dataSize ?: 0)
    }

    /**
     * createQuestion, createReply and finishQuestion return the result's data without any null
     * handling; their return types follow the service methods.
     */
    fun createQuestion(req: CreateQuestReq) =
        RemoteServiceManager.getService().createAdvice(req).data

    fun createReply(req: CreateReplyReq) =
        RemoteServiceManager.getService().createReply(req).data

    fun finishQuestion(id: Long) =
        RemoteServiceManager.getService().finishAdvice(id).data

    fun getOwners(orgId: Long?, orgDomain: String?, topicId: Long?): List<OwnerInfo> {
        val items = ArrayList<OwnerInfo>()
        val pageResp = RemoteServiceManager.getService().getAdviceDefaultOrgOwnerInfo(orgId, orgDomain, topicId)
        // Only the mapped items are returned, so the page's dataSize is dropped; a null dataList
        // gives an empty list.
        pageResp.dataList?.forEach { items.add(it.toOwnerInfo()) }
        return items
    }

    fun getQuestion(id: Long): QuestionInfo {
        val questionResp = RemoteServiceManager.getService().getAdviceDetail(id).data

        // Throws NullPointerException when the detail result has no data, so callers get an
        // exception rather than null.
        return questionResp!!.toQuestionInfo()
    }

    fun searchOwners(fuzzyUserName: String): List<OwnerInfo> {
        val items = ArrayList<OwnerInfo>()
        val pageResp = RemoteServiceManager.getService().getSubordinateByName(fuzzyUserName)
        pageResp.dataList?.forEach { items.add(it.toOwnerInfo()) }
        return items
    }

    fun uploadAttachment(path: String): Attachment {
        // Follows the same rule as getQuestion: missing data ends in a NullPointerException rather
        // than a null Attachment.
        return RemoteServiceManager.getService().uploadAttachment(path).data!!
    }
}
