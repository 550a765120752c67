package com.brilator.ft_common.data.model.oss;

import java.util.List;

/**
 * The voice packs a robot model offers, as the storage's voice config lists them.
 */
public class VoiceBean {
    public List<VoicePacketsBean> voicePackets;

    /** One language's pack: its folder, its display name and its files. */
    public static class VoicePacketsBean {
        public String src_dir;
        public String language_dec;
        public List<ListsBean> lists;
    }

    /** One file of a pack. */
    public static class ListsBean {
        public String name;
    }
}
