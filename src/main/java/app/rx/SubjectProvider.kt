package app.rx

import io.reactivex.subjects.Subject as a_2

interface SubjectProvider {
    /**
     * The element type is erased, so callers must know what the subject carries.
     */
    fun subject(): a_2<*>
}
