/*
 * Shows the user's drafts in a RecyclerView and lets them enter a management mode where drafts can
 * be checked, all selected or cleared, and deleted after confirmation. Each time the screen
 * resumes it asks the presenter for the list, and the presenter answers through
 * getDraftListResult, which parses the string into DraftBean rows and binds either DraftAdapter or
 * EmptyAdapter. Shared state in list, is_show, flag and isShowDialog ties the click handlers
 * together: they change per-bean flags and then ask the adapter to rebind. Deleting removes
 * checked rows locally first and calls delDraft once per removed draft, and each result comes back
 * through delDraftResult.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.DraftAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.DraftBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.DraftListCompl
import com.example.riderslink.ui.mine.presenter.IDraftListPresenter
import com.example.riderslink.ui.mine.view.IDraftListView

class DraftListActivity : BaseActivity(), IDraftListView, View.OnClickListener {
    /**
     * Replaced by every non-empty load result; click handlers change flags on these beans or
     * remove them, then notify the adapter.
     */
    private var list = ArrayList<DraftBean>()
    private lateinit var iDraftListPresenter: IDraftListPresenter
    /**
     * True while management mode is on; copied into each bean's is_Show so rows know whether to
     * show selection controls.
     */
    private var is_show = false
    /**
     * True after "select all" has checked every item; decides whether the next tap on
     * draft_list_all checks or clears.
     */
    private var flag = false
    /**
     * Stays true while the "deleted" dialog is open, so several delDraftResult callbacks from one
     * multi-item delete raise only one dialog.
     */
    var isShowDialog = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = "草稿箱"
        val toolbarRight = findViewById<TextView>(R.id.toolbar_right)
        toolbarRight.text = "管理"
        toolbarRight.visibility = View.VISIBLE
        toolbarRight.setOnClickListener(this)
        val draftListAll = findViewById<TextView>(R.id.draft_list_all)
        draftListAll.setOnClickListener(this)
        val draftListDelete = findViewById<TextView>(R.id.draft_list_delete)
        draftListDelete.setOnClickListener(this)
        // Must be assigned here, because onResume runs after onCreate and calls the presenter.
        iDraftListPresenter = DraftListCompl(this, this)
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every return to the foreground, replacing list with fresh
        // beans.
        iDraftListPresenter.getDraftList()
    }


    override fun getDraftListResult(result: String) {
        // An empty result leaves the previous list and adapter in place.
        if (result.isNotEmpty()) {
            list = DraftBean.getListData(result)
            // the reloaded rows follow the mode the screen is in
            for (bean in list) {
                bean.is_Show = is_show
            }
            if (list.isNotEmpty()) {
                val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                recyclerViewPublic.adapter = DraftAdapter(this, list)
                recyclerViewPublic.layoutManager = LinearLayoutManager(this)
            } else {
                // A one-element placeholder list gives EmptyAdapter a single row to draw.
                val placeholder = listOf("")
                val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                recyclerViewPublic.adapter = EmptyAdapter(this, placeholder)
                recyclerViewPublic.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun onClick(v: View?) {
        when {
            // Toggles management mode; does nothing while the list is empty.
            v?.id == R.id.toolbar_right -> {
                if (list.isNotEmpty()) {
                    if (!is_show) {
                        is_show = true
                        // Entering management mode resets this, its label and the checks below,
                        // so the next "select all" tap checks every item.
                        flag = false
                        findViewById<TextView>(R.id.draft_list_all).text = "全选"
                        val toolbarRight = findViewById<TextView>(R.id.toolbar_right)
                        toolbarRight.text = "取消"

                        findViewById<ConstraintLayout>(R.id.draft_list_cl).visibility = View.VISIBLE
                    } else if (is_show) {
                        is_show = false
                        val toolbarRight = findViewById<TextView>(R.id.toolbar_right)
                        toolbarRight.text = "管理"

                        findViewById<ConstraintLayout>(R.id.draft_list_cl).visibility = View.GONE
                    }
                    // Both entering and leaving the mode clear every check, so a selection never
                    // carries over into the next mode change.
                    for (bean in list) {
                        bean.is_Show = is_show
                        bean.is_Check = false
                    }
                    val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                    val adapter = recyclerViewPublic.adapter
                    // Rebinds every row so each one redraws with its new is_Show and is_Check
                    // values.
                    adapter?.notifyItemRangeChanged(0, list.size)
                }
            }
            v?.id == R.id.draft_list_all -> {
                if (list.isNotEmpty()) {
                    // Example: with 3 drafts, the first tap checks all 3 and sets the label to
                    // "全部取消", and the next tap clears all 3 and restores "全选".
                    if (!flag) {
                        for (value in list) {
                            value.is_Check = true
                        }
                        flag = true
                        val draftListAll = findViewById<TextView>(R.id.draft_list_all)
                        draftListAll.text = "全部取消"
                    } else {
                        for (value in list) {
                            value.is_Check = false
                        }
                        flag = false
                        val draftListAll = findViewById<TextView>(R.id.draft_list_all)
                        draftListAll.text = "全选"
                    }
                    val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                    val adapter = recyclerViewPublic.adapter
                    adapter?.notifyItemRangeChanged(0, list.size)
                }
            }
            v?.id == R.id.draft_list_delete -> {
                if (list.isNotEmpty()) {
                    // The left button only closes the dialog; the right button performs the
                    // delete.
                    val dialog = PromptDialog(this)
                    dialog.show()
                    dialog.setTitle("是否删除草稿?")
                    dialog.setLeftOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                        override fun onClick() {
                            dialog.dismiss()
                        }
                    })
                    dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                        override fun onClick() {
                            dialog.dismiss()
                            // Walk backwards so removals don't shift the indices still to be visited
                            for (i in list.size - 1 downTo 0) {
                                val bean = list[i]
                                if (bean.is_Check) {
                                    // Example: 4 drafts with indices 1 and 3 checked. i=3 is
                                    // removed first, leaving 3 rows, then i=1, leaving 2; each
                                    // removal notifies the adapter at that position and sends one
                                    // delDraft call with that bean's dynamic_id.
                                    val removed = list.removeAt(i)
                                    val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                                    recyclerViewPublic.adapter?.notifyItemRemoved(i)

                                    recyclerViewPublic.adapter?.notifyItemRangeChanged(0, list.size)
                                    iDraftListPresenter.delDraft(removed.dynamic_id)
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    override fun delDraftResult(result: String) {
        // Skips the dialog when one is already showing.
        if (!isShowDialog) {
            val dialog = PromptDialog(this)
            dialog.show()
            dialog.hiddenLeftBtn()
            dialog.setTitle("已删除草稿")
            dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                override fun onClick() {
                    dialog.dismiss()
                    isShowDialog = false
                    // Confirming reloads the list and leaves management mode. The reload later
                    // replaces list with beans whose is_Show follows the now-false is_show.
                    iDraftListPresenter.getDraftList()
                    is_show = false
                    val toolbarRight = findViewById<TextView>(R.id.toolbar_right)
                    toolbarRight.text = "管理"

                    findViewById<ConstraintLayout>(R.id.draft_list_cl).visibility = View.GONE
                    // Updates the current beans at once, before the reload returns, so rows hide
                    // their selection controls right away.
                    for (bean in list) {
                        bean.is_Show = is_show
                    }
                    val recyclerViewPublic = findViewById<RecyclerView>(R.id.recyclerView_public)
                    val adapter = recyclerViewPublic.adapter
                    adapter?.notifyItemRangeChanged(0, list.size)
                }
            })
            // Set only after the dialog is shown, so results that arrive while it is open are
            // ignored until the user confirms.
            isShowDialog = true
        }
    }

    companion object {
        /**
         * Opens this screen from any AppCompatActivity without extras.
         */
        fun startDraftListActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, DraftListActivity::class.java))
        }
    }
}
