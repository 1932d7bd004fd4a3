/*
 * Names the game events: entering a server, levelling up, creating a role, logging in and logging
 * out a role.
 */
package com.cs.master.contacts;

/**
 * 游戏行为
 *
 */
public enum CSMasterGameAction {
    ENTER_SERVER,
    LEVEL_UP,
    CREATE_ROLE,
    LOGIN,
    ROLE_LOGOUT
}
