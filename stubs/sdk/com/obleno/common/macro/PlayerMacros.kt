package com.obleno.common.macro

// Part of the ad SDK's replacement: what a player can do and the state it reports.
enum class PlayerCapabilities { SKIP, MUTE, FULLSCREEN }

enum class PlayerState { FULLSCREEN, MUTED, FOREGROUND, BACKGROUND }
