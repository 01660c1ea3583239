/*
 * String constants in pairs: each event label, such as "Audio Played", is followed by the key for
 * its detail, such as "Sound". The four "Sound" keys share one value, and FLURRY_MODE_SELECTED
 * takes one of the three mode values declared right after it. The class has no behavior; callers
 * read these fields only.
 */
package com.meldato.pronunciation.utils;

public class FlurryConst
{
    public final static String FLURRY_MODE_SELECTED = "Selected Mode";
    public static final String FLURRY_MODE_SELECTED_CHALLENGE = "Challenge";
    public static final String FLURRY_MODE_SELECTED_YOUR_SOUNDS = "Your Sounds";
    public static final String FLURRY_MODE_SELECTED_ALL_SOUNDS = "All Sounds";
    public static final String FLURRY_CHALLENGE_STARTED = "Challenge Started";
    public static final String FLURRY_CHALLENGE_STARTED_SET = "Set number";
    public static final String FLURRY_PYS_STARTED = "Practise Your Sounds Started";
    public static final String FLURRY_PYS_STARTED_LANGUAGE = "Language";
    public static final String FLURRY_AUDIO_PLAYED = "Audio Played";
    public static final String FLURRY_AUDIO_PLAYED_NOTATION = "Sound";
    public static final String FLURRY_VIDEO_PLAYED = "Video Played";
    public static final String FLURRY_VIDEO_PLAYED_NOTATION = "Sound";
    public static final String FLURRY_AUDIO_RECORDED = "Audio Recorded";
    public static final String FLURRY_AUDIO_RECORDED_NOTATION = "Sound";
    public static final String FLURRY_VIDEO_RECORDED = "Video Recorded";
    public static final String FLURRY_VIDEO_RECORDED_NOTATION = "Sound";
}
