// Stand-in for the audience SDK's query compiler: it holds the table of the
// 82 command builders of this package under their command names and evaluates a query's AST through
// them into predicates, functions and aggregators. The builders call it under several names for one
// operation; each such name calls the one that does the work.
package com.welredor.queryengine.interpreter

import app.query.state.PropertyIdentifier
import com.welredor.android.rhinoengine.NativeStateSyncEngine.ValueAccessor
import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.Queries

typealias GeneralPredicate = (Any?) -> Boolean

@Suppress("UNCHECKED_CAST")
class Interpreter<P>(engine: ValueAccessor) {
    val queries: Queries<P> = Queries(engine)
    val predicates: Predicates<P> = Predicates(engine)
    val mapper: Predicates<P> get() = predicates

    /** What a script carries beside its queries, and the shared subexpressions with their values. */
    class EvaluationContext(val project: String?, val version: Long?, val created: String?, val events: List<String>, val state: State)

    typealias Context = EvaluationContext
    typealias Context2 = EvaluationContext

    class State(val subexpressions: List<QJson>, val values: MutableMap<Int, Any>)

    /** What a missing trailing argument stands for: an always-true predicate, or the identity. */
    object ArgMode {
        val Predicate: QJson = QJson.QJsonFunction("true", emptyList())
        val Plain: QJson = QJson.QJsonFunction("identity", emptyList())
        val PLAIN = Plain
        val WRAPPED = Predicate
        val PAD = Predicate
        val FUNCTION = Predicate
    }

    typealias ArgumentMode = ArgMode

    private val commands: Map<String, Function3<EvaluationContext, String, List<QJson>, Any?>> by lazy {
        val any = this as Interpreter<Any>
        val nullable = this as Interpreter<Any?>
        mapOf(
            "implies" to CommandFunction1(any), "count_of" to CommandFunction2(any), "diff" to CommandToFunction3(any),
            "sum_of" to CommandToFunction4(any), "min_of" to CommandToFunction5(nullable), "max_of" to CommandToFunction6(nullable),
            "either" to InterpreterCommandToFunction7(any), "avg_of" to InterpreterCommandToFunction8(any),
            "all" to CommandToFunction9(any), "any" to CommandFunction10(any), "contains" to CommandFunction11(any),
            "every" to CommandFunction12(any), "count" to CommandFunction13(any), "first" to CommandFunction14(any),
            "last" to CommandFunction15(any), "session" to CommandFunction16(any), "view" to CommandFunction17(any),
            "max" to CommandFunction18(any), "segment" to CommandFunction19(any), "segment_state" to CommandFunction20(any),
            "third_party" to CommandToFunction21(any), "lookalike" to CommandToFunction22(any), "window" to CommandToFunction23(any),
            "and" to CommandToFunction24(any), "or" to CommandToFunction25(any), "plus" to CommandToFunction26(any),
            "net" to CommandToFunction27(any), "prop_eq" to CommandToFunction28(any), "then" to CommandToFunction29(any),
            "prop_ne" to CommandToFunction30(any), "prop_num_eq" to CommandToFunction31(any), "prop_lt" to CommandToFunction32(any),
            "prop_gt" to CommandToFunction33(any), "prop_equal_to" to CommandToFunction34(any), "is" to CommandToFunction35(any),
            "in" to CommandToFunction36(any), "s_eq" to CommandToFunction37(any), "s_ne" to CommandToFunction38(any),
            "s_lt" to CommandToFunction39(any), "s_le" to CommandToFunction40(any), "s_gt" to CommandToFunction41(any),
            "s_ge" to CommandToFunction42(any), "s_in" to CommandToFunction43(any), "s_match" to CommandToFunction44(any),
            "s_not_in" to CommandToFunction45(any), "true" to CommandToFunction46(any), "identity" to CommandToFunction47(any),
            "at_most" to CommandToFunction48(any), "at_least" to CommandToFunction49(any), "gt" to CommandToFunction50(nullable),
            "lt" to CommandToFunction51(nullable), "not" to CommandToFunction52(nullable), "equals" to CommandToFunction53(nullable),
            "is_true" to CommandToFunction54(nullable), "not_equals" to CommandToFunction55(nullable), "all_of" to CommandToFunction56(nullable),
            "any_of" to CommandToFunction57(nullable), "same" to CommandToFunction58(nullable), "prop_equals" to CommandToFunction59(nullable),
            "value_is" to CommandToFunction60(nullable), "prop_is" to CommandToFunction61(nullable), "contains_value" to CommandToFunction62(nullable),
            "starts_with" to CommandToFunction63(nullable), "obj_prop_is" to CommandToFunction64(nullable), "prop_contains" to CommandToFunction65(nullable),
            "obj_prop_contains" to CommandToFunction66(nullable), "prop_in" to InterpreterCommandToFunction67(any),
            "range" to InterpreterCommandToFunction68(any), "v_gt" to InterpreterCommandToFunction69(any), "p_gt" to InterpreterCommandToFunction70(any),
            "v_ge" to InterpreterCommandToFunction71(any), "p_ge" to InterpreterCommandToFunction72(any), "v_lt" to InterpreterCommandToFunction73(any),
            "p_lt" to InterpreterCommandToFunction74(any), "v_le" to InterpreterCommandToFunction75(any), "p_le" to InterpreterCommandToFunction76(any),
            "v_eq" to InterpreterCommandToFunction77(any), "p_eq" to InterpreterCommandToFunction78(any), "v_ne" to InterpreterCommandToFunction79(any),
            "p_ne" to InterpreterCommandToFunction80(any), "ref" to InterpreterCommandToFunction81(any), "accumulate" to CommandToFunction82(any),
        ) as Map<String, Function3<EvaluationContext, String, List<QJson>, Any?>>
    }

