package app.paging

@Suppress("MemberVisibilityCanBePrivate")
class PagingController (
    private val onLoadMore: (page: Int) -> Unit
) {

    var page = 1
        private set

    var isFinished = false
    var isLoading = false
    var isRequested = false

    /**
     * called once a page has arrived: once finished returns false and keeps further loads shut (isLoading) until reset,
     * else opens the next load.
     */
    fun beginLoad(): Boolean {

        isLoading = isFinished
        isRequested = false

        return !isFinished
    }

    fun nextPage() {
        page += 1
    }

    fun requestLoadMore() {
        if (isLoading) return

        isRequested = true
        onLoadMore(page)
    }

    fun reset() {

        page = 1
        isFinished = false
        isRequested = false
        isLoading = false
    }

}
