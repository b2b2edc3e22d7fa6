package com.obleno.common.video

// Part of the ad SDK's replacement: how an ad's video is shown.
enum class AdVideoState { FULLSCREEN }
