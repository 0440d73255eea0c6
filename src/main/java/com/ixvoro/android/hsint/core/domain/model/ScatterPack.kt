package com.ixvoro.android.hsint.core.domain.model

/**
 * 散单包数据
 *
 * @property packageCode 包号
 * @property billCode 运单编号
 */
class ScatterPack(val packageCode: String, val billCode: String)
