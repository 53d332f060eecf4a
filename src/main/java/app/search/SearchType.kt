package app.search

/** What a search looks in: one downloaded issue, all downloaded issues, or the server's archive. */
enum class SearchType { LOCAL_ISSUE, LOCAL_ALL, GLOBAL_ARCHIVE }
