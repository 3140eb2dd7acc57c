package com.bytedance.ttgame.rocketapi.callback;

/** The result of a successful Rocket.init. */
public class InitResult {
}
