/*
 * Small top-level helpers that build strings by appending text and numbers in a fixed order, copy
 * values into maps, write log lines, inflate views, build a billing result, and pass one array
 * element to a function after converting it to an unsigned type. The functions share no state and
 * each works only on its arguments. Those that take a StringBuilder append to the caller's
 * builder, so the caller sees the added text. JvmName lets Java callers reach them as static
 * methods of TextHelpers.
 */
@file:JvmName("TextHelpers")
package app.text.util

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingResult
import com.google.android.exoplayer2.util.Log
import com.paypal.android.sdk.fw

import io.card.payment.i18n.StringKey

/**
 * Trims characters up to and including the space from both ends, so line breaks and tabs go too,
 * and stores the whole builder under key. Example: builder "name=" and field text "  Ann \n" store
 * "name=Ann", and the returned builder holds nextText. A null nextText makes it hold "null", as
 * Java's StringBuilder does.
 */
fun appendTextAndPut(text: EditText, builder: StringBuilder, map: HashMap<String, String>, key: String, nextText: String?): StringBuilder {
    builder.append(text.text.toString().trim { it <= ' ' })
    map[key] = builder.toString()
    return StringBuilder().append(nextText)
}

fun startBuilder(text: String?): StringBuilder {
    return StringBuilder().append(text)
}

/**
 * A null text or suffix is appended as "null". Example: ("page ", 3, "/") gives "page 3/".
 */
fun concatWithInt(text: String?, number: Int, suffix: String?): StringBuilder {
    return StringBuilder().append(text).append(number).append(suffix)
}

fun concatWithTwoInts(text: String?, number: Int, middle: String?, number2: Int, suffix: String?): StringBuilder {
    return StringBuilder().append(text).append(number).append(middle).append(number2).append(suffix)
}

fun concatTwo(first: String?, second: String?): StringBuilder {
    return StringBuilder().append(first).append(second)
}

/**
 * Any list already stored under key is replaced by the new empty list. A LinkedHashMap keeps the
 * key's first insertion position.
 */
fun newListInLinkedMap(map: LinkedHashMap<Any, ArrayList<Any?>>, key: Any): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun newListInMap(map: MutableMap<Any, ArrayList<Any?>>, key: Any): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun singletonHashMap(key: String, value: String): HashMap<String, String> {
    val map = HashMap<String, String>()
    map[key] = value
    return map
}

/**
 * A negative amount is reinterpreted as a large unsigned value, so the sum wraps modulo 2^32.
 * Example: (5u, -1) gives 4u, and (UInt.MAX_VALUE, 1) gives 0u.
 */
fun addUInt(value: UInt, amount: Int): UInt {
    return value + amount.toUInt()
}

fun restoreCanvas(startMark: Int, canvas: Canvas, count: Int, endMark: Int) {
    // Undoes every save made after the one that returned count, bringing back that state's matrix
    // and clip.
    canvas.restoreToCount(count)
}

fun logWarning(capacity: Int, text: String?, number: Int, tag: String) {
    // Capacity only sizes the builder at the start, and it grows past that if needed. The warning
    // goes through ExoPlayer's Log wrapper.
    Log.w(tag, StringBuilder(capacity).append(text).append(number).toString())
}

fun putFourEntries(firstValue: Int, map: HashMap<String, Any>, firstKey: String, secondValue: Int, secondKey: String, thirdValue: Int, thirdKey: String, fourthValue: Int, fourthKey: String) {
    // Values are boxed to Integer. If two keys are equal, the later value overwrites the earlier
    // one.
    map[firstKey] = firstValue
    map[secondKey] = secondValue
    map[thirdKey] = thirdValue
    map[fourthKey] = fourthValue
}

fun putEditText(text: EditText, map: HashMap<String, String>, key: String) {
    // Stores the text as typed, untrimmed, unlike appendTextAndPut.
    map[key] = text.text.toString()
}

fun logFragment(prefix: String?, fragment: Fragment?, tag: String) {
    // A null prefix prints as "null", and the fragment appears through its toString.
    android.util.Log.v(tag, prefix + fragment)
}

fun appendFormatToView(format: String, args: Array<Any?>, builder: StringBuilder, view: TextView) {
    // Formats with the default locale and throws if the format does not match args. The builder
    // keeps all earlier text, so the view shows the full accumulated content.
    builder.append(String.format(format, *args))
    view.text = builder.toString()
}

