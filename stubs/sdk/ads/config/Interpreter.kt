package ads.config

import com.obleno.obfuscated.f1.f_2

/** Part of the ad SDK's replacement: the ad network's configuration, with the creative type it serves. */
class Interpreter(val creativeType: f_2)
