package addon

/** Who an add-on icon group belongs to: a news item (shown on its first block) or a single block. */
enum class AddOnOwner { NEWSITEM, BLOCK }