fun appendFour(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

fun inflateView(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
    // parent supplies only the context. When attachToRoot is true and root is given, the returned
    // view is root rather than the inflated layout.
    return LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
}

fun buildBillingResult(responseCode: Int, message: String): BillingResult {
    return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(message).build()
}

fun invokeCharAt(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? {
    // Throws IndexOutOfBoundsException when index is outside the sequence.
    return function(sequence[index])
}

fun invokeByteAt(bytes: ByteArray, index: Int, function: (UByte) -> Any?): Any? {
    // Reinterprets the signed byte: -1 becomes 255u.
    return function(bytes[index].toUByte())
}

fun invokeUIntAt(ints: IntArray, index: Int, function: (UInt) -> Any?): Any? {
    // Reinterprets the bits: -1 becomes 4294967295u.
    return function(ints[index].toUInt())
}

fun scaleAndOffset(value: Float, start: Float, scale: Float, offset: Float): Float {
    // Linear remap: (7, 2, 3, 1) gives (7 - 2) * 3 + 1 = 16.
    return (value - start) * scale + offset
}

fun invokeULongAt(longs: LongArray, index: Int, function: (ULong) -> Any?): Any? {
    return function(longs[index].toULong())
}

fun invokeUShortAt(shorts: ShortArray, index: Int, function: (UShort) -> Any?): Any? {
    return function(shorts[index].toUShort())
}

fun concatWithCapacity(capacity: Int, text: String?, number: Int): String {
    return StringBuilder(capacity).append(text).append(number).toString()
}

fun concatFiveWithCapacity(capacity: Int, first: String?, number: Int, second: String?, number2: Int): String {
    return StringBuilder(capacity).append(first).append(number).append(second).append(number2).toString()
}

fun concatThreeWithCapacity(capacity: Int, first: String?, second: String?): String {
    return StringBuilder(capacity).append(first).append(second).toString()
}

fun concatFourWithCapacity(capacity: Int, first: String?, second: String?, third: String?): String {
    return StringBuilder(capacity).append(first).append(second).append(third).toString()
}

fun concatFourStringsWithCapacity(capacity: Int, first: String?, second: String?, third: String?, fourth: String?): String {
    return StringBuilder(capacity)
        .append(first)
        .append(second)
        .append(third)
        .append(fourth)
        .toString()
}

fun appendFwAndStrings(value: fw, builder: StringBuilder, first: String?, second: String?): String {
    // Appends the string form of value ahead of the two strings and returns everything the builder
    // holds, including text it had before.
    builder.append(value.toString())
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun appendStringKey(key: StringKey, builder: StringBuilder, first: String?, second: String?): String {
    builder.append(key.toString())
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun lengthPlus(text: String?, offset: Int): Int {
    // A null text becomes "null" first, so (null, 1) gives 5.
    return text.toString().length + offset
}

fun concatStringInt(text: String?, number: Int): String {
    // Kotlin's nullable plus writes a null text as "null": (null, 3) gives "null3".
    return text + number
}

fun concatStringIntString(text: String?, number: Int, suffix: String?): String {
    return text + number + suffix
}

fun concatMixed(text: String?, number: Int, middle: String?, number2: Int): String {
    return text + number + middle + number2
}

fun concatLong(text: String?, number: Long): String {
    return text + number
}

fun concatFragment(text: String?, fragment: Fragment?, suffix: String?): String {
    return text + fragment + suffix
}

fun concatPair(first: String?, second: String?): String {
    return first + second
}

fun concatTriple(first: String?, second: String?, third: String?): String {
    return first + second + third
}

fun appendIntAndString(builder: StringBuilder, number: Int, text: String?): String {
    builder.append(number)
    builder.append(text)
    return builder.toString()
}

fun appendLongAndString(builder: StringBuilder, number: Long, text: String?): String {
    builder.append(number)
    builder.append(text)
    return builder.toString()
}

fun appendObjectAndString(builder: StringBuilder, value: Any?, text: String?): String {
    builder.append(value)
    builder.append(text)
    return builder.toString()
}

fun hashMultiply(text: String, offset: Int, multiplier: Int): Int {
    // Int arithmetic wraps silently on overflow, so the result can be negative.
    return (text.hashCode() + offset) * multiplier
}

fun appendTwoAndGet(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun newBuilderWithFour(capacity: Int, first: String?, second: String?, third: String?, fourth: String?): StringBuilder {
    return StringBuilder(capacity).append(first).append(second).append(third).append(fourth)
}
