package io.reactivex.functions;

/** Stand-in for RxJava's predicate under the shrinker's name for it. */
public interface p_2 extends Predicate<Object> {
}
