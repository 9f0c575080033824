/*
 * User profile for table_room_user_info with derived status checks. A uid of 0 means anonymous,
 * accountLevel ranks normal, VIP and super VIP users, and storageUsage reports whether storage is
 * over its limit. copy overwrites this object from another profile. equals and hashCode use the
 * same thirteen fields, which keeps them consistent with each other.
 */
package com.iflytek.ultraplot.core.database.tables;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserStorageUsageData;

import java.util.List;
import java.util.Objects;

import base.AbstractDto;

public class RoomUserInfoTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_user_info";

    public long uid = 0;
    public String nickname;
    public String headPhotoUrl;
    public String mobile;
    public String email;
    public boolean hasPassword = false;
    public boolean isSeedUser = false; // 是否是种子用户

    public int accountLevel = 0; // 用户类别 0:未登录或普通用户，1：vip用户，2：超级会员
    public long vipEndTime;
    public String appUserId;

    public List<RoomUserAccountInfoTb> userAccountDtoList;

    public long registerDays; // 注册天数
    public Long points; // 积分
    public List<String> coCreationTypes; // 创作类型
    public DtoResUserStorageUsageData storageUsage; // 容量

    /**
     * The levels are ordered so the >= checks below nest: a super VIP also counts as a VIP.
     */
    public static final int ACCOUNT_LEVEL_NORMAL = 0;
    public static final int ACCOUNT_LEVEL_VIP = 1;
    public static final int ACCOUNT_LEVEL_SVIP = 2;


    // 复制另一份用户信息的字段
    public void copy(RoomUserInfoTb userInfo) {
        // Copies references, so userAccountDtoList and coCreationTypes end up shared with the
        // source; points and storageUsage are not copied and keep their current values. A null
        // argument throws here.
        uid = userInfo.uid;
        nickname = userInfo.nickname;
        headPhotoUrl = userInfo.headPhotoUrl;
        mobile = userInfo.mobile;
        email = userInfo.email;
        hasPassword = userInfo.hasPassword;
        isSeedUser = userInfo.isSeedUser;
        accountLevel = userInfo.accountLevel;
        vipEndTime = userInfo.vipEndTime;
        appUserId = userInfo.appUserId;
        registerDays = userInfo.registerDays;
        userAccountDtoList = userInfo.userAccountDtoList;
        coCreationTypes = userInfo.coCreationTypes;
    }

    /**
     * 是否登录
     *
     * @return true if login false otherwise.
     */
    public boolean isLogin() {
        return !isAnonymous();
    }

    /**
     * 是否匿名
     */
    public boolean isAnonymous() {
        // Anonymous means uid is exactly 0; any other value, even a negative one, counts as logged
        // in.
        return uid == 0;
    }

    /**
     * 是否是 vip
     *
     * @return true is vip false otherwise.
     */
    public boolean isVip() {
        // True for levels 1 and 2 and any higher value; for example, accountLevel 2 makes both
        // isVip and isSuperVip return true.
        return accountLevel >= ACCOUNT_LEVEL_VIP;
    }

    /**
     * 是否超级会员
     *
     * @return true is super vip, otherwise.
     */
    public boolean isSuperVip() {
        return accountLevel >= ACCOUNT_LEVEL_SVIP;
    }

    /**
     * 是否超过限制
     *
     * @return true: 用户超过限制，否则，false
     */
    public boolean isLimitOver() {
        // A null storageUsage counts as not over the limit.
        return storageUsage != null && storageUsage.getOverLimit();
    }

    @Override
    public String toString() {
        return "RoomUserInfoTb{" + "uid=" + uid + "accountLevel=" + accountLevel + ", nickname='" + nickname + '\'' + '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a
        // RoomUserInfoTb.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RoomUserInfoTb dtoResUserInfoDto = (RoomUserInfoTb) object;
        // email and userAccountDtoList are left out, so two profiles that differ only in those
        // fields compare equal.
        return uid == dtoResUserInfoDto.uid && hasPassword == dtoResUserInfoDto.hasPassword && isSeedUser == dtoResUserInfoDto.isSeedUser && accountLevel == dtoResUserInfoDto.accountLevel && vipEndTime == dtoResUserInfoDto.vipEndTime && registerDays == dtoResUserInfoDto.registerDays && Objects.equals(nickname, dtoResUserInfoDto.nickname) && Objects.equals(headPhotoUrl, dtoResUserInfoDto.headPhotoUrl) && Objects.equals(mobile, dtoResUserInfoDto.mobile) && Objects.equals(appUserId, dtoResUserInfoDto.appUserId) && Objects.equals(coCreationTypes, dtoResUserInfoDto.coCreationTypes) && Objects.equals(points, dtoResUserInfoDto.points) && Objects.equals(storageUsage, dtoResUserInfoDto.storageUsage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, nickname, headPhotoUrl, mobile, hasPassword, isSeedUser, accountLevel, vipEndTime, appUserId, registerDays, coCreationTypes, points, storageUsage);
    }

    /**
     * Co-creation categories, each pairing a string value returned by getV with a display label
     * returned by getDesc.
     */
    public enum CoPeer {
        PEER("peer", "同行用户"), // 同行用户
        ALL("all", "同行-共创用户"), // 同行-共创用户
        CO_CREATION("co_creation", "共创用户"); // 共创用户

        private final String desc;
        private final String v;

        CoPeer(String v, String desc) {
            this.v = v;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public String getV() {
            return v;
        }
    }
}
