/*
 * Gathers unrelated helpers in a companion object, reached from Java as statics: a transport
 * stream PCR reader, RxJava and Kotlin reflection helpers, kotlinx.serialization JSON helpers,
 * primitive and wrapper class mapping, and a regex lookup for an effective ad unit id. Calls
 * between them are few: selectWriteMode unwraps map keys with resolveUnderlyingDescriptor,
 * findEffectiveAdUnitId tests each mapping with anyRegexMatches, annotationClassOf goes through
 * toKClass, and the asJson casts fail through throwNotElementType. The class has no fields, so its
 * four companion instances run the same accept, zza_3 and f. The file-wide suppression lets it
 * compile against library-internal declarations such as WriteMode.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE")

package app.util

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import bd.h0_2
import com.bauermedia.downtownradio.R
import com.google.android.gms.internal.ads.mo_2
import com.google.android.gms.internal.ads.tn1
import com.google.android.gms.internal.ads.xn1
import com.google.android.gms.internal.ads.zzfny
import com.google.android.gms.internal.cast.w5_2
import com.google.android.gms.internal.cast.x5_2
import com.google.android.gms.internal.measurement.s_2
import ee.a5_2
import ee.j_2
import ee.p_2
import gc.m_2
import gd.o_2
import le.m1
import t7.g_2
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.gms.tasks.TaskCompletionSource
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlinx.coroutines.internal.Symbol
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import kotlinx.serialization.descriptors.capturedKClass
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.WriteMode
import org.json.JSONArray
import org.json.JSONObject
import io.reactivex.exceptions.ProtocolViolationException
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

/**
 * Library code (ExoPlayer, RxJava, Kotlin reflection and serialization, Play services) that the
 * build had merged into AppHelpers, the app's own helpers.
 */
class LibraryHelpers : x5_2, w5_2, m1, g_2, o_2 {
    companion object {
        @JvmField
        val remoteCall = LibraryHelpers()

        @JvmField
        val supplier = LibraryHelpers()

        @JvmField
        val flagSupplier = LibraryHelpers()

        /**
         * Array order fixes each attribute's index in a TypedArray read with it: keylines is index
         * 0 and statusBarBackground index 1.
         */
        @JvmField
        val layoutAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)

        /**
         * Likewise layout_gravity is index 0 and layout_keyline index 6; inserting an entry shifts
         * every index after it.
         */
        @JvmField
        val layoutParamAttrs =
            intArrayOf(
                android.R.attr.layout_gravity,
                R.attr.layout_anchor,
                R.attr.layout_anchorGravity,
                R.attr.layout_behavior,
                R.attr.layout_dodgeInsetEdges,
                R.attr.layout_insetEdge,
                R.attr.layout_keyline,
            )

        @JvmField
        val emptyCallback = LibraryHelpers()

        /**
         * Symbol values are markers told apart by identity; the name only shows in their text
         * form, so two Symbols with one name are still different.
         */
        @JvmField
        val noDecision = Symbol("NO_DECISION")

        /**
         * The same holds here: only the reference matters, not the RETRY_ATOMIC text.
         */
        @JvmField
        val retryAtomic = Symbol("RETRY_ATOMIC")

