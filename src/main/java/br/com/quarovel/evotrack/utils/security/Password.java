/*
 * Builds a password from four random letters or digits, drawn with SecureRandom and followed by
 * the user id. It also exposes MD5 hashing through createMD5.
 */
package br.com.quarovel.evotrack.utils.security;

import java.security.SecureRandom;
import java.util.Random;

public class Password {
    public static String generatePassword(String userId) {
        return generatePassword(4) + userId;
    }

    public static String createMD5(String value) {
        return MD5.md5(value);
    }

    private static String generatePassword(int size) {
        String alfa = "ABCDEFGHIJKLMNOPQRESTUVWXYZabcdefgghiklmnopqrstuvwxyz";
        String numbers = "1234567890";
        String alfaNumbers = alfa + numbers;
        Random random = new SecureRandom();
        String password = "";

        // Appends one random character per pass until the requested size is reached; a size of 0
        // yields an empty string.
        while (password.length() < size) {
            password = password + alfaNumbers.charAt(random.nextInt(alfaNumbers.length()));
        }
        return password;
    }
}
