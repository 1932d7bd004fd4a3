package com.ma.s602.sdk.common;

/**
 * 角色信息提交类型
 */
public enum S6SubmitType {
    /**
     * Which role event a role-info submission reports.
     */
    LOGIN_GAME, CREATE_ROLE, UPLEVEL_ROLE
}
