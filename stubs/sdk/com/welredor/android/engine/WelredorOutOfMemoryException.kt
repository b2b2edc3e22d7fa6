// Stand-in for the audience SDK's out-of-memory report.
package com.welredor.android.engine

class WelredorOutOfMemoryException(cause: OutOfMemoryError) : RuntimeException(cause)
