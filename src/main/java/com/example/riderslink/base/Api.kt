/*
 * Keeps the server's endpoint paths as strings relative to BASE_URL, grouped by feature module.
 * BASE_URL is a mutable var, so it can be changed at runtime. Every path is a lazy val, built once
 * on first read and then fixed. Some paths are formed by interpolating another lazy path, so
 * reading them first forces that base value. Paths that write their prefix literally do not follow
 * changes to a shared base.
 */
package com.example.riderslink.base

object Api {
    //BASE_URL
    var BASE_URL: String = "https://service.example/api/v1/"
    //USER
    val USER by lazy { "user/"}
    /**
     * USER ends with a slash, so its segment is appended directly; BIND, for example, becomes
     * user/bind.
     */
    val BIND by lazy { "${USER}bind" }
    val UNBIND by lazy { "${USER}unbind" }
    val LOGIN by lazy { "${USER}login" }
    val WECHAT_OAUTH by lazy { "${USER}wechat/oauth" }
    val WECHAT_QUERy by lazy { "${USER}wechat/query" }
    val THIRD_LOGIN by lazy { "${USER}wechat/login" }
    val REGISTER by lazy { "${USER}register" }
    val RESET by lazy { "${USER}reset" }
    val CHECK by lazy { "${USER}check" }
    val USER_PASSWORD by lazy { "${USER}password" }
    val SEND_CODE by lazy { "${USER}code" }
    val USER_SUGGEST by lazy { "${USER}suggest" }
    // 修改绑定手机号相关
    val BIND_PHONE by lazy { "${USER}updatePhone/phone" }
    val LOGIN_CODE by lazy { "${USER}updatePhone/code" }
    //search
    val SEARCH_KEY by lazy { "search/key" }
    /**
     * SEARCH_KEY has no trailing slash, so one is inserted here, giving search/key/channels.
     */
    val CHANNEL_LIST by lazy { "${SEARCH_KEY}/channels" }
    val CHANNEL_DETAIL by lazy { "${SEARCH_KEY}/channlesdetail" }
    //message
    val MESSAGE_COUNT by lazy { "message/count" }
    val MESSAGE_DETAIL by lazy { "message/querychatmessages" }
    val MESSAGE_LIST by lazy { "message/sessionlist" }
    val MESSAGE_READ by lazy { "message/readmessage" }
    //oss
    val UPLOAD by lazy { "oss/upload" }
    //user
    val USER_COLLECT_ADD by lazy { "user/collect/add" }
    val USER_COLLECT_DEL by lazy { "user/collect/del" }
    val USER_COLLECT_LIST by lazy { "user/collect/list" }
    val USER_THUMBS_ADD by lazy { "user/thumbs/add" }
    val USER_THUMBS_DEL by lazy { "user/thumbs/del" }
    //car
    val CAR_REGION by lazy { "car/region" }
    val CAR_BRAND by lazy { "car/brand" }
    val CAR_SERIES by lazy { "car/series" }
    val CAR_ADD by lazy { "car/add" }
    val CAR_DEFAULT by lazy { "car/default" }

// 文章模块
    // 基础路径
    val ARTICLE_COMMENT by lazy { "article/comment" }
    val ARTICLE_BANNER by lazy { "article/banner" }
    val ARTICLE_CATEGORY by lazy { "article/category" }
    val ARTICLE_DETAILS by lazy { "article/details" }
    val ARTICLE_HOT by lazy { "article/hot" }
    val ARTICLE_LIST by lazy { "article/list" }

    // 评论相关
    val ARTICLE_COMMENT_ADD by lazy { "$ARTICLE_COMMENT/add" }
    val ARTICLE_COMMENT_LIST by lazy { "$ARTICLE_COMMENT/list" }
    val ARTICLE_COMMENT_DEL by lazy { "$ARTICLE_COMMENT/del" }

    // 搜索
    val ARTICLE_SEARCH by lazy { "article/search" }

// 动态模块
    // 基础路径
    val DYNAMIC_COMMENT by lazy { "dynamic/comment" }
    val DYNAMIC_DRAFT_LIST by lazy { "dynamic/draft/list" }
    val DYNAMIC_SEARCH by lazy { "dynamic/search" }
    val DYNAMIC_LIST by lazy { "dynamic/list" }
    val DYNAMIC_DETAIL by lazy { "dynamic/detail" }

    // 评论相关
    val DYNAMIC_COMMENT_ADD by lazy { "$DYNAMIC_COMMENT/add" }
    val DYNAMIC_COMMENT_LIST by lazy { "$DYNAMIC_COMMENT/list" }
    val DYNAMIC_COMMENT_DEl by lazy { "$DYNAMIC_COMMENT/del" }

    //订单商店列表
    val ORDER_SHOP_LIST by lazy { "shop/pageshopinfo" }
    //获取商店列表
    val SHOP_LIST by lazy { "shop/pageshopinfo" }
    //进入商店详情
    val SHOP_DETAILS by lazy{ "shop/shopinfo" }

    //投诉
    val COMPLAINT_ADD by lazy { "complaint/add" }
    val COMPLAINT_LIST by lazy { "complaint/list" }

    //发送动态
    val DYNAMIC_ADD by lazy { "dynamic/dynamic/add" }
    //删除动态草稿
    val DRAFT_DEL by lazy { "dynamic/draft/del" }


    // 订单模块
    val ORDER_CREATE by lazy { "order/order/add" }
    val ORDER_DATA by lazy { "order/order/querygoodsdetail" }
    val ORDER_LIST by lazy { "order/order/querylist" }
    val ORDER_CANCEL by lazy { "order/order/cancelorder" }
    val ORDER_COMPLETE by lazy { "order/order/confirmorder" }
    val ORDER_REFUND by lazy { "order/shopcart/add" }
    val ORDER_DETAIL by lazy { "order/order" }
    val ORDER_COMMENT by lazy { "order/order/evaluate" }
    val ORDER_DELETE by lazy { "order/order/deleteorder" }
    val ORDER_PAY by lazy { "pay/orderpay" }
    //优惠券
    val TICKET_LIST by lazy { "order/ticket/list" }
}
