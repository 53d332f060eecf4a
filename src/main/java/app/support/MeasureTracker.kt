/*
 * Times the stages of an issue import, all held in one shared map keyed by issue id. startIssue
 * opens a record and its Overall split, beginSplit and endSplit stamp times per item and stage,
 * and endIssue closes Overall, logs a report and drops the record. Splits are only kept between
 * startIssue and endIssue for that id. Calls to beginSplit or endSplit outside that window are
 * logged and ignored.
 */
package app.support

import logging.Logger

object MeasureTracker {

    /**
     * Calling startIssue again for an id already in the map replaces its record, which discards
     * the splits collected so far.
     */
    private var measurements: MutableMap<String, MeasureItem> = mutableMapOf()

    fun startIssue(
        issueId: String
    ) {
        measurements[issueId] = MeasureItem(issueId = issueId)
        // The Overall split uses the issue id as its item id, which is the key endIssue uses to
        // close it.
        beginSplit(ImportStage.Overall, issueId, issueId)
    }

    fun beginSplit(type: ImportStage, issueId: String, itemId: String) {
        if (measurements[issueId] == null) {
            Logger.warn("Measure -> Measurement for $issueId has not been started")
            return
        }
        // Beginning a split again for the same item and stage overwrites the entry, which restarts
        // its timer.
        measurements.get(issueId)?.splitList?.put(
            Pair(itemId, type),
            ItemSplit(splitType = type, itemId = itemId, startSplitInMs = System.currentTimeMillis())
        )
    }


    fun endSplit(type: ImportStage, issueId: String, itemId: String) {
        val measureSplit = measurements[issueId]?.splitList?.get(Pair(itemId, type))
        if (measureSplit == null) {
            Logger.warn("Measure -> No split for $itemId/$type has been added")
            return
        }
        // Only the end time is set; a repeated endSplit moves the end time later.
        measurements[issueId]?.splitList?.get(Pair(itemId, type))?.endSplitInMs = System.currentTimeMillis()
    }


    fun endIssue(
        issueId: String
    ) {
        endSplit(ImportStage.Overall, issueId, issueId)
        logReport(issueId)
        // The record is removed only after the report is logged, so the same id can be started
        // again.
        measurements.remove(issueId)
    }


    private fun logReport(
        issueId: String
    ) {
        val measureItem = measurements[issueId] ?: return
        val splitList = measureItem.splitList
        // Each stage total is the sum of end minus start over every split tagged with that stage.
        val overallSplits = splitList.filterKeys { it.second == ImportStage.Overall }
        var overallTimeInMs: Long = 0
        overallSplits.values.forEach { split ->
            overallTimeInMs += (split.endSplitInMs - split.startSplitInMs)
        }

        val downloadSplits = splitList.filterKeys { it.second == ImportStage.Download }
        var downloadTimeInMs: Long = 0
        downloadSplits.values.forEach { split ->
            downloadTimeInMs += (split.endSplitInMs - split.startSplitInMs)
        }
        // Share of the overall time; for example, 300 ms of download in 1200 ms overall gives
        // 25.00. An overall time of 0 yields NaN or Infinity.
        var downloadPercent = downloadTimeInMs / overallTimeInMs.toDouble() * 100.0
        // String.format uses the default locale, so the decimal separator may be a comma.
        val downloadPercentStr = String.format("%.2f", downloadPercent)

        val zipSplits = splitList.filterKeys { it.second == ImportStage.Zip }
        var zipTimeInMs: Long = 0
        zipSplits.values.forEach { split ->
            zipTimeInMs += (split.endSplitInMs - split.startSplitInMs)
        }
        var zipPercent = zipTimeInMs / overallTimeInMs.toDouble() * 100.0
        val zipPercentStr = String.format("%.2f", zipPercent)

        val parsingSplits = splitList.filterKeys { it.second == ImportStage.Parsing }
        var parsingTimeInMs: Long = 0
        parsingSplits.values.forEach { split ->
            parsingTimeInMs += (split.endSplitInMs - split.startSplitInMs)
        }
        var parsingPercent = parsingTimeInMs / overallTimeInMs.toDouble() * 100.0
        val parsingPercentStr = String.format("%.2f", parsingPercent)

        val databaseSplits = splitList.filterKeys { it.second == ImportStage.Database }
        var databaseTimeInMs: Long = 0
        databaseSplits.values.forEach { split ->
            databaseTimeInMs += (split.endSplitInMs - split.startSplitInMs)
        }
        var databasePercent = databaseTimeInMs / overallTimeInMs.toDouble() * 100.0
        val databasePercentStr = String.format("%.2f", databasePercent)


        // Each stage line shows its milliseconds and its percentage of the Overall time.
        val message =
            "\n" +
            "Measure -> time (in ms) for issue: $issueId \n" +
            "--------------------------------------------------------------\n" +
            "overall    $overallTimeInMs\n" +
            "download   $downloadTimeInMs" +
            "\t\t\t$downloadPercentStr % of overallTimeInMs\n" +
            "zip        $zipTimeInMs" +
            "\t\t\t$zipPercentStr % of overallTimeInMs\n" +
            "parsing    $parsingTimeInMs" +
            "\t\t\t$parsingPercentStr % of overallTimeInMs\n" +
            "database   $databaseTimeInMs" +
            "\t\t\t$databasePercentStr % of overallTimeInMs\n" +
            "--------------------------------------------------------------\n"

        Logger.info(message)
    }
}
