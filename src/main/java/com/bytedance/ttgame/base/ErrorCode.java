package com.bytedance.ttgame.base;

/** Base of the modules' error-code holders. */
public class ErrorCode {
}
