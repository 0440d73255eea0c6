package com.ixvoro.android.hsint.core.domain.usecase.question

import com.ixvoro.android.hsint.core.data.repository.IQuestionRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging is fixed per instance; a null pageSize is forwarded unchanged, and the query runs on
 * the IO dispatcher.
 */
class GetQuestionList(private val questionRepository: IQuestionRepository,
                      private val pageNumber: Int,
                      private val pageSize: Int?) {

    suspend fun execute(): ListInfo<QuestionInfo> = withContext(Dispatchers.IO) {
        questionRepository.getQuestions(pageNumber, pageSize)
    }
}
