package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Embedded
import androidx.room.Relation

/** A [ContentGroup] with its [LoadableItem]s. */
data class ContentGroupWithItems(
    @Embedded val group: ContentGroup,
    @Relation(parentColumn = "groupId", entityColumn = "groupId") val items: List<LoadableItem>,
)
