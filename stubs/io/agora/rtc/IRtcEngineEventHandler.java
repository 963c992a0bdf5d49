// Stand-in for the Agora voice SDK (io.agora.rtc), which cannot be had here.
// The events a voice engine reports about the other party in its channel. This stand-in carries
// no audio and has no remote party, so it reports none.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }
}
