/*
 * Shows a PromptDialog on a bare Activity and taps both buttons: btn1 must call only the left
 * listener and btn2 only the right one. The test also checks that the right button's label can be
 * changed, and that a listener can dismiss the dialog.
 */
package com.example.riderslink.dialog

import android.app.Activity
import android.widget.TextView
import com.example.riderslink.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromptDialogTest {

    @Test
    fun eachButtonReachesItsOwnListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        val dialog = PromptDialog(activity).showDialog()
        dialog.setRightBtnText("获取")
        // The left listener is an object implementing PromptDialog.OnBtnClickListener and the
        // right one is a lambda, so both ways of setting a listener are covered.
        dialog.setLeftOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
            override fun onClick() { clicks.add("left") }
        })
        dialog.setRightOnBtnClickListener { clicks.add("right"); dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btn1).performClick()
        dialog.findViewById<TextView>(R.id.btn2).performClick()
        // The names are recorded in click order, so a cross-wired pair of listeners would give a
        // different list.
        assertEquals(listOf("left", "right"), clicks)
        assertEquals("获取", dialog.findViewById<TextView>(R.id.btn2).text.toString())
        assertEquals(false, dialog.isShowing)
    }
}
