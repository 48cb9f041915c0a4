package com.example.riderslink.ui.consult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.android.volley.VolleyError
import com.example.riderslink.R
import com.example.riderslink.base.Api
import com.example.riderslink.bean.BaseBean
import com.example.riderslink.bean.CategoryBean
import com.example.riderslink.dialog.LoadingDialog
import com.example.riderslink.ui.consult.presenter.ConsultCompl
import com.example.riderslink.ui.consult.presenter.IConsultPresenter
import com.example.riderslink.ui.consult.presenter.IConsultView
import com.example.riderslink.ui.message.MessageActivity
import com.example.riderslink.util.VolleyUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_consult.view.*

class ConsultFragment : Fragment(),IConsultView{
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Lazy, so context is read on first show, after the fragment is attached.
     */
    private val loadingDialog by lazy {
        LoadingDialog(context)
    }

    lateinit var iConsultPresenter: IConsultPresenter
    var list=ArrayList<Fragment>()
    var titles=ArrayList<String>()

    override fun getCategoryListResult(result: String) {
        loadingDialog.dismiss()
        // The dialog is dismissed before the empty check, so an empty result also closes it but
        // builds no tabs, nor does a result that comes after the view is gone.
        if (result.isNotEmpty() && view != null) initViewpager(CategoryBean.getData(result))
    }

    override fun onError() {
        loadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_consult, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iConsultPresenter=ConsultCompl(activity!!,this)
        loadingDialog.show()
        iConsultPresenter.getCategoryList()

        //屏蔽编辑框
        requireView().search_et.setOnTouchListener(object : View.OnTouchListener{
            // Returning true consumes every touch, so the edit box never takes focus or shows the
            // keyboard and acts only as a button that opens search, once, when the finger lifts.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) SearchActivity.startSearchActivity(activity as AppCompatActivity)
                return true
            }
        })

        //隐藏消息中心图标
        requireView().search_iv.visibility=View.GONE

        requireView().search_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                //启动消息中心Activity
                MessageActivity.startMessageActivity(activity as AppCompatActivity)
            }

        })

        getSearchKey()

    }

    private fun initViewpager(list_category: List<CategoryBean>) {

        // Titles and pages are appended in step, so getPageTitle(i) names the page from
        // getItem(i). A recreated view loads the categories again, so both start empty.
        titles.clear()
        list.clear()
        list_category.forEach {
            titles.add(it.name)
            list.add(ConsultHeadlineFragment.newInstance(it.category_id.toString(),it.is_banner_show.toString()))
        }

        // Only the visible page is moved to RESUMED; the other pages stop at STARTED, so per-page
        // work tied to onResume runs for the selected tab only.
        requireView().viewpager_consult.adapter=object :FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

        }

        // Tab labels come from getPageTitle.
        requireView().tabLayout_consult.setupWithViewPager(requireView().viewpager_consult)


    }


    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ConsultFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    fun getSearchKey(){
        VolleyUtils.get(Api.SEARCH_KEY,object : VolleyUtils.RequestResultListener{
            override fun onSuccess(result: String) {
                var baseBean: BaseBean = Gson().fromJson(result, BaseBean::class.java)
                // The server hint replaces the layout hint only when errorCode is 0; any other
                // code, or a network error, keeps the layout hint. A view that is gone takes none.
                if (baseBean.errorCode ==0) view?.search_et?.hint=baseBean.message
            }

            override fun onError(error: VolleyError) {
            }

        })
    }
}
