package app.rx

interface ListConsumer {
    /**
     * Element types are unchecked here, so implementors must cast them.
     */
    fun onUpdate(rawData: ArrayList<*>)
}
