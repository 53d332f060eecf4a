/*
 * Declares a query for region groups paired with their regions, delivered through a Continuation.
 */
package app.dao;

import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;

import java.util.List;

import sa.Continuation;

public interface RegionGroupDao {
    Object getAllWithRegions(Continuation<? super List<RegionGroupWithRegions>> $completion);
}
