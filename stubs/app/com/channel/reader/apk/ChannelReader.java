/*
 * Stand-in for the APK channel reader library (com.channel.reader.apk), which no registry here
 * serves. It reads the channel that an APK (a zip file) carries as its zip comment.
 */
package com.channel.reader.apk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReader {

    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    /**
     * @return the channel in the APK's zip comment; null when the file is not there, is no zip or
     * has no comment
     */
    public static ChannelInfo get(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The end record sits in the last 22 bytes plus a comment of at most 65535 bytes.
            long stop = Math.max(0, length - END_RECORD_SIZE - 0xFFFF);
            for (long at = length - END_RECORD_SIZE; at >= stop; at--) {
                file.seek(at);
                if (Integer.reverseBytes(file.readInt()) != END_OF_CENTRAL_DIRECTORY) {
                    continue;
                }
                file.seek(at + 20);
                int commentLength = Short.toUnsignedInt(Short.reverseBytes(file.readShort()));
                if (at + END_RECORD_SIZE + commentLength != length) {
                    continue;
                }
                if (commentLength == 0) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                String channel = new String(comment, StandardCharsets.UTF_8).trim();
                return channel.isEmpty() ? null : new ChannelInfo(channel);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
