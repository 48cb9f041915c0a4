package com.example.riderslink.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object GeneralUtils {

    /** [value] rounded half up to [digits] decimals, e.g. (37.5, 0) -> "38". */
    fun doubleToString(value: Double, digits: Int): String =
        BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString()

    /** true when [permission] is granted. */
    fun checkReadPermission(permission: String, activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun getPermission(permissions: ArrayList<String>, requestCode: Int, activity: Activity) =
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)

    /** Closes the soft keyboard if it is open for the focused view. */
    fun hintKeyBoard(activity: Activity) {
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A score with one decimal, e.g. 4.75 -> "4.8". */
    fun formatDiscount(value: Double): String = DecimalFormat("0.0").format(value)

    /** Opens the dialer with [phone] filled in. */
    fun callPhone(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The server's escaped HTML (&lt;p&gt;…) as HTML. */
    fun HtmltoString(html: String): String = html.replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&")

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
