/*
 * Holds the error code the agreement module reports for a bad parameter.
 */
package com.bytedance.ttgame.module.agreement.api

object AgreementCode {
    const val ERROR_PARAMETER = -270100
}
