/*
 * Stand-in for the APK channel reader library (com.channel.reader.apk), which no registry here
 * serves: the channel read from an APK, with only the member the app calls.
 */
package com.channel.reader.apk;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
