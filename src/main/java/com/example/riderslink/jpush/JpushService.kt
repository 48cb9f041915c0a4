/*
 * Subclasses JPush's JCommonService and adds no members or behavior of its own.
 */
package com.example.riderslink.jpush

import cn.jpush.android.service.JCommonService

class JpushService : JCommonService(){
}
