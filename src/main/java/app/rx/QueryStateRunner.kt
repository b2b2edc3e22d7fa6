/*
 * A query-state stream that can also be started through run, which returns RxJava's internal
 * subscribe-on Completable.
 */
package app.rx

import io.reactivex.internal.operators.completable.CompletableSubscribeOn

interface QueryStateRunner: QueryStateProvider {
    fun run(): CompletableSubscribeOn
}
