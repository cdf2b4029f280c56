/*
 * Packs three ints (mNum, mOffset, mLen) into a 12-byte big-endian record with DataOutputStream,
 * and reads them back with DataInputStream. fromByte must read the fields in the same order toByte
 * writes them.
 */
package com.dalralio.pdfreader.comment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmtAddr {
    public int mNum;
    public int mOffset;
    public int mLen;

    public CmtAddr(int num, int offset, int len) {
        this.mNum = 0;
        this.mOffset = 0;
        this.mLen = 0;
        this.mNum = num;
        this.mOffset = offset;
        this.mLen = len;
    }

    /**
     * Produces exactly 12 bytes in field order; null is returned only if the write throws.
     */
    public byte[] toByte() {
        byte[] ret = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(this.mNum);
            dos.writeInt(this.mOffset);
            dos.writeInt(this.mLen);
            ret = baos.toByteArray();
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * If the input is shorter than 12 bytes, the exception is swallowed: fields already read keep
     * their new values and the rest are unchanged.
     */
    public void fromByte(byte[] ele) {
        ByteArrayInputStream bais = new ByteArrayInputStream(ele);
        DataInputStream dis = new DataInputStream(bais);
        try {
            this.mNum = dis.readInt();
            this.mOffset = dis.readInt();
            this.mLen = dis.readInt();
        } catch (IOException e) {
        }
    }
}
