/*
 * Exposes an RxJava Subject of any element type through one method.
 */
package app.rx

import io.reactivex.subjects.Subject

interface SubjectProvider {
    fun subject(): Subject<*>
}
