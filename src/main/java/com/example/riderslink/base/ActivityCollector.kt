/*
 * Tracks live activities in the order they were added and keeps MyApplication.nowActivity pointing
 * at the newest one; finishAll finishes them but leaves the list to be emptied by removeActivity.
 */
package com.example.riderslink.base

import android.app.Activity

/**
 * 集合管理所有的活动，可进行添加、移除和统一结束所有活动
 */
object ActivityCollector {
    val activities=ArrayList<Activity>()

    /**
     * 添加活动并设置当前活动为最新的活动
     */
    fun addActivity(activity: Activity){
        activities.add(activity)
        MyApplication.nowActivity=activity
    }

    /**
     * 移除给定的活动，并且设置当前活动为上一个活动
     */
    fun removeActivity(activity: Activity){
        activities.remove(activity)
        // When the list empties, there is no current activity.
        if(activities.isNotEmpty()){
            // Even when a middle entry is removed, the current activity becomes the last-added
            // survivor.
            MyApplication.nowActivity= activities[activities.lastIndex]
        }else{
            MyApplication.nowActivity= null
        }
    }

    /**
     * 统一销毁所有活动
     */
    fun finishAll(){
        for(i in activities){
            // Skips activities already finishing, so each is finished only once.
            if(!i.isFinishing){
                i.finish()
            }
        }
    }

}
