package tuple

/** The page models' pair of page ids or page data: Kotlin's own Pair. */
typealias Pair2<A, B> = Pair<A, B>
