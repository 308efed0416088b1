package sequences

class GeneratorSequence<T : Any>(seed: SeedFunction) : Sequence<T> {

    @Suppress("UNCHECKED_CAST")
    private val initialValue: () -> T? = seed as () -> T?

    private val nextFunction: (T) -> T? = { initialValue() }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextValue: T? = null
        var state: Int = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

        private fun calcNext() {
            nextValue = if (state == -2) initialValue() else nextFunction(nextValue!!)
            state = if (nextValue == null) 0 else 1
        }

        override fun next(): T {
            if (state < 0) {
                calcNext()
            }
            if (state == 0) throw NoSuchElementException()
            val result = nextValue
            // Mark as needing calculation again, because the current one is being returned
            // This is important to allow the iterator [hasNext] and [next] functions to be called in any order,
            // by correct calculation of the next entry when needed
            state = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }

        override fun hasNext(): Boolean {
            if (state < 0) {
                calcNext()
            }
            return state == 1
        }
    }
}
