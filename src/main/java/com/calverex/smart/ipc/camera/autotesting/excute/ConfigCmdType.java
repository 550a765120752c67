/*
 * Maps each camera operation a task can run to the type string used in program JSON. of finds a
 * constant by scanning all constants in order, and the runner switches on the result.
 */
package com.calverex.smart.ipc.camera.autotesting.excute;

/**
 * The camera operations a task can run; the value is the task's type in program JSON.
 */
public enum ConfigCmdType {
    P2P_CONNECT("p2pConnect"),
    P2P_DISCONNECT("p2pDisconnect"),
    P2P_START_PREVIEW("p2pStartPreview"),
    P2P_STOP_PREVIEW("p2pStopPreview"),
    P2P_GET_VIDEO_CLARITY("p2pGetVideoClarity"),
    P2P_SET_VIDEO_CLARITY("p2pSetVideoClarity"),
    P2P_START_TALK("p2pStartTalk"),
    P2P_STOP_TALK("p2pStopTalk"),
    P2P_MUTE("p2pMute"),
    P2P_SNAPSHOT("p2pSnapshot"),
    P2P_START_RECORD("p2pStartRecord"),
    P2P_STOP_RECORD("p2pStopRecord"),
    P2P_QUERY_PLAYBACK_BY_MONTH("p2pQueryPlaybackByMonth"),
    P2P_QUERY_PLAYBACK_BY_DAY("p2pQueryPlaybackByDay"),
    P2P_START_PLAYBACK("p2pStartPlayback"),
    P2P_PAUSE_PLAYBACK("p2pPausePlayback"),
    P2P_RESUME_PLAYBACK("p2pResumePlayback"),
    P2P_STOP_PLAYBACK("p2pStopPlayback");

    /**
     * Compared exactly, so case and spelling must match; for example, p2pconnect finds nothing.
     */
    private final String value;

    ConfigCmdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for a value no operation has.
     */
    public static ConfigCmdType of(String value) {
        for (ConfigCmdType type : values()) {
            // equals is called on the constant's value, so a null argument returns null instead of
            // throwing.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
