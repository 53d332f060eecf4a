/*
 * Sealed configuration records, one per statistics framework: Econda, Mapp, Piano Analytics,
 * Cxense, Ivw and Oewa. Each subclass passes its own fixed framework value to the superclass
 * constructor, so a config's framework always matches its type. Because the hierarchy is sealed, a
 * when over these subclasses can be exhaustive.
 */
package at.apa.external.statistic.shared

/**
 * No subclass takes isDebug as a parameter, so it starts false and can only be set afterwards. It
 * is also outside each data class's equals, hashCode and copy, so a copy has isDebug false again.
 */
sealed class StatsWorkerConfig(val framework: StatsFramework, var isDebug: Boolean = false) {
    data class EcondaConfig(val clientKey: String, val siteId: String) :
        StatsWorkerConfig(StatsFramework.Econda)

    data class MappConfig(
        val mappId: String,
        val mappDomain: String,
        val ePaperParam: MappParam,
        val ePaperAppAndroidParam: MappParam,
        val pageTypeParam: MappParam,
        val logInParam: MappParam,
        val mpsStatsIdParam: MappParam,
        val mpsPlatformParam: MappParam,
        val mpsPlatformValueParam: MappParam,
        val mpsIssueIdParam: MappParam,
        val mpsIssueDateParam: MappParam,
        val mpsIssueMutationParam: MappParam,
        val mpsIssueMutationNameParam: MappParam,
        val mpsSubissueIdParam: MappParam,
        val mpsSubissueMutationParam: MappParam,
        val mpsSubissueMutationNameParam: MappParam,
        val mpsArticleIdParam: MappParam,
        val mpsArticleTitleOnlyParam: MappParam,
        val mpsRessortTitleParam: MappParam,
        val mpsPageNrShortParam: MappParam,
        val mpsBezugsartParam: MappParam,
        val mpsIsdoublePageParam: MappParam,
        val mpsDurationParam: MappParam
    ) :
        StatsWorkerConfig(StatsFramework.Mapp) {
        /**
         * The name defaults to an empty string, so a parameter can be built from its value alone.
         */
        data class MappParam(
            val name: String = "",
            val value: String
        )
    }

    data class PianoConfig(
        val siteId: String,
        val collectionDomain: String,
        val platform: String
    ) :
        StatsWorkerConfig(StatsFramework.PianoAnalytics)

    data class CxenseConfig(
        val applicationShortcut: String,
        val siteId: String,
        val customerPrefix: String,
        val origin: String,
        val userName: String,
        val apiKey: String,
        val sendAboNumber: Boolean
    ) : StatsWorkerConfig(StatsFramework.Cxense)

    data class IvwConfig(
        val offerIdentifier: String,
        val baseUrl: String,
        val eventCodes: Map<StatsEvent, String>
    ) : StatsWorkerConfig(StatsFramework.Ivw)

    data class OewaConfig(
        val offerIdentifier: String,
        val baseUrl: String
    ) : StatsWorkerConfig(StatsFramework.Oewa)
}
