/*
 * Drives the photo picker library end to end under Robolectric. Each test seeds a fake media store
 * with JPEGs written to the app's files dir, opens the picker from a plain caller activity, taps
 * grid cells and buttons, and checks the path list that the result listener hands back.
 * MediaProvider is registered under the media store authority before every test, so the picker's
 * queries read the rows that picture() inserts, newest first. Grid cells exist only after the
 * RecyclerView has been measured and laid out, so cell() lays the grid out before each lookup. The
 * static PicActivity.compress flag is shared by all tests and is switched off again in device().
 */
package com.gartevan.repairrent

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.valbeto.pickphotos.pickphotos.PhotoPicker
import com.valbeto.pickphotos.pickphotos.crop.CropActivity
import com.valbeto.pickphotos.pickphotos.ui.PicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Random
import com.valbeto.pickphotos.pickphotos.R as PickR

@RunWith(RobolectricTestRunner::class)
class PickPhotosTest {
    /** The device's media store: keeps the rows put into it and answers with the newest first. */
    class MediaProvider : ContentProvider() {
        /**
         * Rows are kept in insertion order, and an inserted row's id is its 1-based position here,
         * so the first picture gets id 1.
         */
        private val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(values!!)
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        /**
         * Selection, arguments and sort order are ignored: every stored row comes back sorted by
         * DATE_ADDED descending, so pictures added 1, 2, 3 are returned as 3, 2, 1. A projected
         * column that the row does not store yields null, and a null projection fails on the !!.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(projection).apply { rows.sortedByDescending { it.getAsLong(Media.DATE_ADDED) }.forEach { row -> addRow(projection!!.map { row.get(it) }) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Paths delivered by the picker's result listener; the field stays null until the picker
     * returns a result, which is how the cancel case is checked.
     */
    private var result: ArrayList<String>? = null

    /**
     * Runs before each test. The provider must be registered before open() so that the picker's
     * first query reaches it, and compress is reset because compressHandsOnSmallerPictures turns
     * the static flag on.
     */
    @Before fun device() {
        TestEnv.newInstall()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        PicActivity.compress = false
    }

