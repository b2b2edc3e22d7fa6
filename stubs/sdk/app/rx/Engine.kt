// Stand-in for the audience SDK's JavaScript runtime handle (not in the first commit): the Rhino context
// factory that the older engine's sessions ran in. The native engine is handed it and does not use it.
package app.rx

import org.mozilla.javascript.ContextFactory

class Engine(val contextFactory: ContextFactory = ContextFactory())
