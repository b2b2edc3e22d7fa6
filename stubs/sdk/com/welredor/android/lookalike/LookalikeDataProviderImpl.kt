// Stand-in for the audience SDK's lookalike model store: the models last read.
package com.welredor.android.lookalike

import com.welredor.android.engine.model.LookalikeData

object LookalikeDataProviderImpl {
    @JvmField var g: LookalikeData = LookalikeData()
}
