// Stand-in for the audience SDK's JavaScript runtime handle, which the older
// engine's sessions ran in. The native engine is handed it and does not use it.
package app.rx

class Engine
