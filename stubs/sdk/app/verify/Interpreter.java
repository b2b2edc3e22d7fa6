package app.verify;

/** Part of the ad SDK's replacement: a verification session, as a SessionCallback receives it. */
public final class Interpreter {
}
