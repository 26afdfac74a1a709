/*
 * Top-level helpers used across the app: fixed build-variant flags, one-time notification
 * delegation setup, tinting and accessibility setup for text-field icons, index and argument
 * checks, image and camera helpers, and a serializer lookup. The Parcel writers share one layout.
 * Each field starts with an int header whose low 16 bits hold the field id. The high 16 bits hold
 * either a fixed size (writeHeader) or all ones; in the second case a size int follows, which
 * beginVariableData reserves and finishVariableData fills in after the payload is written. A null
 * value writes nothing, so that field is simply absent from the parcel. The index checks do work
 * only on failure, building their messages through CompatHelpers.formatMessage and
 * badPositionIndex.
 */
package app.compat

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import camera.CameraAccessError
import camera.CameraManagerWrapper
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import database.DatabaseHelper
import focus.FocusChangeHandler
import handlers.OptionHandler
import options.Options
import proxy.ProxyNotificationTask
import result.Failure
import result.Outcome
import result.Success
import serial.core.ValueSerializer
import serial.encoding.ValueEncoder
import serial.internal.PolymorphicBase
import serial.internal.SerializerErrors
import tasks.PendingResult
import text.Messages
import java.util.Arrays

/** The variant this build was made for; each check below compares it with one variant key. */
private const val FLAVOR = "zaepelotas"

/**
 * FLAVOR is a compile-time constant, so each of these getters always returns the same value; with
 * the current value only isZaepelotas is true.
 */
@Suppress("unused")
val isRioBranco get() = FLAVOR == "riobranco"

@Suppress("unused")
val isRecife get() = FLAVOR == "recife"

val isCrato get() = FLAVOR == "crato"

val isFortaleza get() = FLAVOR == "fortaleza"

val isIntegraUfrj get() = FLAVOR == "integraufrj"

val isUfjf get() = FLAVOR == "ufjf"

@Suppress("unused")
val isBikes get() = FLAVOR == "bikes"

@Suppress("unused")
val isBicicletar get() = FLAVOR == "bicicletar"

@Suppress("unused")
val isBikeNiteroi get() = FLAVOR == "bikeniteroi"

@Suppress("unused")
val isBikeVitoria get() = FLAVOR == "bikevitoria"

@Suppress("unused")
val isBikeBh get() = FLAVOR == "bikebh"

@Suppress("unused")
val isBikeSantos get() = FLAVOR == "bikesantos"

@Suppress("unused")
val isBikeSjc get() = FLAVOR == "bikesjc"

@Suppress("unused")
val isBikeSanja get() = FLAVOR == "bikesanja"

val isSaoJoseDosCampos get() = FLAVOR == "saojosedoscampos"

val isMarica get() = FLAVOR == "marica"

val isPetrolina get() = FLAVOR == "petrolina"

val isPesqueira get() = FLAVOR == "pesqueira"

val isCaraguatatuba get() = FLAVOR == "caraguatatuba"

val isMobFacil get() = FLAVOR == "mobfacil"

val isSantos get() = FLAVOR == "santos"

val isPelotas get() = FLAVOR == "pelotas"

val isCuritiba get() = FLAVOR == "curitiba"

val isZaeAracaju get() = FLAVOR == "zaearacaju"

val isZaeCamacari get() = FLAVOR == "zaecamacari"

@Suppress("unused")
val isZaeBarueri get() = FLAVOR == "zaebarueri"

@Suppress("unused")
val isZaeBarretos get() = FLAVOR == "zaebarretos"

@Suppress("unused")
val isZaeBarbalha get() = FLAVOR == "zaebarbalha"

@Suppress("unused")
val isZaeFozDoIguacu get() = FLAVOR == "zaefozdoiguacu"

@Suppress("unused")
val isZaePalmares get() = FLAVOR == "zaepalmares"

@Suppress("unused")
val isZaeSerra get() = FLAVOR == "zaeserra"

@Suppress("unused")
val isZaePiracicaba get() = FLAVOR == "zaepiracicaba"

val isBraganca get() = FLAVOR == "braganca"

val isCaruaru get() = FLAVOR == "caruaru"

@Suppress("unused")
val isZaepelotas get() = FLAVOR == "zaepelotas"

private const val NOTIF_META_KEY = "firebase_messaging_notification_delegation_enabled"
private const val PREF_KEY = "proxy_notification_initialized"