    /** Pads args with the default up to count; longer lists stay as they are. */
    fun collectArgs(args: List<QJson>, count: Int, default: QJson): List<QJson> =
        if (args.size >= count) args else args + List(count - args.size) { default }

    fun resolveArgs(args: List<QJson>, count: Int, default: QJson) = collectArgs(args, count, default)
    fun evaluateArgs(args: List<QJson>, count: Int, default: QJson) = collectArgs(args, count, default)
    fun normalizeArguments(args: List<QJson>, count: Int, default: QJson) = collectArgs(args, count, default)
    fun expandArgs(args: List<QJson>, count: Int, default: QJson) = collectArgs(args, count, default)

    /** Literals give their value, arrays a list, commands what their builder builds. */
    fun evaluate(context: EvaluationContext, json: QJson?): Any? = when (json) {
        null -> null
        is QJson.QJsonPrimitive -> json.literal
        is QJson.QJsonArray -> json.items.map { evaluate(context, it) }
        is QJson.QJsonSubexpression -> command("ref").invoke(context, "ref", listOf(QJson.QJsonPrimitive.QLong(json.index.toLong())))
        is QJson.QJsonFunction -> command(json.name).invoke(context, json.name, json.args)
    }

    fun evaluateOperand(context: EvaluationContext, json: QJson?) = evaluate(context, json)
    fun evaluateValue(context: EvaluationContext, json: QJson?) = evaluate(context, json)
    fun evaluateArgument(context: EvaluationContext, json: QJson?) = evaluate(context, json)
    fun evaluateArg(context: EvaluationContext, json: QJson?) = evaluate(context, json)

    /** A property path: a list of names, or one name. */
    fun evaluateList(context: EvaluationContext, json: QJson?): List<String> = when (val value = evaluate(context, json)) {
        is List<*> -> value.map { it.toString() }
        null -> throw IllegalArgumentException("A path is needed")
        else -> listOf(value.toString())
    }

    fun toValueList(context: EvaluationContext, json: QJson?) = evaluateList(context, json)

    fun evaluateString(context: EvaluationContext, json: QJson?): String =
        evaluate(context, json) as? String ?: throw IllegalArgumentException("A name is needed")

    fun evaluatePredicate(context: EvaluationContext, json: QJson?): (Any?) -> Boolean = evaluate(context, json) as (Any?) -> Boolean

    /** The first parameter is a path, the others predicates; combiner joins them into what the caller wants. */
    fun <F, R> reduceWith(context: EvaluationContext, params: List<QJson?>, combiner: (PropertyIdentifier, List<F>) -> Any?): R {
        require(params.isNotEmpty())
        return combiner(PropertyIdentifier(evaluateList(context, params[0])), params.drop(1).map { evaluate(context, it) as F }) as R
    }

    fun <F, R> buildPredicates(context: EvaluationContext, params: List<QJson?>, combiner: (PropertyIdentifier, List<F>) -> Any?): R =
        reduceWith(context, params, combiner)

    private fun command(name: String) = commands[name] ?: throw IllegalArgumentException("Unknown command $name")
}
