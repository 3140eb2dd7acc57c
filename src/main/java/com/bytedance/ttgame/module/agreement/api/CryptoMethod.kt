/*
 * Lists the ciphers an agreement session can be initialised with.
 */
package com.bytedance.ttgame.module.agreement.api

enum class CryptoMethod {
    CRYPTO_RC4,
    CRYPTO_AES_CBC_128,
    CRYPTO_AES_CBC_192,
    CRYPTO_AES_CBC_256
}