    /** Saves a [w] x [h] JPEG into the app's files dir under [folder] and puts it into the media store. */
    private fun picture(folder: String, w: Int, h: Int, colour: Int, added: Long, noise: Boolean = false): String {
        // The file name is the added value, so two pictures with the same added value in one
        // folder share a file.
        val file = File(app.filesDir, "$folder/$added.jpg").apply { parentFile.mkdirs() }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        // The fixed seed gives the same pixels on every run, and or-ing with -0x1000000 sets the
        // alpha byte so every pixel is opaque. Random pixels compress poorly, which keeps this
        // JPEG large.
        if (noise) Random(1).let { r -> bitmap.setPixels(IntArray(w * h) { r.nextInt() or -0x1000000 }, 0, w, 0, 0, w, h) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // Only path, name and date are stored; a query asking for any other column gets null for
        // it.
        app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DATA, file.path); put(Media.DISPLAY_NAME, file.name); put(Media.DATE_ADDED, added)
        })
        return file.path
    }

    private fun open(max: Int, crop: Boolean = false): PicActivity {
        // A bare activity acts as the caller. The picker's launch intent is read back from the
        // caller's shadow and used to build PicActivity, so the picker runs on the test's own
        // thread.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoPicker.create(caller).maxCount(max).showCamera(true).setCropEnabled(crop).setResultListener { result = it }.start()
        return Robolectric.buildActivity(PicActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun layout(view: View, w: Int, h: Int) {
        // Exact measure specs force the given size; without measure and layout a RecyclerView has
        // no children and no view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
    }

    private fun cell(screen: Activity, list: Int, position: Int): View {
        val grid = screen.findViewById<RecyclerView>(list).apply { layout(this, 480, 1600) }
        // A position that has no holder at this size fails on the !!.
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The count includes the camera cell at position 0, so three pictures give 4.
     */
    private fun count(screen: Activity) = screen.findViewById<RecyclerView>(PickR.id.recycleview).adapter!!.itemCount

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test fun pickPicturesFromFoldersUpToTheMaximum() {
        picture("DCIM", 30, 20, Color.RED, 1)
        val mid = picture("DCIM", 20, 30, Color.GREEN, 2)
        val new = picture("Screenshots", 10, 10, Color.BLUE, 3)
        val pick = open(2)
        assertEquals(4, count(pick))
        // Positions 1 to 3 hold the pictures newest first: new, mid, then the red one. With a
        // maximum of 2 the third tap is refused, so its box stays unchecked and the counter reads
        // 2.
        for (position in 1..3) cell(pick, PickR.id.recycleview, position).findViewById<View>(PickR.id.sel).performClick()
        assertFalse(cell(pick, PickR.id.recycleview, 3).findViewById<CheckBox>(PickR.id.sel).isChecked)
        assertEquals("2", text(pick, PickR.id.choose_count))

        pick.findViewById<View>(PickR.id.title).performClick()
        val popup = ShadowDialog.getLatestDialog()
        val folders = popup.findViewById<RecyclerView>(PickR.id.alert_recycleview)
        layout(folders, 480, 800)
        // The first row counts all three pictures. Screenshots, whose newest picture was added at
        // 3, is listed before DCIM, whose newest was added at 2.
        assertEquals(listOf("" to "3", "Screenshots" to "1", "DCIM" to "2"), (0..2).map { folders.getChildAt(it) }.map {
            it.findViewById<TextView>(PickR.id.pick_pic_cover_title).text.toString() to it.findViewById<TextView>(PickR.id.pick_pic_cover_nums).text.toString()
        })
        // Choosing DCIM closes the popup and narrows the grid to the camera cell plus DCIM's two
        // pictures. Mid keeps its check from the earlier tap, and the red one stays unchecked.
        folders.getChildAt(2).performClick()
        assertFalse(popup.isShowing)
        assertEquals("DCIM", text(pick, PickR.id.title))
        assertEquals(3, count(pick))
        assertTrue(cell(pick, PickR.id.recycleview, 1).findViewById<CheckBox>(PickR.id.sel).isChecked)
        assertFalse(cell(pick, PickR.id.recycleview, 2).findViewById<CheckBox>(PickR.id.sel).isChecked)

        pick.findViewById<View>(PickR.id.make_sure).performClick()
        // The result holds both ticked paths, including the one from a folder that is no longer
        // shown.
        assertEquals(listOf(new, mid), result)
        assertTrue(pick.isFinishing)
    }

    @Test fun takePictureGivesItsPathAndCancelGivesNothing() {
        val pick = open(1)
        cell(pick, PickR.id.recycleview, 0).findViewById<View>(PickR.id.img).performClick()
        // The camera cell starts an activity for result; a cancelled result must leave result null
        // and keep the picker open.
        var camera = shadowOf(pick).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertNull(result)
        assertFalse(pick.isFinishing)

        cell(pick, PickR.id.recycleview, 0).findViewById<View>(PickR.id.img).performClick()
        camera = shadowOf(pick).nextStartedActivityForResult
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes what the camera would have saved: the bytes of an 8 by 6 JPEG copied into the
        // output Uri. picture() also adds that file to the media store with added 4.
        app.contentResolver.openOutputStream(output)!!.use { it.write(File(picture("DCIM", 8, 6, Color.GRAY, 4)).readBytes()) }
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(1, result!!.size)
        // A height of 6 shows that the returned file holds the written image.
        assertEquals(6, BitmapFactory.decodeFile(result!![0]).height)
        assertTrue(pick.isFinishing)
    }

    @Test fun cropEachPictureToItsOwnFrame() {
        picture("DCIM", 100, 100, Color.BLUE, 1)
        picture("DCIM", 200, 300, Color.GREEN, 2)
        val pick = open(2, crop = true)
        // Position 1 is the green 200 by 300 picture (added 2), and position 2 is the blue 100 by
        // 100 one.
        for (position in 1..2) cell(pick, PickR.id.recycleview, position).findViewById<View>(PickR.id.sel).performClick()
        pick.findViewById<View>(PickR.id.make_sure).performClick()
        val crop = Robolectric.buildActivity(CropActivity::class.java, shadowOf(pick).nextStartedActivity).setup().get()
        val frame = crop.findViewById<View>(PickR.id.crop_image_view)
        layout(frame, 480, 700)
        // the green picture (newest, shown first) fits at x 6.7..473.3: drag its right edge to the middle
        val t = SystemClock.uptimeMillis()
        // The frame shows 200 by 300 at scale min(480/200, 700/300) = 2.333. Moving the right edge
        // from 473.3 to 240 leaves 233.3 screen pixels, which is 100 image pixels, so the crop is
        // 100 by 300.
        listOf(MotionEvent.ACTION_DOWN to 473f, MotionEvent.ACTION_MOVE to 240f, MotionEvent.ACTION_UP to 240f)
                .forEach { (action, x) -> frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 350f, 0)) }
        // The first press confirms the green crop and moves on to the blue picture; the second
        // press confirms the blue one untouched, after which the test waits for the result.
        crop.findViewById<View>(PickR.id.make_sure).performClick()
        crop.findViewById<View>(PickR.id.make_sure).performClick()
        TestEnv.waitUntil { result != null }
        val sizes = result!!.map { BitmapFactory.decodeFile(it).let { b -> b.width to b.height } }
        // Green comes first, cut to width 100 with its full height of 300, and blue stays 100 by
        // 100.
        assertEquals(listOf(100 to 300, 100 to 100), sizes)
        assertTrue(crop.isFinishing && pick.isFinishing)
    }

    @Test fun compressHandsOnSmallerPictures() {
        // Random noise keeps this 1600 by 1200 JPEG large at quality 100, so a recompressed copy
        // can be measured as smaller.
        val big = picture("DCIM", 1600, 1200, Color.BLACK, 1, noise = true)
        PicActivity.compress = true
        val pick = open(1)
        cell(pick, PickR.id.recycleview, 1).findViewById<View>(PickR.id.sel).performClick()
        pick.findViewById<View>(PickR.id.make_sure).performClick()
        TestEnv.waitUntil { result != null }
        val small = File(result!!.single())
        assertNotEquals(big, small.path)
        assertTrue(small.length() < File(big).length())
        // 1280 of 1600 is a scale of 0.8, and the returned path is a new file rather than the
        // original picture.
        assertEquals(1280, BitmapFactory.decodeFile(small.path).width)
        assertTrue(pick.isFinishing)
    }
}
