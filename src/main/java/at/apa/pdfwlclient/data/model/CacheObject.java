/*
 * A Room row keyed by an image url, holding two long timestamps for that url. The fields are final
 * and set only through the constructor, which Room also uses to rebuild rows it reads.
 */
package at.apa.pdfwlclient.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Image cache validation: url with its Last-Modified and the time of the last HEAD request. */
@Entity
public class CacheObject {
    @PrimaryKey @NonNull private final String url;
    /**
     * This class does no unit conversion, so both timestamps keep whatever scale the callers
     * store.
     */
    private final long lastModified;
    private final long lastHeadRequest;

    public CacheObject(@NonNull String url, long lastModified, long lastHeadRequest) {
        this.url = url;
        this.lastModified = lastModified;
        this.lastHeadRequest = lastHeadRequest;
    }

    @NonNull public String getUrl() { return url; }

    public long getLastModified() { return lastModified; }

    public long getLastHeadRequest() { return lastHeadRequest; }

    @NonNull @Override
    public String toString() {
        return "CacheObject{url='" + url + "', lastModified=" + lastModified + ", lastHeadRequest=" + lastHeadRequest + '}';
    }
}
