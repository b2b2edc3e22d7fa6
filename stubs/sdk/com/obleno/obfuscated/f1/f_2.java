package com.obleno.obfuscated.f1;

/** Part of the ad SDK's replacement: an ad's creative type. */
public enum f_2 {
    AUDIO, VIDEO, HTML_DISPLAY
}
