/*
 * Plain serializable account record; Gson maps the JSON names given in SerializedName onto these
 * fields.
 */
package com.bytedance.ttgame.module.database.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An SDK account as the account server sends it and the history stores it. */
public class UserInfoData implements Serializable {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_type")
    public int userType;
    @SerializedName("token")
    public String token;
    @SerializedName("tt_user_id")
    public String ttUserId;
    @SerializedName("is_sc_login")
    public int isScLogin;
    @SerializedName("multi_bind_status")
    public boolean multiBindStatus;
    /**
     * Has no SerializedName, so its JSON name is the field name connect_infos itself.
     */
    public List<ConnectInfoData> connect_infos;
    @SerializedName("is_bound")
    public boolean isBound;
    /**
     * Stays 0 when the JSON lacks it, the long default.
     */
    @SerializedName("conflict_user_id")
    public long conflictUserId;
}
