/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters. If the
 * algorithm is unavailable, it returns an empty string.
 */
package br.com.quarovel.evotrack.utils.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF reads each byte as unsigned, and the loop below pads the
                // result to two digits: byte -1 gives ff, and byte 10 gives a, padded to 0a.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
