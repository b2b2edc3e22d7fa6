package app.rx

import io.reactivex.subjects.a_2

interface SubjectProvider {
    /**
     * The element type is erased, so callers must know what the subject carries.
     */
    fun subject(): a_2<*>
}
