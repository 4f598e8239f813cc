package app.flow

interface ValueListFlow<T> : Flow2<T> {

    /**
     * Returns Nothing, so collection never completes normally. It ends only by exception or
     * cancellation.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing

    val items: List<T>

}
