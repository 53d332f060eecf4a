package addon

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block

/** The add-ons whose icons the reader draws on one block of a page. */
class AddOnBlock(val ownerType: AddOnOwner, val block: Block, val addOns: List<AddOn>)
