/*
 * Puts a Push into a Bundle, flattens the Bundle into a Parcel and reads it back the way
 * notification extras arrive. The test checks that the object, its separately assigned pushType
 * and an empty weblink URL all come back unchanged.
 */
package at.apa.pdfwlclient.data.model

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import androidx.core.os.BundleCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {

    @Test
    fun aPushKeepsItsTypeThroughTheNotificationExtras() {
        val push = Push("Neue Ausgabe", "1006", "", null, 7, 0).apply { pushType = "PUSHTYPE_BACKGROUNDPUSH" }
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("PUSHOBJECT", push) }.writeToParcel(parcel, 0)
        // The Parcel must be rewound to its start before it is read back.
        parcel.setDataPosition(0)
        // The read Bundle gets Push's class loader so that its Parcelable entry can be unparcelled
        // as a Push.
        val extras = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = Push::class.java.classLoader }
        parcel.recycle()
        val read = BundleCompat.getParcelable(extras, "PUSHOBJECT", Push::class.java)!!
        assertEquals(push, read)
        assertEquals("PUSHTYPE_BACKGROUNDPUSH", read.pushType)
        assertEquals("", read.weblinkUrl)
    }
}
