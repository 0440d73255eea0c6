package com.ixvoro.android.commonlib.datasource.remote

import com.ixvoro.android.commonlib.datasource.remote.annotation.Get
import com.ixvoro.android.commonlib.datasource.remote.annotation.Url
import com.ixvoro.android.commonlib.datasource.remote.annotation.Param
import com.ixvoro.android.commonlib.datasource.remote.annotation.Part
import com.ixvoro.android.commonlib.datasource.remote.annotation.Body
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.datasource.remote.request.CreateQuestReq
import com.ixvoro.android.commonlib.datasource.remote.request.CreateReplyReq
import com.ixvoro.android.commonlib.datasource.remote.request.ManageDailyReq
import com.ixvoro.android.commonlib.datasource.remote.request.MyDailyReq
import com.ixvoro.android.commonlib.datasource.remote.request.SendCodeReq
import com.ixvoro.android.commonlib.datasource.remote.request.VerifyCodeReq
import com.ixvoro.android.commonlib.datasource.remote.response.CheckResp
import com.ixvoro.android.commonlib.datasource.remote.response.DailyReportMenuBaseResp
import com.ixvoro.android.commonlib.datasource.remote.response.DailyUserResp
import com.ixvoro.android.commonlib.datasource.remote.response.MessageCenterInfoResp
import com.ixvoro.android.commonlib.datasource.remote.response.MessageInfoResp
import com.ixvoro.android.commonlib.datasource.remote.response.MfaInfoResp
import com.ixvoro.android.commonlib.datasource.remote.response.MyDailyBaseResp
import com.ixvoro.android.commonlib.datasource.remote.response.NeedVerifyResp
import com.ixvoro.android.commonlib.datasource.remote.response.OwnerInfoResp
import com.ixvoro.android.commonlib.datasource.remote.response.QuestionInfoResp
import com.ixvoro.android.commonlib.datasource.remote.response.SsoTicketResp
import com.ixvoro.android.commonlib.datasource.remote.response.TaskMessageResp
import com.ixvoro.android.commonlib.datasource.remote.response.UserInfoResp

/**
 * Captain Api
 */
interface CaptainApi {

    /**
     * 获取自助移交的权限
     */
    @Get
    @Url("captain/app/user/checkSubstitutePermit")
    fun checkSubstitutePermit(@Param(name = "loginName") loginName: String?): RemoteResult<Boolean>

    /**
     * 获取未读条数
     */
    @Get
    @Url("captain/app/notice/unread")
    fun getUnreadCount(): RemoteResult<Int>

    /**
     * 获取通知列表
     */
    @Get
    @Url("captain/app/notice/list")
    fun getNoticeList(@Param(name = "pageNumber") pageNumber: Int, @Param(name = "pageSize") pageSize: Int?): RemoteResult<MessageInfoResp>

    /**
     * 获取待办列表
     */
    @Get
    @Url("captain/app/task/message/pageList")
    fun getTaskMessageList(@Param(name = "pageNumber") pageNumber: Int, @Param(name = "pageSize") pageSize: Int?): RemoteResult<TaskMessageResp>


    /**
     * 获取提问单详情
     */
    @Get
    @Url("captain/app/advice/getDetail")
    fun getAdviceDetail(@Param(name = "adviceId") adviceId: Long): RemoteResult<QuestionInfoResp>


    /**
     * 提交提问单
     */
    @Url("captain/app/advice/create")
    fun createAdvice(@Body request: CreateQuestReq): RemoteResult<Any?>

    /**
     * 完成提问单
     */
    @Url("captain/app/advice/finishAdvice")
    fun finishAdvice(@Param(name = "adviceId") adviceId: Long): RemoteResult<Any?>

    /**
     * 回复提问单
     */
    @Url("captain/app/reply/create")
    fun createReply(@Body request: CreateReplyReq): RemoteResult<Any?>


    /**
     * 验证身份内部校验码
     */
    @Url("captain/app/user/verifyAuthCode")
    fun verifyAuthCode(@Body request: VerifyCodeReq): RemoteResult<CheckResp>

    /**
     * 发送内部校验码
     */
    @Url("captain/app/user/sendAuthCode")
    fun sendAuthCode(@Body request: SendCodeReq):  RemoteResult<CheckResp>

