package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo

/**
 * Questions (advice), paged by page number (from 1) and page size.
 */
interface IQuestionRepository {
    fun getQuestions(pageIndex: Int, pageSize: Int?): ListInfo<QuestionInfo>
}