fun initNotificationDelegation(context: Context) {
    val prefs = CompatHelpers.preferences(context)
    // A stored true means setup already ran, so nothing is read or started again.
    if (prefs.getBoolean(PREF_KEY, false)) {
        return
    }
    // Delegation defaults to true whenever it is not stated. That covers a null package manager,
    // missing app info or meta-data, an absent key, and a NameNotFoundException; only an explicit
    // false in the meta-data turns it off.
    val shouldDelegateNotifications = try {
        context.applicationContext.let { ctx ->
            ctx.packageManager?.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        }?.metaData?.let { meta ->
            if (meta.containsKey(NOTIF_META_KEY)) meta.getBoolean(NOTIF_META_KEY) else true
        } ?: true
    } catch (e: PackageManager.NameNotFoundException) {
        true
    }
    // Below Android 10 (Q) no task runs and only a completed result is made.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ProxyNotificationTask(context, shouldDelegateNotifications, PendingResult()).run()
    } else {
        CompatHelpers.completedResult(null)
    }
}

fun extractColorStateList(drawable: Drawable?): ColorStateList? {
    // A plain ColorDrawable becomes a single-color list, for example 0xFF000000 in every state. A
    // null drawable or any other type falls through to the else branch and yields null.
    return when (drawable) {
        is ColorDrawable -> ColorStateList.valueOf(drawable.color)
        // On API 29+, check if this is a ColorStateListDrawable
        else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
            drawable.colorStateList
        } else {
            null
        }
    }
}

/** Merges two strings character by character; [first] may be at most one character longer. */
fun interleave(first: String, second: String): String {
    // Only equal lengths or a first string one character longer are accepted. For example, "ab"
    // with "abc" gives -1 and throws.
    val difference = first.length - second.length
    if (difference < 0 || difference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val builder = StringBuilder(first.length + second.length)
    // Iterating over first and appending second[index] only while it exists handles the one extra
    // trailing character. For example, "abc" and "de" give "adbec".
    for (index in first.indices) {
        builder.append(first[index])
        if (second.length > index) {
            builder.append(second[index])
        }
    }
    return builder.toString()
}

/**
 * Creates an options holder with a fresh handler.
 */
fun createDefaultOptions(dbHelper: DatabaseHelper): Options {
    return Options(26, false).apply {
        handler = OptionHandler(0)
    }
}

fun View.setBackPressedDispatcher(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
    // Storing the owner under this AndroidX view-tree tag lets lookups that walk up from this view
    // or its children find the dispatcher.
    setTag(androidx.activity.R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}

/* Restricts the TextInputEditText to upper-case text of at most 7 characters. */
fun setupUppercaseInput(editText: TextInputEditText) {
    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    // The input-type flag only asks the keyboard for capitals, while AllCaps also converts typed
    // or pasted text. LengthFilter then cuts anything past 7 characters.
    editText.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(7))
}

fun applyIconTint(
    textInputLayout: TextInputLayout,
    iconView: CheckableImageButton,
    iconColors: ColorStateList?,
    iconTintMode: PorterDuff.Mode?,
) {
    var icon = iconView.drawable
    if (icon != null) {
        // Wrapping and mutating gives this icon its own drawable state, so tinting it does not
        // change other drawables that share the same resources.
        icon = DrawableCompat.wrap(icon).mutate()
        if (iconColors != null && iconColors.isStateful) {
            // The layout's state is placed first and the icon's appended, so the icon's color
            // reflects, for example, the box being focused and the icon being pressed. The color
            // is resolved once into a single-color list, so it does not follow later state changes
            // until this runs again.
            val boxState = textInputLayout.drawableState
            val iconState = iconView.drawableState
            val mergedState = Arrays.copyOf(boxState, boxState.size + iconState.size)
            System.arraycopy(iconState, 0, mergedState, boxState.size, iconState.size)
            DrawableCompat.setTintList(
                icon,
                ColorStateList.valueOf(iconColors.getColorForState(mergedState, iconColors.defaultColor)),
            )
        } else {
            DrawableCompat.setTintList(icon, iconColors)
        }

        if (iconTintMode != null) {
            DrawableCompat.setTintMode(icon, iconTintMode)
        }
    }

    // The image is only reset when wrapping produced a new drawable instance, which avoids a
    // redundant setImageDrawable.
    if (iconView.drawable !== icon) {
        iconView.setImageDrawable(icon)
    }
}

/** Applies a color tint to the icon based on the current state of the input layout */
fun tintEndIconForState(
    textInputLayout: TextInputLayout,
    iconView: CheckableImageButton,
    iconColors: ColorStateList?,
) {
    val icon = iconView.drawable
    // Unlike applyIconTint, this changes nothing unless the colors are non-null and stateful, so a
    // plain tint already on the icon is kept.
    if (iconView.drawable != null) {
        if (iconColors != null && iconColors.isStateful) {
            val boxState = textInputLayout.drawableState
            val iconState = iconView.drawableState
            val mergedState = boxState + iconState
            val iconColor = iconColors.getColorForState(
                mergedState,
                iconColors.defaultColor,
            )
            // The non-null assertion holds because the drawable was just checked for null.
            val coloredDrawable = DrawableCompat.wrap(icon!!).mutate()
            DrawableCompat.setTintList(coloredDrawable, ColorStateList.valueOf(iconColor))
            iconView.setImageDrawable(coloredDrawable)
        }
    }
}

fun CheckableImageButton.setupAccessibility(onIconLongClick: View.OnLongClickListener?) {
    // A registered click listener or a supplied long-click listener makes the icon focusable.
    // Clickable and pressable follow only the click listener, and long-clickable follows only the
    // long-click listener.
    val onIconClickWasSet = ViewCompat.hasOnClickListeners(this)
    val onIconLongClickWasSet = onIconLongClick != null
    val iconClickable = onIconClickWasSet || onIconLongClickWasSet
    this.setFocusable(iconClickable)
    this.setClickable(onIconClickWasSet)
    this.setPressable(onIconClickWasSet)
    this.setLongClickable(onIconLongClickWasSet)
    // An inert icon is hidden from accessibility services.
    ViewCompat.setImportantForAccessibility(
        this,
        if (!iconClickable) ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO else ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES,
    )
}

/** Rethrows errors that must never be swallowed. */
fun rethrowIfFatal(error: Throwable) {
    // Any other Throwable returns normally and is left for the caller to handle.
    if (error is VirtualMachineError) {
        throw error
    }
    if (error is ThreadDeath) {
        throw error
    }
    if (error is LinkageError) {
        throw error
    }
}

fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?) {
    if (bundle == null) {
        return
    }
    // This reserves a header and size slot before the bundle data, then patches the slot with the
    // number of bytes the bundle used.
    val start = beginVariableData(parcel, id)
    parcel.writeBundle(bundle)
    finishVariableData(parcel, start)
}

