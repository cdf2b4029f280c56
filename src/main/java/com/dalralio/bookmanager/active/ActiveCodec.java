package com.dalralio.bookmanager.active;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of a text into 32 lowercase hex digits (the MD5 digest of its UTF-8 bytes).
 * The result is a safe file name (cover pictures, store images are named by the encoded title or url,
 * the same way PageRenderThread names the .pictures thumbnails) and is compared with stored values
 * (category passwords are kept only in encoded form).
 */
public final class ActiveCodec {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private ActiveCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(HEX_DIGITS[(b >>> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform ships MD5
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            // every Java platform ships UTF-8
            throw new IllegalStateException(e);
        }
    }
}
