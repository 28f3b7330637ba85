// Part of the stand-in for the app's backend, which cannot be had: the ciphers of the request
// envelope, the checksums the Aliyun OSS client checks, and the placeholder pictures it serves.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Crypto {
    private Crypto() {}

    static KeyPair newRsaKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /** x-arg: Base64 of RSA/ECB/PKCS1Padding over the 32-character AES key. */
    static String rsaDecrypt(String base64, PrivateKey key) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] in = Base64.getMimeDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += 128) {
            out.write(c.doFinal(in, off, Math.min(128, in.length - off)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** AES as the app does it: ECB, PKCS5 padding, key = the key text's UTF-8 bytes, Base64 text. */
    static String aesEncrypt(String plain, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final long[] CRC_TABLE = new long[256];
    static {
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            CRC_TABLE[n] = c;
        }
    }

    /** CRC-64/XZ (ECMA-182 reflected, init and xorout all ones), the one the OSS client checks. */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) crc = CRC_TABLE[(int) ((crc ^ b) & 0xFF)] ^ (crc >>> 8);
        return ~crc;
    }

    /**
     * A solid-colour PNG; the colour comes from the name, so each picture is told apart. A name
     * ending in "-<w>x<h>" (before ".png") sets the size, otherwise it is 240 x 240.
     */
    static byte[] placeholderPng(String name) throws Exception {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("\\.png$", "");
        int w = 240, h = 240;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d{1,4})x(\\d{1,4})$").matcher(base);
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        int hash = base.hashCode();
        float hue = ((hash & 0x7fffffff) % 360) / 360f;
        float sat = 0.45f + ((hash >>> 9) & 7) * 0.05f;
        float bri = 0.70f + ((hash >>> 13) & 3) * 0.08f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, sat, bri));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
