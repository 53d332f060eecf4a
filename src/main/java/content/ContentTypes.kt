package content

/** What app.koin.Channel.open returns. */
interface ComposeContentHolder

/** What app.koin.Channel.get returns. */
interface ActivityModule
