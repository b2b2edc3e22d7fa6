package ads.omsdk

import android.content.Context

// Stand-ins for the OMSDK integration's components (OMSDK's measurement is not rebuilt): each holds
// the application context and the network configuration it was made for.

class Interpreter(val context: Context, val networkConfig: ads.config.Interpreter)

class MediaSettings(val context: Context, val networkConfig: ads.config.Interpreter)

class AdSpec(val context: Context, val networkConfig: ads.config.Interpreter)

class CreativeTypeFactory(val context: Context, val networkConfig: ads.config.Interpreter)
