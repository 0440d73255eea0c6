package com.ixvoro.android.commonlib.datasource.remote

import com.ixvoro.android.commonlib.datasource.remote.annotation.MethodFlag
import com.ixvoro.android.commonlib.datasource.remote.annotation.MethodValue
import com.ixvoro.android.commonlib.datasource.remote.annotation.NamedParam
import com.ixvoro.android.commonlib.datasource.remote.annotation.ParamFlag
import com.ixvoro.android.commonlib.datasource.remote.annotation.ParamMarker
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
    @MethodFlag
    @MethodValue("captain/app/user/checkSubstitutePermit")
    fun checkSubstitutePermit(@NamedParam(name = "loginName") loginName: String?): RemoteResult<Boolean>

    /**
     * 获取未读条数
     */
    @MethodFlag
    @MethodValue("captain/app/notice/unread")
    fun getUnreadCount(): RemoteResult<Int>

    /**
     * 获取通知列表
     */
    @MethodFlag
    @MethodValue("captain/app/notice/list")
    fun getNoticeList(@NamedParam(name = "pageNumber") pageNumber: Int, @NamedParam(name = "pageSize") pageSize: Int?): RemoteResult<MessageInfoResp>

    /**
     * 获取待办列表
     */
    @MethodFlag
    @MethodValue("captain/app/task/message/pageList")
    fun getTaskMessageList(@NamedParam(name = "pageNumber") pageNumber: Int, @NamedParam(name = "pageSize") pageSize: Int?): RemoteResult<TaskMessageResp>


    /**
     * 获取提问单详情
     */
    @MethodFlag
    @MethodValue("captain/app/advice/getDetail")
    fun getAdviceDetail(@NamedParam(name = "adviceId") adviceId: Long): RemoteResult<QuestionInfoResp>


    /**
     * 提交提问单
     */
    @MethodValue("captain/app/advice/create")
    fun createAdvice(@ParamMarker request: CreateQuestReq): RemoteResult<Any?>

    /**
     * 完成提问单
     */
    @MethodValue("captain/app/advice/finishAdvice")
    fun finishAdvice(@NamedParam(name = "adviceId") adviceId: Long): RemoteResult<Any?>

    /**
     * 回复提问单
     */
    @MethodValue("captain/app/reply/create")
    fun createReply(@ParamMarker request: CreateReplyReq): RemoteResult<Any?>


    /**
     * 验证身份内部校验码
     */
    @MethodValue("captain/app/user/verifyAuthCode")
    fun verifyAuthCode(@ParamMarker request: VerifyCodeReq): RemoteResult<CheckResp>

    /**
     * 发送内部校验码
     */
    @MethodValue("captain/app/user/sendAuthCode")
    fun sendAuthCode(@ParamMarker request: SendCodeReq):  RemoteResult<CheckResp>

    /**
     * 通过姓名模糊搜索
     */
    @MethodFlag
    @MethodValue("captain/app/user/getSubordinateByName")
    fun getSubordinateByName(@NamedParam(name = "fuzzyUserName") loginName: String?): RemoteResult<OwnerInfoResp>

    /**
     * 模糊搜索用户
     */
    @MethodFlag
    @MethodValue("captain/app/user/searchWithOrg")
    fun searchUserWithOrg(@NamedParam(name = "fuzzyName") loginName: String?): RemoteResult<UserInfoResp>

    /**
     * 获取用户信息
     */
    @MethodFlag
    @MethodValue("captain/app/user/info")
    fun getUserInfo(): RemoteResult<UserInfoResp>

    /**
     * 获取登录token
     */
    @MethodValue("captain/app/user/login")
    fun login(@NamedParam(name = "username") username: String?,
              @NamedParam(name = "password") password: String?,
              @NamedParam(name = "code") code: String?,
              @NamedParam(name = "instanceId") instanceId: String?,
              @NamedParam(name = "validate") validate: String?): RemoteResult<String>
    /**
     * 登出
     */
    @MethodValue("captain/app/user/logout")
    fun logout(): RemoteResult<Any?>

    /**
     * 是否需要验证码
     */
    @MethodFlag
    @MethodValue("captain/app/verify/isNeedVerifyCode")
    fun isNeedVerifyCode(): RemoteResult<NeedVerifyResp>

    /**
     * 获取sso token
     */
    @MethodFlag
    @MethodValue("captain/app/sso/ticket")
    fun getSsoTicket(): RemoteResult<SsoTicketResp>

    /**
     * 获取站点用户负责人
     */
    @MethodFlag
    @MethodValue("captain/app/org/getAdviceDefaultOrgOwnerInfo")
    fun getAdviceDefaultOrgOwnerInfo(@NamedParam(name = "orgId") orgId: Long?,
                                     @NamedParam(name = "orgDomain") orgDomain: String?,
                                     @NamedParam(name = "topicId") topicId:Long?): RemoteResult<OwnerInfoResp>

    /**
     * 获取QA列表
     */
    @MethodFlag
    @MethodValue("captain/app/advice/getPageList")
    fun getQuestionList(@NamedParam(name = "pageNumber") pageNumber: Int,
                        @NamedParam(name = "pageSize") pageSize: Int?): RemoteResult<QuestionInfoResp>
    /**
     * 清除消息通知
     */
    @MethodFlag
    @MethodValue("captain/app/sys/log/clear")
    fun clearSysLog(@NamedParam(name = "menuKey") loginName: String?): RemoteResult<Any?>

    /**
     * 切换雇员
     */
    @MethodValue("captain/app/user/change")
    fun changeUser(@NamedParam(name = "userId") userId: Long): RemoteResult<UserInfoResp>

    /**
     * 还原雇员
     */
    @MethodFlag
    @MethodValue("captain/app/user/revert")
    fun revertUser(@NamedParam(name = "originalUserId") originalUserId: Long?): RemoteResult<UserInfoResp>

    /**
     * 获取Mfa信息
     */
    @MethodFlag
    @MethodValue("captain/app/user/getMfaInfoToAuth")
    fun getMfaInfo(@NamedParam(name = "loginName") loginName: String?): RemoteResult<MfaInfoResp>


    /**
     * 自主移交
     */
    @MethodFlag
    @MethodValue("captain/app/user/substitute")
    fun substituteUser(@NamedParam(name = "userId") loginName: Long?): RemoteResult<UserInfoResp>

    /**
     * 消息中心信息查询
     */
    @MethodFlag
    @MethodValue("captain/app/message/center/info")
    fun getMessageCenterInfo(): RemoteResult<MessageCenterInfoResp>

    /**
     * 上传附件
     */
    @MethodValue("captain/app/attachment/upload")
    fun uploadAttachment(@ParamFlag uploadFile: String?): RemoteResult<Attachment?>

    /**
     * 日报菜单
     */
    @MethodFlag
    @MethodValue("captain/app/daily/menu")
    fun getDailyMenu(): RemoteResult<DailyReportMenuBaseResp>

    /**
     * 日报筛选用的区域人员和下级组织
     */
    @MethodFlag
    @MethodValue("captain/app/daily/user")
    fun getDailyUser(): RemoteResult<DailyUserResp>

    /**
     * 管理的日报列表
     */
    @MethodValue("captain/app/daily/manage/pageList")
    fun getManageDailyList(@ParamMarker request: ManageDailyReq): RemoteResult<MyDailyBaseResp<HashMap<String, Any?>>>

    /**
     * 我的日报列表
     */
    @MethodValue("captain/app/daily/my/pageList")
    fun getMyDailyList(@ParamMarker request: MyDailyReq): RemoteResult<MyDailyBaseResp<HashMap<String, Any?>>>

}
