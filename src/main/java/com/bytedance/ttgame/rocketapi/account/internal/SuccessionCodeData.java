/*
 * Plain holder of a succession code's id and its code.
 */
package com.bytedance.ttgame.rocketapi.account.internal;

public class SuccessionCodeData {
    public String succession_id;
    public String succession_code;
}
