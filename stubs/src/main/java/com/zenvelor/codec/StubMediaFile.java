// Part of the FFmpeg plug-in stand-in (see FFMpegCodecGeneratorRegister): the frame container its
// recorder writes and its grabber and composer read. Header: magic, width, height, rotation. Then
// records: type (1 video, 2 audio), timestamp in ms, data length, data.
package com.zenvelor.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class StubMediaFile {
    static final int MAGIC = 0x5A565331;
    static final byte VIDEO = 1;
    static final byte AUDIO = 2;

    static final class Record {
        byte type;
        long timestamp;
        byte[] data;
    }

    static final class Writer {
        private final DataOutputStream out;

        Writer(String path, int width, int height, int rotation) throws IOException {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
            out.writeInt(MAGIC);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(rotation);
        }

        synchronized void write(byte type, long timestamp, byte[] data) throws IOException {
            out.writeByte(type);
            out.writeLong(timestamp);
            out.writeInt(data == null ? 0 : data.length);
            if (data != null) {
                out.write(data);
            }
        }

        synchronized void close() throws IOException {
            out.close();
        }
    }

    static final class Reader {
        private final DataInputStream in;
        final int width;
        final int height;
        final int rotation;

        Reader(String path) throws IOException {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            if (in.readInt() != MAGIC) {
                in.close();
                throw new IOException("not a recorded clip: " + path);
            }
            width = in.readInt();
            height = in.readInt();
            rotation = in.readInt();
        }

        /**
         * The next record, or null at the end of the file.
         */
        Record next() throws IOException {
            Record record = new Record();
            try {
                record.type = in.readByte();
            } catch (EOFException e) {
                return null;
            }
            record.timestamp = in.readLong();
            record.data = new byte[in.readInt()];
            in.readFully(record.data);
            return record;
        }

        void close() {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    static byte[] toBytes(short[] samples, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    static short[] toShorts(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    private StubMediaFile() {
    }
}
