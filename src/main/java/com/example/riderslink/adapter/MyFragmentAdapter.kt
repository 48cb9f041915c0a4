/*
 * Pages a fixed list of fragments for a ViewPager and resumes only the current page. Pages are
 * shown when instantiated and hidden, not detached, when destroyed, so each fragment stays added
 * to the FragmentManager once it has been added.
 */
package com.example.riderslink.adapter

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyFragmentAdapter(val fragmentManager:FragmentManager,val list:List<Fragment>):FragmentPagerAdapter(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    /**
     * The base instantiateItem calls this only when no fragment is tagged for the position yet,
     * and the page index goes into the "id" argument.
     */
    override fun getItem(position: Int): Fragment {
        var fragment = list.get(position)
        var bundle = Bundle()
        bundle.putInt("id", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        var fragment = list.get(position)
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }
}
