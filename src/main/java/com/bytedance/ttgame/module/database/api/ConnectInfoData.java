package com.bytedance.ttgame.module.database.api;

import java.io.Serializable;

/** A platform account linked to an SDK account. */
public class ConnectInfoData implements Serializable {
    public String puid;
    public int user_type;
}
