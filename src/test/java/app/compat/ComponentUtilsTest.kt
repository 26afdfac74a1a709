/*
 * Exercises the app.compat helpers one behaviour at a time under Robolectric: flavor flags,
 * one-time notification delegation, drawable and text utilities, end-icon tinting and
 * accessibility, fatal-error filters, parcel field writers, index checks, camera lookup and
 * polymorphic encoder lookup. Each test builds its views or platform services from the shared
 * themed application context and changes fake platform state through Robolectric shadows. It then
 * asserts the exact values the helpers leave behind. Within a test the order of steps matters,
 * since later assertions read state that earlier calls left, as in the delegation and parcel
 * tests.
 */
package app.compat

import android.app.NotificationManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import camera.CameraManagerWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import result.Failure
import result.Success
import serial.core.ValueSerializer
import serial.encoding.ValueEncoder
import serial.internal.PolymorphicBase
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ComponentUtilsTest {
    /**
     * Material widgets such as TextInputLayout require a MaterialComponents theme, so the
     * application context is themed before any view is built from it.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
        .apply { setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }

    @Test
    fun flavorChecksAnswerThisBuildsFlavor() {
        // Only the isZaepelotas flag is true in the build these tests run against, and the other
        // two must both be false.
        assertTrue(isZaepelotas)
        assertFalse(isPelotas || isZaeAracaju)
    }

    @Test
    fun notificationDelegationFollowsTheManifestFlagOnce() {
        val manager = context.getSystemService(NotificationManager::class.java)
        val prefs = CompatHelpers.preferences(context)
        // On the first call, with the manifest left as it is, the delegate becomes
        // com.google.android.gms and proxy_notification_initialized is stored as true.
        initNotificationDelegation(context)
        assertEquals("com.google.android.gms", manager.notificationDelegate)
        assertTrue(prefs.getBoolean("proxy_notification_initialized", false))

        // Clearing the preferences drops the done-once marker, so the next call acts again.
        prefs.edit().clear().commit()
        // The shadowed package info lets the test rewrite manifest meta-data at run time, and here
        // it switches delegation off.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("firebase_messaging_notification_delegation_enabled", false) }
        initNotificationDelegation(context)
        // With the flag false the call clears the delegate it set before, and it still records
        // that it ran.
        assertNull(manager.notificationDelegate)
        assertTrue(prefs.getBoolean("proxy_notification_initialized", false))
        // Once the marker is set, a further call leaves a delegate set by hand untouched, so the
        // work happens once per marker.
        manager.notificationDelegate = "com.google.android.gms"
        initNotificationDelegation(context)
        assertEquals("com.google.android.gms", manager.notificationDelegate)
    }

    @Test
    fun drawablesTextAndViewsAreSetUpAsWritten() {
        // A ColorDrawable yields a list whose default color is its color, a ColorStateListDrawable
        // gives back its own list instance, and a GradientDrawable with no color yields null.
        assertEquals(Color.RED, extractColorStateList(ColorDrawable(Color.RED))!!.defaultColor)
        val states = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()), intArrayOf(Color.GREEN, Color.GRAY))
        assertSame(states, extractColorStateList(ColorStateListDrawable(states)))
        assertNull(extractColorStateList(GradientDrawable()))

        // Characters alternate starting with the first string: a, d, b, e, c. Lengths 3 and 2
        // pass, while a first string two shorter or two longer than the second is rejected.
        assertEquals("adbec", interleave("abc", "de"))
        assertThrows(IllegalArgumentException::class.java) { interleave("a", "abc") }
        assertThrows(IllegalArgumentException::class.java) { interleave("abc", "a") }

        // Only these two arguments are pinned: 5 maps to CENTER_CROP and 4 maps to CENTER.
        assertEquals(ImageView.ScaleType.CENTER_CROP, scaleTypeFor(5))
        assertEquals(ImageView.ScaleType.CENTER, scaleTypeFor(4))

        val field = TextInputEditText(context)
        // The field upper-cases its input and keeps at most seven characters, so ten typed letters
        // leave ABCDEFG.
        setupUppercaseInput(field)
        field.setText("abcdefghij")
        assertEquals("ABCDEFG", field.text.toString())

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).get()
        val view = View(context)
        // The activity, built but not created, becomes the view's view-tree back-press dispatcher
        // owner.
        view.setBackPressedDispatcher(activity)
        assertSame(activity, view.findViewTreeOnBackPressedDispatcherOwner())

        val editText = EditText(context)
        // Gaining focus tints the background with the given color, and losing focus clears the
        // tint to null.
        setEditTextFocusListener(editText, Color.BLUE)
        editText.onFocusChangeListener.onFocusChange(editText, true)
        assertEquals(Color.BLUE, editText.backgroundTintList!!.defaultColor)
        editText.onFocusChangeListener.onFocusChange(editText, false)
        assertNull(editText.backgroundTintList)
    }

    @Test
    fun decodeSampledBitmapHalvesALargeImage() {
        val file = File.createTempFile("large", ".png").apply { deleteOnExit() }
        // ImageIO writes a real 1600x1200 PNG on the host JVM. The decoder halves both sides to
        // 800x600, which fixes the sample factor at 2.
        ImageIO.write(BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", file)
        val bitmap = decodeSampledBitmap(file.path)!!
        assertEquals(800, bitmap.width)
        assertEquals(600, bitmap.height)
    }

    /** A drawable that keeps the tint it is given. */
    private class TintedDrawable : ColorDrawable(Color.BLACK) {
        /**
         * Records the last list passed to setTintList, so the test can read what a helper applied.
         */
        var tint: ColorStateList? = null
        /**
         * Skips the superclass, so the drawable's own color never changes; a fresh instance keeps
         * tint null until a helper calls this.
         */
        override fun setTintList(tint: ColorStateList?) {
            this.tint = tint
        }
    }

    @Test
    fun endIconIsTintedForTheLayoutStateAndMadeAccessible() {
        val layout = TextInputLayout(context)
        val icon = CheckableImageButton(context)
        val states = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()), intArrayOf(Color.GREEN, Color.GRAY))
        icon.setImageDrawable(TintedDrawable())
        // The layout is enabled, so the two-state list is resolved to its enabled color and
        // applied as a single-color GREEN list.
        applyIconTint(layout, icon, states, null)
        assertEquals(ColorStateList.valueOf(Color.GREEN), (icon.drawable as TintedDrawable).tint)

        icon.setImageDrawable(TintedDrawable())
        // A single-color list has no states to resolve and leaves the fresh drawable's tint null.
        // The two-state list then tints it with its enabled color.
        tintEndIconForState(layout, icon, ColorStateList.valueOf(Color.RED))
        assertNull((icon.drawable as TintedDrawable).tint)
        tintEndIconForState(layout, icon, states)
        assertEquals(Color.GREEN, (icon.drawable as TintedDrawable).tint!!.defaultColor)

        // Accessibility follows whether the icon has a click listener. With none it is
        // unfocusable, unclickable and hidden from accessibility; with one it is focusable,
        // clickable and important.
        icon.setupAccessibility(null)
        assertFalse(icon.isFocusable || icon.isClickable)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, icon.importantForAccessibility)
        icon.setOnClickListener {}
        icon.setupAccessibility(null)
        assertTrue(icon.isFocusable && icon.isClickable)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, icon.importantForAccessibility)
    }

    @Test
    fun onlyFatalAndInterruptedErrorsAreRethrown() {
        // OutOfMemoryError is rethrown while IllegalStateException passes. rethrowIfInterrupted
        // throws only an InterruptedException carried by a Failure, and it ignores other failures
        // and Success.
        assertThrows(OutOfMemoryError::class.java) { rethrowIfFatal(OutOfMemoryError()) }
        rethrowIfFatal(IllegalStateException())
        assertThrows(InterruptedException::class.java) { rethrowIfInterrupted(Failure(InterruptedException())) }
        rethrowIfInterrupted(Failure(IllegalStateException()))
        rethrowIfInterrupted(Success())
    }

    @Test
    fun parcelWritersWriteHeadersAndSizes() {
        val parcel = Parcel.obtain()
        // A null string writes nothing at all, not even a header, so the parcel stays empty.
        writeString(parcel, 1, null)
        assertEquals(0, parcel.dataSize())
        writeFloat(parcel, 3, 1.5f)
        writeString(parcel, 4, "abc")
        val bundle = Bundle().apply { putInt("n", 1) }
        writeParcelableList(parcel, 5, listOf(null, bundle))
        parcel.setDataPosition(0)

        // A fixed-size field packs its size in the high 16 bits and its id in the low 16, so
        // 0x00040003 means 4 bytes for field 3.
        assertEquals(0x00040003, parcel.readInt())
        assertEquals(1.5f, parcel.readFloat())
        // A variable-size field puts 0xffff in the high half and the id in the low half, then an
        // int with the byte count that follows. That count is checked against the span the string
        // actually took.
        assertEquals(0xffff0004.toInt(), parcel.readInt())
        val stringSize = parcel.readInt()
        val stringStart = parcel.dataPosition()
        assertEquals("abc", parcel.readString())
        assertEquals(stringSize, parcel.dataPosition() - stringStart)

        assertEquals(0xffff0005.toInt(), parcel.readInt())
        val listSize = parcel.readInt()
        val listStart = parcel.dataPosition()
        // The list body is the element count 2, then a 0 for the null element, then a
        // size-prefixed Bundle for the other element. Both the element size and the list size must
        // match the bytes read.
        assertEquals(2, parcel.readInt())
        assertEquals(0, parcel.readInt())
        val elementSize = parcel.readInt()
        val elementStart = parcel.dataPosition()
        assertEquals(1, Bundle.CREATOR.createFromParcel(parcel).getInt("n"))
        assertEquals(elementSize, parcel.dataPosition() - elementStart)
        assertEquals(listSize, parcel.dataPosition() - listStart)
        parcel.recycle()
    }

    @Test
    fun checksSayWhatIsWrong() {
        // Each message names the failing value and its bound. For checkElementIndex a negative
        // size is reported first, as IllegalArgumentException rather than an index error.
        checkElementIndex(2, 3)
        assertEquals("index (5) must be less than size (3)", assertThrows(IndexOutOfBoundsException::class.java) { checkElementIndex(5, 3) }.message)
        assertEquals("index (-1) must not be negative", assertThrows(IndexOutOfBoundsException::class.java) { checkElementIndex(-1, 3) }.message)
        assertEquals("negative size: -2", assertThrows(IllegalArgumentException::class.java) { checkElementIndex(1, -2) }.message)
        // Start 3 and end 5 within size 10 pass, and each failing rule below has its own message.
        checkPositionIndexes(3, 5, 10)
        assertEquals("end index (3) must not be less than start index (5)",
            assertThrows(IndexOutOfBoundsException::class.java) { checkPositionIndexes(5, 3, 10) }.message)
        assertEquals("end index (11) must not be greater than size (10)",
            assertThrows(IndexOutOfBoundsException::class.java) { checkPositionIndexes(5, 11, 10) }.message)
        assertEquals("start index (-1) must not be negative",
            assertThrows(IndexOutOfBoundsException::class.java) { checkPositionIndexes(-1, 3, 10) }.message)
        assertEquals("bad", assertThrows(IllegalArgumentException::class.java) { checkArgument("bad", false) }.message)
        assertEquals("missing", assertThrows(NullPointerException::class.java) { ensureNotNull(null, "missing") }.message)
    }

    @Test
    fun facingCameraIdIsTheOtherOfTheFirstTwo() {
        val manager = context.getSystemService(CameraManager::class.java)
        // Shadow camera 0 faces back and camera 1 faces front.
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(manager).addCamera(id, characteristics)
        }
        val cameras = CameraManagerWrapper(manager)
        // BACK gives 1 and FRONT gives 0. A single candidate or a null facing gives null.
        assertEquals("1", cameras.findFacingCameraId(CameraCharacteristics.LENS_FACING_BACK, listOf("0", "1")))
        assertEquals("0", cameras.findFacingCameraId(CameraCharacteristics.LENS_FACING_FRONT, listOf("0", "1")))
        assertNull(cameras.findFacingCameraId(CameraCharacteristics.LENS_FACING_BACK, listOf("0")))
        assertNull(cameras.findFacingCameraId(null, listOf("0", "1")))
    }

    private sealed class Shape
    private class Circle : Shape()
    private class Square : Shape()

    @Test
    fun encoderIsTheRegisteredSerializerOrAnError() {
        val encoder = object : ValueEncoder {}
        val circles = object : ValueSerializer<Circle> {}
        val base = PolymorphicBase(Shape::class, mapOf(Circle::class to circles))
        /**
         * The registered subclass gets its own serializer instance back. An unregistered one fails
         * with a message quoting both the subclass and base class simple names.
         */
        assertSame(circles, base.findEncoderOrThrow(encoder, Circle()))
        val error = assertThrows(IllegalArgumentException::class.java) { base.findEncoderOrThrow(encoder, Square()) }
        assertTrue(error.message!!.contains("'Square'") && error.message!!.contains("'Shape'"))
    }
}
