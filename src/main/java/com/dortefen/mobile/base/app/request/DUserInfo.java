/*
 * Plain data holder for a user's profile fields; it has no behavior of its own.
 */
package com.dortefen.mobile.base.app.request;

public class DUserInfo {

    /// 人员在OA上的唯一编号
    public String userTag;
    public String userName;
    /// 真实的名字
    public String realName;
    /// 员工的照片路径
    public String portraitURL;
    /// 公司企业号的标识符
    public String tenantCode;
    /// 人员来源，所属OA
    public int source;
    /// 来源公司名称
    public String oaName;
    /// 职位
    public String dutyType;

    public String frequentContact;
}
