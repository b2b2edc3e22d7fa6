// Stand-in for the audience SDK's predicate library: the functions that the
// query commands build over an event, an object inside it, or a plain value. A path reads a property
// ([] is the subject itself); numbers compare as doubles. The short-named members are the six
// comparisons (>, >=, <, <=, ==, !=) of a value (k0, m0, n0, q0, r0, u0) and of a property (l0, p0, o0,
// t0, s0, v0), a range (j0) and membership (e0).
package com.welredor.queryengine.queries

import app.query.state.PropertyIdentifier
import com.welredor.android.rhinoengine.NativeStateSyncEngine.ValueAccessor
import com.welredor.queryengine.interpreter.QJson
import property.PropertyObject

typealias PropertyObjectPredicate<P> = (PropertyObject<P>) -> Boolean

/** The Java name of a function type, which some command builders use. */
typealias JavaFunction1<A, R> = kotlin.jvm.functions.Function1<A, R>

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class Predicates<P>(private val accessor: ValueAccessor) {
    private fun at(subject: Any?, path: List<String>): Any? = when {
        path.isEmpty() -> subject
        subject is PropertyObject<*> -> subject.valueAt(path)
        subject != null -> accessor.valueAtPath(subject, path)
        else -> null
    }

    private fun num(value: Any?): Double? = value?.let { accessor.asDouble(it) } ?: (value as? String)?.toDoubleOrNull()

    private fun list(value: Any?): List<Any?> = value as? List<Any?> ?: emptyList()

    private fun same(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    private fun within(value: Any?, values: Any?): Boolean =
        if (values is Collection<*>) values.any { same(value, it) } else same(value, values)

    private fun compare(value: Any?, n: Number, test: (Int) -> Boolean): Boolean =
        num(value)?.let { test(it.compareTo(n.toDouble())) } ?: false

    private fun test(f: Any?, value: Any?): Boolean = (f as (Any?) -> Boolean)(value)

    private fun <A, R> java(f: (Any?) -> R): JavaFunction1<A, R> = object : JavaFunction1<A, R> {
        override fun invoke(p1: A): R = f(p1)
    }

    fun conditional(path: List<String>, condition: (Any?) -> Boolean, then: (Any?) -> Boolean): (Any?) -> Boolean =
        { s -> at(s, path).let { !condition(it) || then(it) } }

    fun z(path: List<String>, first: JavaFunction1<Any, Boolean>, second: JavaFunction1<Any, Boolean>): JavaFunction1<Any, Boolean> =
        java { s -> at(s, path)?.let { first.invoke(it) != second.invoke(it) } ?: false }

    fun mapPredicate(path: List<String>, transform: (Int) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any =
        { s -> transform(list(at(s, path)).count(filter)) }

    fun anyPredicate(id: PropertyIdentifier, predicates: List<(Nothing) -> Boolean>): (Any?) -> Boolean =
        { s -> at(s, id.value).let { target -> predicates.any { test(it, target) } } }

    fun allPredicates(id: PropertyIdentifier, predicates: List<(Nothing) -> Boolean>): (Any?) -> Boolean =
        { s -> at(s, id.value).let { target -> predicates.all { test(it, target) } } }

    fun containsPredicate(path: List<String>, predicate: (Any?) -> Boolean): (Any?) -> Boolean = { s -> list(at(s, path)).any(predicate) }

    fun containsPropertyPredicate(path: List<String>, predicate: (Any?) -> Boolean): (Any?) -> Boolean =
        { s -> list(at(s, path)).let { it.isNotEmpty() && it.all(predicate) } }

    /** The second property less the first. */
    fun between(from: List<String>, to: List<String>, transform: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any? =
        { s -> if (!filter(s)) null else num(at(s, from))?.let { a -> num(at(s, to))?.let { b -> transform(b - a) } } }

    private fun numbers(s: Any?, items: List<String>, value: List<String>, filter: (Any?) -> Boolean) =
        list(at(s, items)).filter(filter).mapNotNull { num(at(it, value)) }

    fun aggregate(items: List<String>, value: List<String>, transform: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any? =
        { s -> transform(numbers(s, items, value, filter).sum()) }

    fun <S> u(items: List<String>, value: List<String>, transform: JavaFunction1<Double, Any>, filter: JavaFunction1<Any?, Boolean>): JavaFunction1<S, Any> =
        java { s -> transform.invoke(numbers(s, items, value) { filter.invoke(it) }.average()) }

    fun selectMin(inner: List<String>, cmp: List<String>, injectCmp: (Double) -> Any?, injectValue: (Any?) -> Boolean): (Any?) -> Any? =
        { s -> numbers(s, inner, cmp, injectValue).minOrNull()?.let(injectCmp) }

    fun selectMax(inner: List<String>, cmp: List<String>, injectCmp: (Double) -> Any?, injectValue: (Any?) -> Boolean): (Any?) -> Any? =
        { s -> numbers(s, inner, cmp, injectValue).maxOrNull()?.let(injectCmp) }

    fun matchJson(path: List<String>, value: QJson.QJsonPrimitive): (Any?) -> Boolean = { s -> same(at(s, path), value.literal) }
    fun neqJson(path: List<String>, value: QJson.QJsonPrimitive): (Any?) -> Boolean = { s -> !same(at(s, path), value.literal) }
    fun matchNumber(path: List<String>, value: Number): (Any?) -> Boolean = { s -> compare(at(s, path), value) { it == 0 } }
    fun lessThan(path: List<String>, value: Number): (Any?) -> Boolean = { s -> compare(at(s, path), value) { it < 0 } }
    fun greaterThan(path: List<String>, value: Number): (Any?) -> Boolean = { s -> compare(at(s, path), value) { it > 0 } }
    fun equalTo(path: List<String>, value: Number): (Any?) -> Boolean = matchNumber(path, value)
    fun isValue(value: Any?): (Any?) -> Boolean = { s -> same(s, value) }
    fun valueIn(values: Any?, path: List<String>): (Any?) -> Boolean = { s -> within(at(s, path), values) }

    fun subjectEquals(path: List<String>, value: QJson.QJsonPrimitive) = matchJson(path, value)
    fun subjectNotEquals(path: List<String>, value: QJson.QJsonPrimitive) = neqJson(path, value)
    fun subjectMatches(path: List<String>, value: QJson.QJsonPrimitive): (Any?) -> Boolean =
        { s -> (at(s, path) as? String)?.let { Regex(value.literal.toString()).containsMatchIn(it) } ?: false }
    fun subjectLessThan(path: List<String>, value: Number) = lessThan(path, value)
    fun subjectLessOrEqual(path: List<String>, value: Number): (Any?) -> Boolean = { s -> compare(at(s, path), value) { it <= 0 } }
    fun subjectGreaterThan(path: List<String>, value: Number) = greaterThan(path, value)
    fun subjectGreaterOrEqual(path: List<String>, value: Number): (Any?) -> Boolean = { s -> compare(at(s, path), value) { it >= 0 } }
    fun subjectValueIn(values: Any?, path: List<String>) = valueIn(values, path)
    fun subjectValueNotIn(values: Any?, path: List<String>): (Any?) -> Boolean = { s -> !within(at(s, path), values) }

    fun constantPredicate(): (Any?) -> Boolean = { true }
    fun passThrough(): (Any?) -> Any? = { it }
    fun isBelow(value: Double): (Any?) -> Boolean = { s -> compare(s, value) { it <= 0 } }
    fun isAbove(value: Double): (Any?) -> Boolean = { s -> compare(s, value) { it >= 0 } }
    fun greaterThan(value: Double): (Any?) -> Boolean = { s -> compare(s, value) { it > 0 } }
    fun lessThan(value: Double): (Any?) -> Boolean = { s -> compare(s, value) { it < 0 } }
    fun negate(predicate: (Any?) -> Boolean): (Any?) -> Boolean = { s -> !predicate(s) }
    fun isEqualToPrimitive(otherRaw: QJson.QJsonPrimitive): (Any?) -> Boolean = { s -> same(s, otherRaw.literal) }
    fun isNotEqualToPrimitive(otherRaw: QJson.QJsonPrimitive): (Any?) -> Boolean = { s -> !same(s, otherRaw.literal) }
    val isTrue: (Any?) -> Boolean = { it == true }
    fun allOf(predicates: List<(Any?) -> Boolean>): (Any?) -> Boolean = { s -> predicates.all { it(s) } }
    fun anyOf(predicates: List<(Any?) -> Boolean>): (Any?) -> Boolean = { s -> predicates.any { it(s) } }
    fun isEqual(pred: Any): (Any?) -> Boolean = { s -> same(s, pred) }
    fun propertyEqualsPrimitive(inner: List<String>, pred: QJson.QJsonPrimitive) = matchJson(inner, pred)
    fun equalsValue(value: Any?): (Any?) -> Boolean = { s -> same(s, value) }
    fun containsValue(value: Any?): (Any?) -> Boolean = { s -> contains(s, value) }
    fun startsWithValue(value: Any?): (Any?) -> Boolean = { s -> (s as? String)?.startsWith(value.toString()) ?: false }
    fun propertyEqualsValue(inner: List<String>, value: Any?): (Any?) -> Boolean = { s -> same(at(s, inner), value) }
    fun propertyContainsValue(inner: List<String>, value: Any?): (Any?) -> Boolean = { s -> contains(at(s, inner), value) }
    fun objectPropertyEquals(inner: List<String>, value: Any?) = propertyEqualsValue(inner, value)
    fun objectPropertyContains(value: Any?, path: List<String>) = propertyContainsValue(path, value)

    private fun contains(container: Any?, value: Any?): Boolean = when (container) {
        is String -> value != null && container.contains(value.toString())
        is Collection<*> -> container.any { same(it, value) }
        else -> false
    }

    fun e0(values: Any?, path: List<String>): JavaFunction1<Any, Boolean> = java(valueIn(values, path))
    fun j0(from: Number, to: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, from) { it >= 0 } && compare(s, to) { it <= 0 } }
    fun k0(value: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, value) { it > 0 } }
    fun m0(value: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, value) { it >= 0 } }
    fun n0(value: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, value) { it < 0 } }
    fun q0(value: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, value) { it <= 0 } }
    fun r0(value: Number): JavaFunction1<Any, Boolean> = java { s -> compare(s, value) { it == 0 } }
    fun u0(value: Number): JavaFunction1<Any, Boolean> = java { s -> !compare(s, value) { it == 0 } }
    fun l0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> k0(value).invoke(at(s, path) ?: return@java false) }
    fun p0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> m0(value).invoke(at(s, path) ?: return@java false) }
    fun o0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> n0(value).invoke(at(s, path) ?: return@java false) }
    fun t0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> q0(value).invoke(at(s, path) ?: return@java false) }
    fun s0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> r0(value).invoke(at(s, path) ?: return@java false) }
    fun v0(path: List<String>, value: Number): JavaFunction1<Any, Boolean> = java { s -> u0(value).invoke(at(s, path) ?: return@java true) }
}