fun writeFloat(parcel: Parcel, id: Int, value: Float?) {
    if (value == null) {
        return
    }
    // A float has a known size, so the 4-byte size goes into the header itself and no separate
    // size int is written. For example, id 3 gives the header 0x00040003.
    writeHeader(parcel, id, Float.SIZE_BYTES)
    parcel.writeFloat(value)
}

fun writeBinder(parcel: Parcel, id: Int, binder: IBinder?) {
    if (binder == null) {
        return
    }
    val start = beginVariableData(parcel, id)
    // Variable layout is used because the size of a binder entry in the parcel is not known before
    // writing it.
    parcel.writeStrongBinder(binder)
    finishVariableData(parcel, start)
}

fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int) {
    if (parcelable == null) {
        return
    }
    val start = beginVariableData(parcel, id)
    // The flags are passed through unchanged, so the parcelable can see, for example, whether this
    // is a return value.
    parcelable.writeToParcel(parcel, flags)
    finishVariableData(parcel, start)
}

fun writeString(parcel: Parcel, id: Int, value: String?) {
    if (value == null) {
        return
    }
    val start = beginVariableData(parcel, id)
    parcel.writeString(value)
    finishVariableData(parcel, start)
}

/**
 * The layout is the element count, then for each element either 0 for null, or its byte size
 * followed by its data.
 */
fun writeParcelableArray(parcel: Parcel, id: Int, parcelables: Array<out Parcelable?>?, flags: Int) {
    if (parcelables == null) {
        return
    }
    val start = beginVariableData(parcel, id)
    val length = parcelables.size
    parcel.writeInt(length)
    for (index in 0 until length) {
        val parcelable = parcelables[index]
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            // Each element is prefixed by its size, patched in after it is written
            val sizePosition = parcel.dataPosition()
            // A 1 is written first only to reserve the slot. It is then overwritten with the byte
            // count, for example 12 if writeToParcel advanced the position from 40 to 52.
            parcel.writeInt(1)
            val elementStart = parcel.dataPosition()
            parcelable.writeToParcel(parcel, flags)
            val elementEnd = parcel.dataPosition()
            parcel.setDataPosition(sizePosition)
            parcel.writeInt(elementEnd - elementStart)
            parcel.setDataPosition(elementEnd)
        }
    }
    finishVariableData(parcel, start)
}

