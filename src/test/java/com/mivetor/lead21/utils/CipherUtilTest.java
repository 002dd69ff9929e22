package com.mivetor.lead21.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CipherUtilTest {

    private static final String KEY = "lead320x480key";
    private static final byte[] PAGE_LIST = "1.jpg\r\n2.jpg\r\n".getBytes(StandardCharsets.UTF_8);

    @Test
    public void serverEncryptedFileDecryptsWithTheSameKey() {
        byte[] served = CipherUtil.encrypt(PAGE_LIST, KEY);

        assertFalse(Arrays.equals(PAGE_LIST, Arrays.copyOfRange(served, 16, served.length)));
        assertArrayEquals(PAGE_LIST, CipherUtil.decrypt(served, KEY));
    }

    @Test
    public void wrongKeyOrShortDataNeverGivesThePlainText() {
        try {
            assertFalse(Arrays.equals(PAGE_LIST, CipherUtil.decrypt(CipherUtil.encrypt(PAGE_LIST, KEY), "lead480x320key")));
        } catch (IllegalArgumentException expected) {
        }
        try {
            CipherUtil.decrypt(new byte[5], KEY);
            fail("decrypted data shorter than the IV");
        } catch (IllegalArgumentException expected) {
        }
    }
}
