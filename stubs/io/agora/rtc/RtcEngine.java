// Stand-in for the Agora voice SDK (io.agora.rtc), which cannot be had here.
// A voice engine that plays and sends no audio but keeps what a call sets on it: the joined
// channel, the muted microphone and the speakerphone. A process-wide count of the engines in each
// channel shows when both parties of a call are in the same one.
package io.agora.rtc;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RtcEngine {

    private static final Map<String, Integer> enginesInChannel = new HashMap<>();
    private static RtcEngine lastEngine;

    private String channel;
    private boolean muted;
    private boolean speakerphone;

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        lastEngine = new RtcEngine();
        return lastEngine;
    }

    /** Returns 0 on joining, -2 for a missing channel name, -17 when already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            Integer count = enginesInChannel.get(channelName);
            enginesInChannel.put(channelName, count == null ? 1 : count + 1);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                int count = enginesInChannel.get(channel) - 1;
                if (count == 0) {
                    enginesInChannel.remove(channel);
                } else {
                    enginesInChannel.put(channel, count);
                }
                channel = null;
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        muted = mute;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /** Releases the last created engine. Callers leave their channel first. */
    public static synchronized void destroy() {
        lastEngine = null;
    }

    /** The channel this engine is in, or null. */
    public String getChannel() {
        return channel;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** The number of engines in this process now in the given channel. */
    public static synchronized int getEnginesInChannel(String channelName) {
        Integer count = enginesInChannel.get(channelName);
        return count == null ? 0 : count;
    }

    /** The engine last made by create and not yet destroyed, or null. */
    public static synchronized RtcEngine getLastEngine() {
        return lastEngine;
    }
}
