/*
 * Inflates a container and, on first creation only, places a CommunityRecommendFragment in it
 * through the child fragment manager.
 */
package com.example.riderslink.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.example.riderslink.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// 社区首页: holds the recommend page
class CommunityFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the child fragment manager restores the recommend fragment itself.
        // Replacing it again would build a second instance.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_community, CommunityRecommendFragment.newInstance("", ""))
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CommunityFragment().apply {
                // newInstance puts both strings into the arguments Bundle, which survives
                // recreation along with the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
