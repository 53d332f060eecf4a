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
     * called once a page has arrived: returns false once finished, else opens the next load.
     */
    fun beginLoad(): Boolean {

        if (isFinished) return false

        isLoading = false
        isRequested = false

        return true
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
