/*
 * Request body for creating a question, with each field mapped to its JSON key by Gson's
 * @SerializedName.
 */
package com.ixvoro.android.commonlib.datasource.remote.request

import com.ixvoro.android.hsint.core.domain.model.OwnerInfo
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers can name only the fields they set; the
 * property attachmentDtoList maps to the key attachmentDTOList, so renaming the property leaves
 * the JSON unchanged; unlike Attachment, it does not implement Serializable.
 */
data class CreateQuestReq(
    /**
     * 主题ID
     */
    @SerializedName("topicId")
    val topicId: Long? = null,

    /**
     * 组织ID
     */
    @SerializedName("orgId")
    val orgId: Long? = null,

    /**
     * 组织名
     */
    @SerializedName("orgName")
    val orgName: String? = null,

    /**
     * 内容
     */
    @SerializedName(value = "content")
    val content: String? = null,

    /**
     * 人员列表
     */
    @SerializedName("adviceUserList")
    val adviceUserList: List<OwnerInfo>? = null,

    /**
     * 问题附件
     */
    @SerializedName("attachmentDTOList")
    val attachmentDtoList: List<Attachment>? = null,

    /**
     * 菜单项ID
     */
    @SerializedName("menuItemId")
    val menuItemId: Long? = null,

    /**
     * 菜单项名称
     */
    @SerializedName("menuItemName")
    val menuItemName: String? = null
)
