package com.ad.core.module

/** Part of the ad SDK's replacement: the ad manager that the SDK's modules report against. */
interface AdBaseManagerForModules
