/*
 * Tests the agreement service from ModuleManager, where initAgreement sets the key and
 * CryptoMethod used by later encryptData and decryptData calls, and getLastError gives the code of
 * the latest failure. The first test round-trips data under every method. The second checks the
 * codes for a rejected key, data sealed under another key and use after unInitAgreement.
 */
package com.bytedance.ttgame.module.agreement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.agreement.api.AgreementCode;
import com.bytedance.ttgame.module.agreement.api.CryptoMethod;
import com.bytedance.ttgame.module.agreement.api.IAgreementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AgreementServiceTest {
    private final IAgreementService agreement = ModuleManager.INSTANCE.getService(IAgreementService.class);
    private final byte[] plain = "level=7;gold=1200".getBytes(StandardCharsets.UTF_8);

    @Test
    public void eachMethodRoundTripsData() {
        // Lengths are indexed by ordinal, so this array must follow the order of the CryptoMethod
        // constants; for example ordinal 3 gets a 32-byte key.
        int[] keyLengths = {16, 16, 24, 32};
        for (CryptoMethod method : CryptoMethod.values()) {
            byte[] key = new byte[keyLengths[method.ordinal()]];
            // The fill byte is 7 plus the ordinal, so each method gets a different key: 7s for the
            // first, 8s for the second.
            Arrays.fill(key, (byte) (7 + method.ordinal()));
            assertEquals(0, agreement.initAgreement(key, method).getCode());
            byte[] sealed = agreement.encryptData(plain);
            assertFalse(Arrays.equals(plain, sealed));
            assertArrayEquals(method.name(), plain, agreement.decryptData(sealed));
            // Empty input encrypts to an empty array, and null decrypts to an empty array rather
            // than null.
            assertEquals(0, agreement.encryptData(new byte[0]).length);
            assertEquals(0, agreement.decryptData(null).length);
        }
        assertFalse(agreement.getAgreementSDKVersion().isEmpty());
    }

    @Test
    public void errorsAreMapped() {
        assertEquals(AgreementCode.ERROR_PARAMETER, agreement.initAgreement(new byte[0], CryptoMethod.CRYPTO_RC4).getCode());
        // A 16-byte key is refused for the 256-bit AES method.
        assertEquals(-270001, agreement.initAgreement(new byte[16], CryptoMethod.CRYPTO_AES_CBC_256).getCode());

        // RC4 accepts the 17-byte plain text itself as its key.
        assertEquals(0, agreement.initAgreement(plain, CryptoMethod.CRYPTO_RC4).getCode());
        byte[] sealed = agreement.encryptData(plain);
        assertEquals(0, agreement.initAgreement(new byte[16], CryptoMethod.CRYPTO_AES_CBC_128).getCode());
        // Data sealed under RC4 does not decrypt once an AES-128 key is set, so the result is null
        // and the error code is recorded.
        assertNull(agreement.decryptData(sealed));
        assertEquals(-270004, agreement.getLastError().getCode());

        agreement.unInitAgreement();
        // After unInitAgreement, encryptData returns null and sets -270003.
        assertNull(agreement.encryptData(plain));
        assertEquals(-270003, agreement.getLastError().getCode());
    }
}