        /**
         * Reads the 33-bit PCR base from the adaptation field of a transport stream packet,
         * or returns -9223372036854775807L when the packet carries none for [pcrPid].
         */
        @JvmStatic
        fun readPcrFromPacket(packet: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
            // Seeking first makes the read start at startOfPacket whatever the current position
            // was, and the packet is left past the last byte read, not restored.
            packet.setPosition(startOfPacket)
            // Fewer than 5 readable bytes cannot hold the 4-byte header plus the adaptation field
            // length byte.
            if (packet.limit() - packet.position < 5) {
                return -9223372036854775807L
            }
            // readInt takes the four header bytes big-endian, so the sync byte sits in bits 24-31
            // of header and is not checked.
            val header = packet.readInt()
            // 0x800000 is the transport error indicator in the 32-bit header word, so damaged
            // packets yield no PCR.
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            // Bits 8-20 of the header word hold the 13-bit PID, and only packets on the PCR PID
            // are read.
            if ((0x1fff00 and header) shr 8 != pcrPid) {
                return -9223372036854775807L
            }
            // 0x20 is the adaptation-field-present bit. Without an adaptation field there is no
            // PCR.
            if ((header and 0x20) == 0) {
                return -9223372036854775807L
            }
            // Per the transport stream layout, the adaptation field length must be at least 7 to
            // hold the flags byte and a 6-byte PCR, and flag 0x10 marks a PCR as present. Any
            // other case falls through to the "no value" return.
            if (packet.readUnsignedByte() >= 7 && packet.limit() - packet.position >= 7 && (packet.readUnsignedByte() and 0x10) == 16) {
                // By now both the length byte and the flags byte have been read, so the position
                // is on the first PCR byte, and the room check above guarantees all six bytes.
                val pcrBytes = ByteArray(6)
                packet.readBytes(pcrBytes, 0, 6)
                // Builds the 33-bit PCR base from the first 33 bits of the 6 bytes. The 9-bit
                // extension in the rest of the fifth byte and the sixth byte is dropped. For bytes
                // 00 00 00 01 80 the result is (1 shl 1) or (0x80 shr 7) = 3, and it never exceeds
                // 2^33 - 1.
                return ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                    ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                    ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                    ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                    ((pcrBytes[4].toLong() and 0xffL) shr 7)
            }
            // -9223372036854775807L (Long.MIN_VALUE + 1) is the "no value" sentinel shared by
            // every early return.
            return -9223372036854775807L
        }

        @JvmStatic
        fun reportDoubleSubscription(consumer: Class<*>) {
            // Class.name is the binary name, so a nested consumer shows as Outer$Inner in the
            // message.
            val name = consumer.name
            // The error is handed to RxJavaPlugins.onError rather than thrown, so this method
            // returns and what happens next is up to the error handler in force there.
            io.reactivex.plugins.RxJavaPlugins.onError(
                ProtocolViolationException(
                    "It is not allowed to subscribe with a(n) $name multiple times. " +
                        "Please create a fresh instance of $name and subscribe that to the target source instead.",
                ),
            )
        }

        @JvmStatic
        fun mergeAnnotations(
            mappedAnnotations: kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations,
            annotations: kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations,
        ): kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations =
            if (mappedAnnotations.isEmpty()) {
                annotations
            } else if (annotations.isEmpty()) {
                mappedAnnotations
            } else {
                CompositeAnnotations(
                    mappedAnnotations,
                    annotations,
                )
            }

        @JvmStatic
        fun copyValueParameters(
            newParameterData: ArrayList<Any?>,
            oldValueParameters: List<Any?>,
            newOwner: kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor,
        ): ArrayList<Any?> {
            // zip stops at the shorter list, so extra entries in either list are dropped.
            val destructuringDeclarationEntries = newParameterData.zip(oldValueParameters)
            val result = ArrayList<Any?>(destructuringDeclarationEntries.size)

            for ((first, second) in destructuringDeclarationEntries) {
                // Every pair must hold a gm.i_2 and a ValueParameterDescriptor; any other element
                // type fails here with ClassCastException.
                val parameterData = first as gm.i_2
                val oldParameter = second as ValueParameterDescriptor
                val index = oldParameter.getIndex()
                val annotations = oldParameter.getAnnotations()
                val name = oldParameter.getName()
                // parameterData.a is used as the new type and parameterData.b as the default-value
                // flag, as their slots in the constructor below show.
                val type = parameterData.a
                val declaresDefaultValue = parameterData.b
                val isCrossinline = oldParameter.isCrossinline()
                val isNoinline = oldParameter.isNoinline()
                // A vararg element type is recomputed from the new type only when the old
                // parameter had one.
                val varargElementType = if (oldParameter.getVarargElementType() !=
                    null
                ) DescriptorUtilsKt.getBuiltIns(newOwner).getArrayElementType(parameterData.a) else null
                // Index, annotations, name, flags and source come from the old parameter, while
                // the type and default flag come from the new data.
                val source = oldParameter.getSource()
                // Each copy belongs to newOwner and is given null where an original descriptor
                // would go.
                val copiedParameter = kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl(
                    newOwner,
                    null,
                    index,
                    annotations,
                    name,
                    type,
                    declaresDefaultValue,
                    isCrossinline,
                    isNoinline,
                    varargElementType,
                    source,
                )
                result.add(copiedParameter)
            }

            // The result holds one copy per zipped pair, in the order of newParameterData.
            return result
        }

