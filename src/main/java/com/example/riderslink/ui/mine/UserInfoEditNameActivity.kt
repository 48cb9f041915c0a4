/*
 * Collects a new user name and hands it back to the activity that opened this screen. The
 * toolbar's right item confirms: empty input shows a toast and keeps the screen open, otherwise
 * the text is returned under "value" with RESULT_OK. The back arrow finishes without setting a
 * result, so the caller sees a cancel and sends nothing.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity

class UserInfoEditNameActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_edit_name)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbar_title).text = "修改用户名"
        // The right toolbar item serves as the confirm button here.
        findViewById<TextView>(R.id.toolbar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_right).setOnClickListener {
            // Only an empty string is rejected; text made of spaces passes because isEmpty is used
            // rather than isBlank.
            if (findViewById<EditText>(R.id.et_user_info_edit_name).text.toString().isEmpty()) {
                Toast.makeText(this,"请输入修改的用户名",Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent()
                // The caller reads the name back from this "value" key.
                intent.putExtra("value",findViewById<EditText>(R.id.et_user_info_edit_name).text.toString())
                setResult(Activity.RESULT_OK,intent)
                this.finish()
            }
        }
    }

    companion object {
        fun startUserInfoEditNameActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, UserInfoEditNameActivity::class.java)
            // Request code 1 is what UserInfoEditActivity.onActivityResult matches to send the
            // name edit.
            activity.startActivityForResult(intent,1)
        }
    }
}
