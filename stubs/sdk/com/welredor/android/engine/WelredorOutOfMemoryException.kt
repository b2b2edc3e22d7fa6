// Stand-in for the audience SDK's out-of-memory report (not in the first commit).
package com.welredor.android.engine

class WelredorOutOfMemoryException(cause: OutOfMemoryError) : RuntimeException(cause)
