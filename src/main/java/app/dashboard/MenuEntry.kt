package app.dashboard

import at.apa.pdfwlclient.ui.main.TopLevelDestination

/** One destination of the bottom navigation; its route name and menu item id are matched on destination changes. */
data class MenuEntry(val destination: TopLevelDestination)
