/*
 * Field holder for one account row of table_room_user_account_info, which RoomUserInfoTb lists in
 * userAccountDtoList. It carries the role, a span from startTime to expirationTime, a seat count,
 * and trial, enterprise, creator and admin flags.
 */
package com.iflytek.ultraplot.core.database.tables;

import base.AbstractDto;

public class RoomUserAccountInfoTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_user_account_info";

    public String id = "";

    public long uid;
    public String role;
    public String accountName;
    public long startTime;
    public long expirationTime;
    public long duration; // 账号时长
    public int seats;
    public boolean trial = false;
    public boolean enterprise = false;
    public boolean canTrail = false;

    public long createTime;
    public long updateTime;

    public boolean creator = false;
    public boolean admin = false;
    public String enterpriseName;
    public int enterpriseId;
}
