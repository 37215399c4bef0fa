package com.dortefen.mobile.base.app.chat;

/**
 * 会话列表中用户的信息，会话列表页面需要 implement 这个接口，对照已有的字段进行相应实现。
 * 会话本身请实现{@link IUserConversationInterface}这个接口
 */

public interface IImUserInterface {

    /**
     * 获得用户的id
     */
    String getId();

    /**
     * 获得用户名
     */
    String getUserName();

    /*
     *是否在本地的通讯录中
     */
    boolean inAddressBook();

    /**
     * 用户在线状态
     */
    String getStatus();

    /**
     * 获得用户的头像
     */
    String getPortraituri();

    /**
     * 获得用户的oa
     */
    String getOaName();

    //用户的性别
    int getGender();

    /**
     * 是否为默认头像
     */
    boolean isDefaultAvatar();
    
    /**
     * 获取首字母
     */
    String getInitialLetter();

    /**
     * 设置首字母
     * @param initialLetter
     */
    void setInitialLetter(String initialLetter);

    /***
     * 是否是超级管理员
     */
    boolean isAdministrator();

    /**
     * 是否是总部管理号
     */
    boolean isHeadquarters();

    /**
     * 是否是联系人
     */
    boolean isContact();

}