        @JvmStatic
        fun rethrowFatal(e: Throwable) {
            // Only these fatal errors escape. Every other throwable returns normally so the caller
            // can carry on.
            when (e) {
                is VirtualMachineError -> {
                    throw e
                }
                is ThreadDeath -> {
                    throw e
                }
                is LinkageError -> {
                    throw e
                }
                else -> return
            }
        }

        /**
         * The high word needs no mask: shl 32 pushes out the sign-extended bits, so
         * combineInts(-1, 0) = 0xFFFFFFFF00000000 keeps left's sign in bit 63.
         */
        @JvmStatic
        fun combineInts(left: Int, right: Int): Long {
            // The mask stops a negative right from sign-extending over the high word.
            // combineInts(1, -1) = 0x00000001FFFFFFFF.
            return (left.toLong() shl 32) or right.toLong().and(0xFFFFFFFF)
        }

        @JvmStatic
        fun packFloatBool(first: Float, second: Boolean): Long {
            // floatToIntBits folds every NaN into one bit pattern, so all NaNs pack alike; the
            // float's sign bit lands in bit 63, so negative floats give negative results.
            val firstInt = java.lang.Float.floatToIntBits(first)
            // Float bits go in the high word and 1 or 0 in the low word. packFloatBool(1.0f, true)
            // = 0x3F80000000000001.
            return (firstInt.toLong() shl 32) or ((if (second) 1L else 0L) and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun typeCheckerError(input: Any): String {
            // input::class is the runtime class, so the message names the actual subtype, followed
            // by input's own toString.
            return "ClassicTypeCheckerContext couldn't handle ${input::class} $input"
        }

        @JvmStatic
        fun describeObject(obj: Any): String {
            // This is the runtime class, so a subclass instance shows its own name rather than the
            // declared type's.
            val java = obj::class.java
            // Anonymous classes have an empty simple name, so the full binary name is used for
            // them.
            val name = if (java.isAnonymousClass) java.getName() else java.simpleName
            // The identity hash is padded to at least 7 hex digits.
            val identity = String.format("%07x", System.identityHashCode(obj))
            // For class Foo with identity hash 0x1a2b the result is Foo@0001a2b; %07x only pads,
            // so an eight-digit hash stays whole.
            return "$name@$identity"
        }

        @JvmStatic
        fun toJsonString(value: String?): JsonPrimitive {
            // JsonNull is itself a JsonPrimitive, so null still fits the return type; a string
            // input stays a string primitive, so "5" does not become the number 5.
            return value?.let { JsonPrimitive(it) } ?: JsonNull
        }

        @JvmStatic
        fun toJsonNumber(value: Number?): JsonPrimitive {
            // A number stays unquoted when written; null again gives JsonNull.
            return value?.let { JsonPrimitive(it) } ?: JsonNull
        }

        @JvmStatic
        fun selectWriteMode(
            desc: kotlinx.serialization.descriptors.SerialDescriptor,
            format: kotlinx.serialization.json.Json,
        ): WriteMode {
            // Any kind not matched below, such as StructureKind.CLASS or a primitive kind, falls
            // to OBJ.
            val kind = desc.kind
            // Polymorphic kinds are checked before list and map kinds, so they are always written
            // as POLY_OBJ.
            return when {
                // Sealed and open polymorphism both land here, as both kinds are PolymorphicKind.
                kind is kotlinx.serialization.descriptors.PolymorphicKind -> WriteMode.POLY_OBJ
                kind == kotlinx.serialization.descriptors.StructureKind.LIST -> WriteMode.LIST
                kind == kotlinx.serialization.descriptors.StructureKind.MAP -> {
                    // Map keys are judged after unwrapping inline and contextual descriptors, so
                    // an inline wrapper around an allowed key kind still writes as MAP.
                    val keyDesc = resolveUnderlyingDescriptor(
                        desc.getElementDescriptor(0),
                        format.serializersModule,
                    )
                    val keyKind = keyDesc.kind
                    // Element 0 of a map descriptor is its key. Primitive kinds, String included,
                    // and enums can be JSON object keys; any other key kind needs
                    // allowStructuredMapKeys.
                    if ((
                        keyKind is kotlinx.serialization.descriptors.PrimitiveKind ||
                            keyKind == kotlinx.serialization.descriptors.SerialKind.ENUM
                        )
                    ) {
                        WriteMode.MAP
                    } else if (format.configuration.allowStructuredMapKeys) {
                        // With structured keys allowed, such a map is written in LIST mode instead
                        // of as an object, so a class-typed key does not fail.
                        WriteMode.LIST
                    } else {
                        throw td.a_2.l(keyDesc)
                    }
                }
                else -> WriteMode.OBJ
            }
        }

        /**
         * Declared Nothing, so asJsonObject and asJsonPrimitive can use it after ?: and the
         * compiler treats that branch as never returning.
         */
        @JvmStatic
        fun throwNotElementType(klass: String, element: JsonElement): Nothing {
            throw IllegalArgumentException("Element ${element::class} is not a $klass")
        }

        @JvmStatic
        fun asJsonObject(element: JsonElement): JsonObject {
            // as? gives null for every other element, JsonArray and JsonNull included, which
            // routes it to the throw.
            return element as? JsonObject ?: throwNotElementType("JsonObject", element)
        }

        @JvmStatic
        fun asJsonPrimitive(element: JsonElement): JsonPrimitive {
            // JsonNull is a JsonPrimitive, so it passes this check unchanged.
            return element as? JsonPrimitive ?: throwNotElementType("JsonPrimitive", element)
        }

        @JvmStatic
        fun parseBooleanOrNull(element: JsonPrimitive): Boolean? {
            // content ignores quoting, so the string "true" reads like the literal true, and
            // JsonNull's content "null" gives null.
            val bool = element.content
            // Case-insensitive, so "TRUE" is true. Anything else, such as "1", gives null.
            return if (bool.equals("true", ignoreCase = true)) {
                true
            } else if (bool.equals("false", ignoreCase = true)) {
                false
            } else {
                null
            }
        }

        @JvmStatic
        fun requireBundleKey(bundle: Bundle, key: String) {
            // containsKey is true for a key stored with a null value, so only presence is
            // enforced.
            if (
                !bundle.containsKey(key)
            ) {
                throw IllegalArgumentException("Bundle must contain $key")
            }
        }

        /**
         * Appends to out itself, so the builder keeps the text; with out holding {'k':' and prefix
         * v the result is {'k':'v'}.
         */
        @JvmStatic
        fun closeJsonObject(out: StringBuilder, prefix: String): String = out.append(prefix).append("'}").toString()

        @JvmStatic
        fun annotationClassOf(annotation: Annotation): kotlin.reflect.KClass<*> {
            // Every annotation is a java.lang.annotation.Annotation at run time, so the cast
            // holds, and annotationType gives the declared annotation interface, not the proxy
            // class of the instance.
            val annotationType = (annotation as java.lang.annotation.Annotation).annotationType()
            return toKClass(annotationType)
        }

        @JvmStatic
        fun toJavaClass(kClass: kotlin.reflect.KClass<*>): Class<*> {
            // For Int::class this is the primitive int class, not Integer.
            val clazz = kClass.java
            return clazz
        }

        @JvmStatic
        fun primitiveToWrapper(kClass: kotlin.reflect.KClass<*>): Class<*> {
            // Example: Int::class gives primitive int, whose name "int" maps to Integer, while
            // String::class comes back as String.
            val jClass: Class<*> = kClass.java
            return when {
                // Non-primitive classes pass through unchanged, so a wrapper maps to itself.
                !jClass.isPrimitive -> jClass
                else ->
                    when (jClass.name) {
                        "boolean" -> java.lang.Boolean::class.java
                        "byte" -> java.lang.Byte::class.java
                        "short" -> java.lang.Short::class.java
                        "int" -> java.lang.Integer::class.java
                        "long" -> java.lang.Long::class.java
                        "float" -> java.lang.Float::class.java
                        "double" -> java.lang.Double::class.java
                        "char" -> java.lang.Character::class.java
                        "void" -> java.lang.Void::class.java
                        else -> jClass
                    }
            }
        }

        @JvmStatic
        fun wrapperToPrimitive(kClass: kotlin.reflect.KClass<*>): Class<*>? {
            // Int::class already yields primitive int and returns at the first branch, while
            // Integer's class is matched by name and also gives int.
            val jClass: Class<*> = kClass.java
            // Unlike primitiveToWrapper, a class that is neither primitive nor a wrapper gives
            // null.
            return when {
                jClass.isPrimitive -> jClass
                else ->
                    when (jClass.name) {
                        "java.lang.Boolean" -> Boolean::class.javaPrimitiveType
                        "java.lang.Byte" -> Byte::class.javaPrimitiveType
                        "java.lang.Short" -> Short::class.javaPrimitiveType
                        "java.lang.Integer" -> Int::class.javaPrimitiveType
                        "java.lang.Long" -> Long::class.javaPrimitiveType
                        "java.lang.Float" -> Float::class.javaPrimitiveType
                        "java.lang.Double" -> Double::class.javaPrimitiveType
                        "java.lang.Character" -> Char::class.javaPrimitiveType
                        "java.lang.Void" -> Void.TYPE
                        else -> null
                    }
            }
        }

        @JvmStatic
        fun resolveUnderlyingDescriptor(
            desc1: kotlinx.serialization.descriptors.SerialDescriptor,
            parent: kotlinx.serialization.modules.SerializersModule,
        ): kotlinx.serialization.descriptors.SerialDescriptor {
            var desc = desc1

            // Recursion ends at a descriptor that is neither contextual nor inline. A contextual
            // descriptor with no captured class or no serializer is returned as is.
            if (desc.kind == kotlinx.serialization.descriptors.SerialKind.CONTEXTUAL) {
                // Contextual descriptors resolve through the serializer registered for the captured class.
                val capturedClass = desc.capturedKClass
                var contextual: kotlinx.serialization.descriptors.SerialDescriptor? = null
                if (capturedClass != null) {
                    // The cast only widens the type argument, and emptyList() supplies no
                    // type-argument serializers to the lookup.
                    val serializer = parent.getContextual(capturedClass as kotlin.reflect.KClass<Any>, emptyList())
                    if (serializer != null) {
                        contextual = serializer.descriptor
                    }
                }
                if (contextual != null) {
                    // The found descriptor is resolved again, so a contextual class whose
                    // serializer is inline also unwraps fully.
                    desc = resolveUnderlyingDescriptor(contextual, parent)
                }
            } else if (desc.isInline) {
                // An inline descriptor is unwrapped to its single element, repeatedly, until a
                // non-inline one is reached.
                desc = resolveUnderlyingDescriptor(desc.getElementDescriptor(0), parent)
            }
            return desc
        }

        @JvmStatic
        fun toKClass(clazz: Class<*>): kotlin.reflect.KClass<*> {
            return clazz.kotlin
        }

        /**
         * Codes 2 to 8 have names; any other value, such as 0, 1, 9 or a negative number, gives
         * WRONG_EXP_SETUP.
         */
        @JvmStatic
        fun errorCodeName(errorCode: Int) =
            when (errorCode) {
                2 -> "CONTEXT_NOT_AN_ACTIVITY"
                3 -> "CONTEXT_NULL"
                4 -> "CCT_NOT_SUPPORTED"
                5 -> "CCT_READY_TO_OPEN"
                6 -> "ACTIVITY_NOT_FOUND"
                7 -> "EMPTY_URL"
                8 -> "UNKNOWN"
                else -> "WRONG_EXP_SETUP"
            }

        /**
         * Each call climbs one level, so the search ends either at the first ancestor with a Java
         * static scope or with null when a level has no supertype left after the filters; Any is
         * dropped before the kind test.
         */
        @JvmStatic
        fun findJavaMemberScope(owner: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor): kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope? {
            // Takes the first supertype that is a class or enum class, or returns null if there is
            // none.
            val resolveMain =
                owner
                    .getDefaultType()
                    .getConstructor()
                    .getSupertypes()
                    .asSequence()
                    .filter { type ->
                        !kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
                            .isAnyOrNullableAny(type)
                    }.map { type -> type.getConstructor().getDeclarationDescriptor() }
                    .filter { clazz ->
                        um.c_2.n(
                            clazz,
                            ClassKind.CLASS,
                        ) ||
                            um
                                .c_2
                                .n(clazz, ClassKind.ENUM_CLASS)
                    }.map { clazz -> clazz as kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor }
                    .firstOrNull() ?: return null

            // When that supertype's static scope is not a Java static scope, the search continues from
            // that supertype upward.
            return (resolveMain.getStaticScope() as? kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope)
                ?: findJavaMemberScope(resolveMain)
        }

        @JvmStatic
        fun invokeObjectFunction(
            thisEnv: ee.l_2,
            functionCall: ee.t_2,
            scope: ee.c4_2,
            arguments: ArrayList<p_2>,
        ): p_2 {
            // A property named like a function takes precedence, so an own "hasOwnProperty"
            // property is called instead of the built-in check.
            if (thisEnv.h(functionCall.a)) {
                val mValue: Any? = thisEnv.v0(functionCall.a)
                // A stored value that is not a j_2 fails with "<name> is not a function" and never
                // falls back to the hasOwnProperty branch.
                if (mValue !is j_2) {
                    val key: String = functionCall.a
                    throw IllegalArgumentException(String.format("%s is not a function", *arrayOf(key)))
                }
                // The stored function gets the caller's scope and arguments unchanged.
                return mValue.a(scope, arguments)
            } else if ("hasOwnProperty" == functionCall.a) {
                a5_2.h("hasOwnProperty", 1, arguments)
                // Returns p_2.Q when the argument names a property of thisEnv and p_2.R otherwise.
                return if (thisEnv.h(scope.b(arguments.get(0)).f())) {
                    p_2.Q
                } else {
                    p_2.R
                }
            } else {
                val key2: String = functionCall.a
                // Any other name that thisEnv lacks gives "Object has no function <name>", so
                // hasOwnProperty is the only built-in name.
                throw IllegalArgumentException(String.format("Object has no function %s", *arrayOf(key2)))
            }
        }

        @JvmStatic
        fun deferAwaitingAuthentication(
            ctx: Context,
            appId: Int,
            adUnitId: String,
            request: String,
            versionInfo: tn1,
        ): zzfny {
            val receiver = xn1(ctx, appId, adUnitId, request, versionInfo)
            var ads: zzfny? = null
            try {
                // Blocks for at most 50 seconds. A timeout leaves ads null, and so does an
                // interrupt.
                ads =
                    receiver.d.poll(50000L, TimeUnit.MILLISECONDS) as zzfny?
            } catch (exc: InterruptedException) {
                // The interrupt is reported, not rethrown, and the method carries on with ads
                // still null.
                receiver.b(2009, receiver.g, exc)
            }
            // Reported on every path, after an interrupt report too.
            receiver.b(3004, receiver.g, null)

            // tn1.e changes only when a result arrived. A timeout or interrupt leaves it as it was
            // and returns the fallback below.
            if (ads != null) {
                // Only a result whose c is 7 sets the static tn1.e to 3; every other result sets
                // 2, so this call changes state read through the class, not this object.
                if (ads.c == 7) {
                    tn1.e = 3
                } else {
                    tn1.e = 2
                }
            }
            // A fresh zzfny(null, 1, 1) is built for each fallback, so callers never get null.
            return ads ?: zzfny(null, 1, 1)
        }

        /**
         * Looks up the mappings stored under `amount` in `location` and returns the
         * `effective_ad_unit_id` of the first one whose `including` patterns match `baseUnit`
         * and whose `excluding` patterns do not.
         *
         * @param baseUnit The ad unit id to match.
         * @param amount The key of the mapping array.
         * @param location The object holding the mappings.
         * @return The effective ad unit id, or an empty string if none applies.
         */
        @JvmStatic
        fun findEffectiveAdUnitId(
            baseUnit: String?,
            amount: String?,
            location: JSONObject?,
        ): String {
            if (location == null) {
                return ""
            }

            // optJSONArray gives null when amount is missing or not an array, and the method then
            // returns the empty string.
            val contained = location.optJSONArray(amount)

            if (contained != null) {
                // The first matching entry in array order wins. Non-object entries are skipped.
                for (i in 0 until contained.length()) {
                    val container = contained.optJSONObject(i)
                    if (container != null) {
                        // For baseUnit "unit/12", an entry with including ["unit/"] and excluding
                        // ["unit/9"] applies: the first pattern matches the start and the second
                        // does not.
                        val including = container.optJSONArray("including")
                        val excluding = container.optJSONArray("excluding")
                        // A missing "excluding" array excludes nothing.
                        if (anyRegexMatches(including, baseUnit) && !anyRegexMatches(excluding, baseUnit)) {
                            // optString falls back to "" when the matching entry lacks
                            // effective_ad_unit_id, and the search still stops there, so later
                            // entries are not tried.
                            return container.optString("effective_ad_unit_id", "")
                        }
                    }
                }
            }

            return ""
        }

        /**
         * Checks whether any pattern in _including_ matches the start of _query_.
         *
         * @param including A JSONArray of regex strings.
         * @param query The text to match against.
         * @return Whether a match was found.
         */
        @JvmStatic
        fun anyRegexMatches(
            including: JSONArray?,
            query: String?,
        ): Boolean {
            // A null array or null query always yields false. A mapping with no "including" array
            // therefore never applies.
            if (including != null && query != null) {
                for (i in 0 until including.length()) {
                    val regexAsString = including.optString(i)

                    try {
                        // The case flag is read on each pattern, so every call reflects its
                        // current value.
                        val regex =
                            if (m_2.d.c.a(mo_2.H7) as Boolean) {
                                // Every pattern is compiled afresh on each call, with no cache;
                                // with the flag set, "UNIT/" also matches "unit/12".
                                Pattern.compile(regexAsString, Pattern.CASE_INSENSITIVE)
                            } else {
                                Pattern.compile(regexAsString)
                            }

                        // lookingAt anchors only at the start: "abc" matches "abcdef" but not
                        // "xabc". Add '$' to a pattern for a full match.
                        val matchesStartOfInput = regex.matcher(query).lookingAt()

                        // The first match returns at once, so later patterns, malformed ones
                        // included, are never compiled.
                        if (matchesStartOfInput) {
                            return true
                        }
                    } catch (exception: PatternSyntaxException) {
                        // Malformed patterns are reported and skipped.
                        fc.p_2.A.g
                            .f(
                                "RtbAdapterMap.hasAtleastOneRegexMatch",
                                exception,
                            )
                    }
                }
            }

            // Reached when no pattern matched, which includes an empty including array.
            return false
        }
    }

    @Throws(RemoteException::class)
    override fun accept(client: Any?, completion: Any?) {
        // client must be an h0_2 and castClient.D() a bd.f_2; any other object fails its cast
        // before the remote call is made.
        val castClient: id.a_2 = client as h0_2
        val taskSource = completion as TaskCompletionSource<Boolean>
        val service: com.google.android.gms.internal.cast.a_2 = castClient.D() as bd.f_2
        // taskSource completes only after this call returns. A RemoteException propagates and
        // leaves it uncompleted.
        service.D3(19, service.z())
        taskSource.setResult(true)
    }

    /**
     * Nothing is cached here: s_2.b.zza().c() runs anew on every call.
     */
    override fun zza_3(): Any {
        return s_2.b
            .zza().c()
    }

    /**
     * An empty body, so f does nothing on any of the companion instances.
     */
    override fun f() {
    }
}
