// Stand-in for the audience SDK's model record that an Rx adapter of app/rx2 maps to (not in the first
// commit): a model id and its weights.
package app.rx2

data class Model(val id: String, val weights: Map<String, Double> = emptyMap())
