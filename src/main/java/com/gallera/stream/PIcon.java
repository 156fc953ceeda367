/*
 * Names the icons used by player and menu controls. Ordinals follow declaration order, so
 * inserting or reordering constants shifts any ordinal that is stored or compared.
 */
package com.gallera.stream;

public enum PIcon {
    Play,
    Pause,
    Replay,
    Forward,
    PrevEp,
    NextEp,
    AudioSubs,
    Speed,
    Episodes,
    Settings,
    Channels,
    Guide,
    StarOn,
    StarOff,
    Aspect,
    External,
    Quality,
    Recent,
    Trash,
    Check,
    Chevron,
    Close,
    Key,
    Stop,
    Seek,
    Lock,
    Catchup,
    Bolt,
    AudioTrk,
    Codec,
    Startover,
    Pip,
    Info,
    User,
    Assistant
}
