package com.example.riderslink.base

/**
 * Each endpoint is BASE_URL plus a relative path, so BASE_URL must end with a slash. Each value is
 * built on first access and then cached, so a later change to BASE_URL does not reach endpoints
 * already read. ORDER_CREATE and ORDER_DETAIL produce the same string.
 */
object Api {

    /**
     * 创建订单
     */
    val ORDER_CREATE by lazy { BASE_URL + "order" }

    /**
     * 订单确认页面数据
     */
    val ORDER_DATA by lazy { BASE_URL + "order/create" }

    /**
     * 删除
     */
    val ORDER_DELETE by lazy { BASE_URL + "order/delete" }

    /**
     * 查询详情
     */
    val ORDER_DETAIL by lazy { BASE_URL + "order" }

    /**
     * 订单列表
     */
    val ORDER_LIST by lazy { BASE_URL + "order/lst" }

    /**
     * 订单支付
     */
    val ORDER_PAY by lazy { BASE_URL + "pay" }

    /**
     * 售后
     */
    val ORDER_REFUND by lazy { BASE_URL + "order/refund" }

    /**
     * 创建订单-某商店商品列表
     */
    val ORDER_SHOP_LIST by lazy { BASE_URL + "order/shop/lst" }

    /**
     * 认证
     * 注册 regist
     */
    val REGISTER by lazy { BASE_URL + "regist" }

    /**
     * 重置密码
     */
    val RESET by lazy { BASE_URL + "reset" }

    /**
     * 搜索热词
     */
    val SEARCH_KEY by lazy { BASE_URL + "search_key" }

    /**
     * 发送验证码
     */
    val SEND_CODE by lazy { BASE_URL + "sendCode" }

    /**
     * 商品详情接口
     */
    val SHOP_DETAILS by lazy { BASE_URL + "shop/detail" }

    /**
     * 商店商品列表
     */
    val SHOP_LIST by lazy { BASE_URL + "shop/lst" }

    /**
     * 注册 第三方接入
     */
    val THIRD_LOGIN by lazy { BASE_URL + "third" }

    /**
     * 微信解绑
     */
    val UNBIND by lazy { BASE_URL + "auth/third/unbind" }

    /**
     * 上传文件
     */
    val UPLOAD by lazy { BASE_URL + "upload" }

    //用户信息
    val USER by lazy { BASE_URL + "user" }

    //添加收藏
    val USER_COLLECT_ADD by lazy { BASE_URL + "user/collect/add" }

    //取消收藏
    val USER_COLLECT_DEL by lazy { BASE_URL + "user/collect/del" }

    //查询收藏
    val USER_COLLECT_LIST by lazy { BASE_URL + "user/collect" }

    //修改密码
    val USER_PASSWORD by lazy { BASE_URL + "user/password" }

    //意见反馈
    val USER_SUGGEST by lazy { BASE_URL + "user/suggest" }

    // 点赞
    val USER_THUMBS_ADD by lazy { BASE_URL + "user/thumbs/add" }

    // 取消点赞
    val USER_THUMBS_DEL by lazy { BASE_URL + "user/thumbs/del" }

    /**
     *获取微信opendId
     */
    val WECHAT_OAUTH by lazy { BASE_URL + "oauth" }

    /**
     * 微信查询
     */
    val WECHAT_QUERy by lazy { BASE_URL + "wechat/query" }
}