fun writeParcelableList(parcel: Parcel, id: Int, list: List<Parcelable?>?) {
    if (list == null) {
        return
    }
    val start = beginVariableData(parcel, id)
    val size = list.size
    parcel.writeInt(size)
    for (index in 0 until size) {
        val parcelable = list[index]
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            // Each element is prefixed by its size, patched in after it is written
            val sizePosition = parcel.dataPosition()
            parcel.writeInt(1)
            val elementStart = parcel.dataPosition()
            // Unlike writeParcelableArray, elements here are always written with flags 0.
            parcelable.writeToParcel(parcel, 0)
            val elementEnd = parcel.dataPosition()
            parcel.setDataPosition(sizePosition)
            parcel.writeInt(elementEnd - elementStart)
            parcel.setDataPosition(elementEnd)
        }
    }
    finishVariableData(parcel, start)
}

/** Writes a header with a size placeholder and returns the position after it. */
fun beginVariableData(parcel: Parcel, id: Int): Int {
    // Setting the high 16 bits to all ones distinguishes this header from writeHeader's inline
    // size and means the next int holds the size. That int is written as 0 until
    // finishVariableData fills it in.
    parcel.writeInt(id or 0xffff0000.toInt())
    parcel.writeInt(0)
    return parcel.dataPosition()
}

/** Fills in the size placeholder written by [beginVariableData]. */
fun finishVariableData(parcel: Parcel, start: Int) {
    // This must be called after all payload is written, with the position returned by
    // beginVariableData. For example, start 8 and end 28 write 20 at position 4 and then move back
    // to 28 so writing continues after the field.
    val end = parcel.dataPosition()
    parcel.setDataPosition(start - Int.SIZE_BYTES)
    parcel.writeInt(end - start)
    parcel.setDataPosition(end)
}

fun writeHeader(parcel: Parcel, id: Int, size: Int) {
    // The id takes the low 16 bits and the size the high 16 bits, so each must fit in 16 bits to
    // be read back apart.
    parcel.writeInt(id or (size shl 16))
}

fun rethrowIfInterrupted(outcome: Outcome) {
    // The when needs no else branch because Outcome has only these two cases. Only an
    // InterruptedException failure is rethrown; other failures are ignored here.
    val error = when (outcome) {
        is Success -> null
        is Failure -> outcome.error
    }
    if (error is InterruptedException) {
        throw error
    }
}

fun checkElementIndex(index: Int, size: Int) {
    if (index >= 0 && index < size) {
        return
    }
    // A negative index is reported as negative whatever the size. A non-negative index with a
    // negative size is a caller error, so it raises IllegalArgumentException instead. For example,
    // index 5 with size 3 reports that 5 must be less than 3.
    val message = if (index >= 0) {
        if (size < 0) {
            throw IllegalArgumentException(Messages.withPrefix(size, "negative size: "))
        }
        CompatHelpers.formatMessage("%s (%s) must be less than size (%s)", "index", index, size)
    } else {
        CompatHelpers.formatMessage("%s (%s) must not be negative", "index", index)
    }
    throw IndexOutOfBoundsException(message)
}

fun checkPositionIndexes(start: Int, end: Int, size: Int) {
    // The valid range is 0 <= start <= end <= size, and an empty range such as start 2, end 2 is
    // allowed. The start is checked first, so start 6 with size 5 reports the start index. Start 3
    // with end 1 and size 5 passes both bounds and reports the order instead.
    if (start < 0 || end < start || end > size) {
        throw IndexOutOfBoundsException(
            if (start >= 0 && start <= size) {
                if (end >= 0 && end <= size) {
                    CompatHelpers.formatMessage(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start,
                    )
                } else {
                    badPositionIndex(end, size, "end index")
                }
            } else {
                badPositionIndex(start, size, "start index")
            }
        )
    }
}

