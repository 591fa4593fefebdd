package com.vellatra.utils;

import static org.junit.Assert.assertEquals;

import com.vellatra.BaseTest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoTest extends BaseTest {

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.stringToMD5("abc"));
    }

    @Test
    public void des2DecryptsTheWayTheServerDoes() throws Exception {
        String encrypted = Des2.encrypt("123456", "YOUR_DES_KEY");
        byte[] key = Arrays.copyOf("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        assertEquals("123456", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
    }
}