    /**
     * 通过姓名模糊搜索
     */
    @Get
    @Url("captain/app/user/getSubordinateByName")
    fun getSubordinateByName(@Param(name = "fuzzyUserName") fuzzyUserName: String?): RemoteResult<OwnerInfoResp>

    /**
     * 模糊搜索用户
     */
    @Get
    @Url("captain/app/user/searchWithOrg")
    fun searchUserWithOrg(@Param(name = "fuzzyName") fuzzyName: String?): RemoteResult<UserInfoResp>

    /**
     * 获取用户信息
     */
    @Get
    @Url("captain/app/user/info")
    fun getUserInfo(): RemoteResult<UserInfoResp>

    /**
     * 获取登录token
     */
    @Url("captain/app/user/login")
    fun login(@Param(name = "username") username: String?,
              @Param(name = "password") password: String?,
              @Param(name = "code") code: String?,
              @Param(name = "instanceId") instanceId: String?,
              @Param(name = "validate") validate: String?): RemoteResult<String>
    /**
     * 登出
     */
    @Url("captain/app/user/logout")
    fun logout(): RemoteResult<Any?>

    /**
     * 是否需要验证码
     */
    @Get
    @Url("captain/app/verify/isNeedVerifyCode")
    fun isNeedVerifyCode(): RemoteResult<NeedVerifyResp>

    /**
     * 获取sso token
     */
    @Get
    @Url("captain/app/sso/ticket")
    fun getSsoTicket(): RemoteResult<SsoTicketResp>

    /**
     * 获取站点用户负责人
     */
    @Get
    @Url("captain/app/org/getAdviceDefaultOrgOwnerInfo")
    fun getAdviceDefaultOrgOwnerInfo(@Param(name = "orgId") orgId: Long?,
                                     @Param(name = "orgDomain") orgDomain: String?,
                                     @Param(name = "topicId") topicId:Long?): RemoteResult<OwnerInfoResp>

    /**
     * 获取QA列表
     */
    @Get
    @Url("captain/app/advice/getPageList")
    fun getQuestionList(@Param(name = "pageNumber") pageNumber: Int,
                        @Param(name = "pageSize") pageSize: Int?): RemoteResult<QuestionInfoResp>
    /**
     * 清除消息通知
     */
    @Get
    @Url("captain/app/sys/log/clear")
    fun clearSysLog(@Param(name = "menuKey") menuKey: String?): RemoteResult<Any?>

    /**
     * 切换雇员
     */
    @Url("captain/app/user/change")
    fun changeUser(@Param(name = "userId") userId: Long): RemoteResult<UserInfoResp>

    /**
     * 还原雇员
     */
    @Get
    @Url("captain/app/user/revert")
    fun revertUser(@Param(name = "originalUserId") originalUserId: Long?): RemoteResult<UserInfoResp>

    /**
     * 获取Mfa信息
     */
    @Get
    @Url("captain/app/user/getMfaInfoToAuth")
    fun getMfaInfo(@Param(name = "loginName") loginName: String?): RemoteResult<MfaInfoResp>


    /**
     * 自主移交
     */
    @Get
    @Url("captain/app/user/substitute")
    fun substituteUser(@Param(name = "userId") userId: Long?): RemoteResult<UserInfoResp>

    /**
     * 消息中心信息查询
     */
    @Get
    @Url("captain/app/message/center/info")
    fun getMessageCenterInfo(): RemoteResult<MessageCenterInfoResp>

    /**
     * 上传附件
     */
    @Url("captain/app/attachment/upload")
    fun uploadAttachment(@Part uploadFile: String?): RemoteResult<Attachment?>

    /**
     * 日报菜单
     */
    @Get
    @Url("captain/app/daily/menu")
    fun getDailyMenu(): RemoteResult<DailyReportMenuBaseResp>

    /**
     * 日报筛选用的区域人员和下级组织
     */
    @Get
    @Url("captain/app/daily/user")
    fun getDailyUser(): RemoteResult<DailyUserResp>

    /**
     * 管理的日报列表
     */
    @Url("captain/app/daily/manage/pageList")
    fun getManageDailyList(@Body request: ManageDailyReq): RemoteResult<MyDailyBaseResp<HashMap<String, Any?>>>

    /**
     * 我的日报列表
     */
    @Url("captain/app/daily/my/pageList")
    fun getMyDailyList(@Body request: MyDailyReq): RemoteResult<MyDailyBaseResp<HashMap<String, Any?>>>

}