fun badPositionIndex(index: Int, size: Int, description: String): String {
    // This only builds the message for an out-of-range index and does not throw for it. It throws
    // only when a non-negative index comes with a negative size.
    if (index < 0) {
        return CompatHelpers.formatMessage("%s (%s) must not be negative", description, index)
    }
    if (size < 0) {
        throw IllegalArgumentException(Messages.withPrefix(size, "negative size: "))
    }
    return CompatHelpers.formatMessage("%s (%s) must not be greater than size (%s)", description, index, size)
}

fun setInputFocusListener(textField: TextInputEditText, code: Int) {
    // This replaces any earlier focus listener. It differs from setEditTextFocusListener only in
    // the third argument passed to FocusChangeHandler.
    textField.onFocusChangeListener = FocusChangeHandler(textField, code, 1)
}

fun setEditTextFocusListener(textField: EditText, code: Int) {
    textField.onFocusChangeListener = FocusChangeHandler(textField, code, 0)
}

fun checkArgument(message: String?, condition: Boolean) {
    if (!condition) {
        // A null message becomes the text "null" through toString.
        throw IllegalArgumentException(message.toString())
    }
}

fun ensureNotNull(value: Any?, message: String?) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * Values 4, 7 and above, and negative values all fall back to CENTER.
 */
fun scaleTypeFor(value: Int): ImageView.ScaleType {
    return when (value) {
        0 -> ImageView.ScaleType.FIT_XY
        1 -> ImageView.ScaleType.FIT_START
        2 -> ImageView.ScaleType.FIT_CENTER
        3 -> ImageView.ScaleType.FIT_END
        5 -> ImageView.ScaleType.CENTER_CROP
        6 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER
    }
}

/**
 * When cameras "0" and "1" both exist, returns the id of the one to leave out for the
 * requested lens facing, or null.
 */
@Throws(CameraAccessError::class)
fun CameraManagerWrapper.findFacingCameraId(lensFacing: Int?, cameraIdList: List<String>): String? {
    var cameraId: String? = null
    // A null facing returns null without querying any camera. So does a list missing "0" or "1",
    // or any facing other than back or front.
    val optionalFacing = lensFacing ?: return null
    if (cameraIdList.contains("0") && cameraIdList.contains("1")) {
        // When back is requested and camera "0" reports back, "1" is returned. When front is
        // requested and camera "1" reports front, "0" is returned.
        if (optionalFacing == CameraCharacteristics.LENS_FACING_BACK) {
            if (characteristicsFor("0")
                    .get(CameraCharacteristics.LENS_FACING) as Int == CameraCharacteristics.LENS_FACING_BACK
            ) {
                cameraId = "1"
            }
        } else if (optionalFacing == CameraCharacteristics.LENS_FACING_FRONT &&
            characteristicsFor("1")
                .get(CameraCharacteristics.LENS_FACING) as Int == CameraCharacteristics.LENS_FACING_FRONT
        ) {
            cameraId = "0"
        }
    }
    return cameraId
}

fun decodeSampledBitmap(path: String): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }

    // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
    // outHeight. If the file cannot be decoded these are -1, so sampleSize stays 1 and the second
    // decode returns null.
    BitmapFactory.decodeFile(path, options)

    // Calculate inSampleSize
    val height = options.outHeight
    val width = options.outWidth
    var sampleSize = 1
    if (height > 400 || width > 400) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        // The sample size doubles while both halved sides, divided by it, stay at least 400. For
        // example, 1600x1200 halves to 800x600; size 1 passes and becomes 2, then 300 < 400 stops
        // the loop, so the image decodes at about 800x600.
        while (halfHeight / sampleSize >= 400 && halfWidth / sampleSize >= 400) {
            sampleSize *= 2
        }
    }
    options.inSampleSize = sampleSize

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(path, options)
}

/**
 * Returns the serializer for [value], or throws when its class is not registered
 * under this base class.
 */
fun <T : Any> PolymorphicBase<T>.findEncoderOrThrow(encoder: ValueEncoder, value: T): ValueSerializer<T> {
    val serializer = findSerializerOrNull(encoder, value)
    if (serializer == null) {
        val subClass = value::class
        // The simple name falls back to toString for classes without one, such as anonymous
        // classes. This call must never return, because the return below relies on serializer
        // being smart-cast to non-null.
        SerializerErrors.throwSubtypeNotRegistered(subClass.simpleName ?: subClass.toString(), baseClass)
    }
    return serializer
}
