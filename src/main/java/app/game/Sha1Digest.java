/*
 * Computes a 20-byte SHA-1 digest of a whole byte array in one call. digest resets h from H0, pads
 * the message into 64-byte blocks, runs 80 rounds per block over the expanded schedule w, and
 * writes h out big-endian. h and w are instance fields that each call reuses, so one instance must
 * not serve two threads at once.
 */
package app.game;

/**
 * SHA-1 摘要计算器。
 */
public final class Sha1Digest {

    /** SHA-1 初始哈希值 */
    private final int[] H0 = {
        0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0
    };

    /** 哈希状态（5 个 32 位字） */
    private int[] h = new int[5];

    /** 消息调度数组 */
    private int[] w = new int[80];

    /**
     * Rotates left by n bits. >>> brings the high bits in as zeros, so with n = 1 the value
     * 0x80000000 becomes 0x00000001.
     */
    private static int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * 计算 SHA-1 摘要。
     *
     * @param msg 输入消息字节
     * @return 20 字节的 SHA-1 摘要
     */
    public final byte[] digest(byte[] msg) {
        // 复制初始哈希值到 h[]
        System.arraycopy(H0, 0, h, 0, H0.length);

        // 填充消息（附加 1 位、0 位，长度域），使总长度为 64 的倍数
        int msgLen = msg.length;
        // Padding adds one 0x80 byte, then zeros, then an 8-byte length, so the total is a
        // multiple of 64; the branch depends on how many bytes fill the last block.
        int rem = msgLen % 64;
        int zeroCount, padLen;
        if (rem < 56) {               // 最后一个分组可放下长度域
            // 0x80, the zeros and the length all fit in the current block: for 3 bytes, 52 zeros
            // give 3 + 1 + 52 + 8 = 64, and an empty message pads to one 64-byte block.
            zeroCount = 55 - rem;
            padLen = msgLen - rem + 64;
        } else if (rem == 56) {       // 需要额外一个分组
            // With 56 bytes in the last block only 8 remain, fewer than the 9 needed, so the zeros
            // spill into a new block: 56 + 1 + 63 + 8 = 128.
            zeroCount = 63;
            padLen = msgLen + 8 + 64;
        } else {                      // 需要额外一个分组
            // Same spill as the 56 case: rem 60 gives 59 zeros and 60 + 1 + 59 + 8 = 128.
            zeroCount = 63 - rem + 56;
            padLen = msgLen + 64 - rem + 64;
        }

        byte[] padded = new byte[padLen];
        // 附加消息本身
        System.arraycopy(msg, 0, padded, 0, msgLen);
        int dstPos = msgLen;
        padded[dstPos++] = (byte) 0x80;
        // 附加 0 位
        for (int i = 0; i < zeroCount; i++)
            padded[dstPos++] = (byte) 0x00;
        // 附加消息长度域（大端序，64 位）
        long bitLen = (long) msgLen << 3;
        // The length is in bits and computed as a long, so messages of 2^28 bytes or more do not
        // overflow int; it fills the last 8 bytes, most significant first.
        byte b7 = (byte)  (bitLen & 0xFF);
        byte b6 = (byte) ((bitLen >> 8) & 0xFF);
        byte b5 = (byte) ((bitLen >> 16) & 0xFF);
        byte b4 = (byte) ((bitLen >> 24) & 0xFF);
        byte b3 = (byte) ((bitLen >> 32) & 0xFF);
        byte b2 = (byte) ((bitLen >> 40) & 0xFF);
        byte b1 = (byte) ((bitLen >> 48) & 0xFF);
        byte b0 = (byte)  (bitLen >> 56);
        padded[dstPos++] = b0;
        padded[dstPos++] = b1;
        padded[dstPos++] = b2;
        padded[dstPos++] = b3;
        padded[dstPos++] = b4;
        padded[dstPos++] = b5;
        padded[dstPos++] = b6;
        padded[dstPos]   = b7;

        // 处理每个 512 位分组
        final int numBlocks = padded.length / 64;
        int idx, j, a, b, c, d, e, temp;

        // j = wi * 64 is the start of the block, and each group of four bytes forms one big-endian
        // word.
        for (int wi = 0; wi < numBlocks; wi++) {
            // 将当前 512 位分组分割为 16 个 32 位字
            j = wi << 6;
            for (idx = 0; idx < 16; idx++, j += 4)
                w[idx] = (padded[j]   & 0xFF) << 24 |
                         (padded[j+1] & 0xFF) << 16 |
                         (padded[j+2] & 0xFF) << 8  |
                         (padded[j+3] & 0xFF);

            // 消息扩展 w[16..79]
            for (idx = 16; idx <= 79; idx++)
                w[idx] = rotateLeft(w[idx-3] ^ w[idx-8] ^ w[idx-14] ^ w[idx-16], 1);

            // 初始化工作变量
            a = h[0];
            b = h[1];
            c = h[2];
            d = h[3];
            e = h[4];

            // 第1轮 [0..19]: Kt = 0x5A827999
            for (idx = 0; idx <= 19; idx++) {
                temp = rotateLeft(a, 5)
                    + ((b & c) | ((~b) & d))           // Ch(b,c,d)
                    + e
                    + w[idx]
                    + 0x5A827999;
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            // 第2轮 [20..39]: Kt = 0x6ED9EBA1
            for (idx = 20; idx <= 39; idx++) {
                temp = rotateLeft(a, 5)
                    + (b ^ c ^ d)                      // Parity(b,c,d)
                    + e
                    + w[idx]
                    + 0x6ED9EBA1;
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            // 第3轮 [40..59]: Kt = 0x8F1BBCDC
            for (idx = 40; idx <= 59; idx++) {
                temp = rotateLeft(a, 5)
                    + (b & c | b & d | c & d)          // Maj(b,c,d)
                    + e
                    + w[idx]
                    + 0x8F1BBCDC;
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            // 第4轮 [60..79]: Kt = 0xCA62C1D6
            for (idx = 60; idx <= 79; idx++) {
                temp = rotateLeft(a, 5)
                    + (b ^ c ^ d)                      // Parity(b,c,d)
                    + e
                    + w[idx]
                    + 0xCA62C1D6;
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            // 将计算后的值加回到哈希值
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
            h[4] += e;

            // 清零消息调度数组
            for (idx = 0; idx < w.length; idx++) w[idx] = 0;
        }

        // 构造最终摘要（5 个 32 位哈希值 -> 20 字节）
        byte[] result = new byte[20];
        // Each of the five words becomes four bytes, most significant first; the byte cast keeps
        // only the low 8 bits, so >> and >>> give the same byte.
        for (idx = 0; idx < h.length; idx++) {
            j = h[idx];
            int off = idx << 2;
            result[off]   = (byte) (j >> 24);
            result[off+1] = (byte) (j >>> 16);
            result[off+2] = (byte) (j >>> 8);
            result[off+3] = (byte)  j;
        }
        return result;
    }
}
