/*
 * Collects the server endpoint URLs as static strings, each built from one shared base URL, an API
 * version segment and a path. The base is read from the shop.baseUrl system property, with a
 * built-in fallback. Every endpoint is concatenated once during class initialization, so each
 * depends on the base being declared above it. Several names resolve to the same address, or to
 * the same path under another version, so callers pick the version by picking the constant.
 */
package com.telrenex.library.base.constant;

/**
 * Static initializers run in textual order, which is why baseUrl comes before the endpoints;
 * placed later, it would be read while still null and each URL would begin with the text null.
 * baseUrl is not final, but reassigning it after class load changes none of the strings already
 * built. Among the v1 paths, verifySmsCodeUrl and verificationPhoneSmsCodeUrl are one address, as
 * are getMessageListUrl and getMessageList, and getBindingOldManListUrl and
 * getOldManQinShuShenHeUrl.
 */
public class RequestPath {

  //基路径
  public static  String baseUrl= System.getProperty("shop.baseUrl", "https://shop-api.example/api/");

  //版本号
  private static final String v1="v1/";
  /**
   * The version segments are compile-time constant literals ending in a slash, so the path after
   * them needs no leading slash; loginUrl, for example, is the base followed by v2/login.
   */
  private static final String v2="v2/";
  /**
   * withdraw_list and withdraw_apply are the v3 forms of the v1 getWithdrawList and
   * getWithdrawPlay paths, and user matches getUserInfoUrl except that it uses v3 instead of v2.
   */
  private static final String v3="v3/";
  /**
   * v5 and v6 both carry goods/add and goods/update, so newAddShopUrl and goods_add are the same
   * v5 address, while updateShopUrl, goods_update_v6 and recommend_update_v6 are the same v6
   * address. order_handle under v5 shares its path with the v1 getOrderCompleteUrl.
   */
  private static final String v5="v5/";
  /**
   * v6 serves order_detail_v6 alongside the v5 order_detail, plus the supplier market, agreement
   * and goods status endpoints.
   */
  private static final String v6="v6/";
  /**
   * v7 is used by the invitation, logistics, recharge and balance endpoints, and by order_accept,
   * even though the order calls around it use v5.
   */
  private static final String v7="v7/";
  /**
   * v8 is used only by the upload, poster, bed service and share endpoints just below.
   */
  private static final String v8="v8/";

  //登录
  public static final String loginUrl=baseUrl+v2+"login";
  //忘记密码
  public static final String forgetPwdUrl=baseUrl+v1+"password/reset";

  //修改密码
  public static final String changePwdUrl=baseUrl+v1+"password/change";
  //校验短信验证码
  public static final String verifySmsCodeUrl=baseUrl+v1+"sms/code/verify";
  //获取短信验证码
  public static final String getPhoneSmsCodeUrl =baseUrl+v1 + "sms/code";
  //获取用户信息
  public static final String getUserInfoUrl =baseUrl+v2 + "user";
  //退出登录
  public static final String outLoginUrl =baseUrl+v1 + "logout";
  //修改手机号
  public static final String updatePhoneUrl =baseUrl+v1 + "account/reset";
  //验证短信验证码
  public static final String verificationPhoneSmsCodeUrl =baseUrl+v1 + "sms/code/verify";
  //修改个人信息
  public static final String updateUserInfoUrl =baseUrl+v1 + "user/edit";
  //上传图片
  public static final String loadPicUrl =baseUrl+v1 + "image/upload";
  /**
   * Upload endpoint under v8, with the path reversed to upload/image; loadPicUrl above is the v1
   * image/upload form.
   */
  public static final String loadPicUrl_v8 =baseUrl+v8 + "upload/image";
  /**
   * Poster generation for goods sits under v8, while the other goods paths use v1, v2, v5 or v6.
   */
  public static final String sharePic =baseUrl+v8 + "goods/make/poster";
  /**
   * The five business_bed constants share the v8 business/bed/ prefix and differ only in the last
   * segment: create, list, status, show and edit.
   */
  public static final String business_bed_create =baseUrl+v8 + "business/bed/create"; //床位服务新增
  public static final String business_bed_list =baseUrl+v8 + "business/bed/list";
  public static final String business_bed_status =baseUrl+v8 + "business/bed/status";
  public static final String business_bed_show =baseUrl+v8 + "business/bed/show";
  public static final String business_bed_edit =baseUrl+v8 + "business/bed/edit";
  /**
   * A business-level path under v8, separate from the v2 goods/share endpoint held in share.
   */
  public static final String business_share_v8 =baseUrl+v8 + "business/share";  // 分享统计


  //app版本管理
  public static final String mUpdateUrl =baseUrl+v1 + "app/upgrade";
  //删除机构商品
  public static final String deleteShopUrl =baseUrl+v1 + "goods/delete";
  //首页
  public static final String mechanismHomeDataUrl =baseUrl+v2 + "seller/index";
  //商品列表
  public static final String getShopListDataUrl =baseUrl+v1 + "seller/goods/list";
  //商品评论
  public static final String getShopComments =baseUrl+v1 + "seller/goods/comments";

  //获取消息列表
  public static final String getMessageListUrl =baseUrl+v1 + "message/list";

  //获取老人绑定列表
  public static final String getBindingOldManListUrl =baseUrl+v1 + "elder/apply/list";
  //老人绑定 详情
  public static final String getBindingOldManDetailUrl =baseUrl+v1 + "elder/apply/detail";
  //提现列表
  public static final String getWithdrawList =baseUrl+v1 + "withdraw/list";
  //申请提现
  public static final String getWithdrawPlay =baseUrl+v1 + "withdraw/apply";

  //消息
  public static final String getMessageList =baseUrl+v1 + "message/list";

  //获取消息铃声
  public static final String getMessageRing =baseUrl+v1 + "message/ring";
  //订单详情
  public static final String getOrderDetailUrl =baseUrl+v1 + "order/show";
  //确认接单
  public static final String getOrderCompleteUrl =baseUrl+v1 + "order/handle";
  //老人列表
  public static final String getOldManUrl =baseUrl+v1 + "elder/list";
  //老人详情
  public static final String getOldManDetailUrl =baseUrl+v1 + "elder/show";
  //审核亲属列表
  public static final String getOldManQinShuShenHeUrl =baseUrl+v1 + "elder/apply/list";
  //亲属列表
  public static final String getOldManQinShuUrl =baseUrl+v1 + "elder/relative/list";
  //更新老人信息
  public static final String updateInfoUrl =baseUrl+v1 + "elder/edit";
  //亲属详情
  public static final String qinShuDetailUrl =baseUrl+v1 + "elder/relative/show";
  //解除绑定
  public static final String jieChuBindingUrl =baseUrl+v1 + "elder/relative/kick";
  //更新关系
  public static final String updateGuanXiUrl =baseUrl+v1 + "elder/relative/edit";
  //添加老人
  public static final String oldManDetailAdd =baseUrl+v1 + "elder/add";
  //老人审核详情
  public static final String shenHeDetailUrl =baseUrl+v2 + "elder/apply/detail";
  //老人审批详情
  public static final String shenHeShenPiDetailUrl =baseUrl+v1 + "elder/apply/approve";
  //增加商品分类
  public static final String newAddCommodityClassficationUrl =baseUrl+v1 + "goods/category/add";
  //编辑商品分类
  public static final String updateCommodityClassficationUrl =baseUrl+v1 + "goods/category/edit";
  //删除商品分类
  public static final String deleteCommodityClassficationUrl =baseUrl+v1 + "goods/category/delete";
  //商品分类排序
  public static final String commodityClassficationSortUrl =baseUrl+v1 + "goods/category/sort";
  //商品分享记录
  public static final String share =baseUrl+v2 + "goods/share";
  //今日优惠
  public static final String goodsCoupons =baseUrl+v2 + "goods/goodsCoupons";
  //移出推荐位
  public static final String remove =baseUrl+v2 + "goods/remove";
  //获取推荐列表
  public static final String recommendedList =baseUrl+v2 + "goods/recommendedList";
  //上架
  public static final String recommendedUp =baseUrl+v2 + "goods/recommendedUp";
  //下架
  public static final String recommendedDown =baseUrl+v2 + "goods/recommendedDown";
  //编辑（新建）商品列表
  public static final String recommend_update =baseUrl+v2 + "goods/update";
  //获取单个商品详情
  public static final String getShopDetail =baseUrl+v2 + "seller/goods/intro";
  //机构首页
  public static final String shopHomeDataUrl =baseUrl+v2 + "home/index";
  //总营业额，余额，店铺评分
  public static final String analyze =baseUrl+v2 + "home/analyze";
  //商品分类列表
  public static final String commodityClassficationUrl =baseUrl+v2 + "goods/category/list";
  //商品分类排序上移
  public static final String sort_up =baseUrl+v2 + "goods/categoryUp";
  //商品分类排序下移
  public static final String sort_down =baseUrl+v2 + "goods/categoryDown";
  //新增商品
  public static final String newAddShopUrl =baseUrl+v5 + "goods/add";
  //更改商品信息
  public static final String updateShopUrl =baseUrl+v6 + "goods/update";


  //订单
  public static final String getOrderListUrl =baseUrl+v2 + "order/list";

  //优惠券列表
  public static final String coupons_list =baseUrl+v2 + "coupons/list";
  //优惠券上下架
  public static final String user_shelves =baseUrl+v2 + "coupons/shelves";
  //优惠券创建
  public static final String coupons_create =baseUrl+v2 + "coupons/create";
  //退款列表
  public static final String refund_list =baseUrl+v2 + "refund/list";
  //退款详情
  public static final String refund_show =baseUrl+v2 + "refund/show";
  //拒绝退款
  public static final String refund_refuse =baseUrl+v2 + "refund/refuse";
  //确认退款
  public static final String refund_sure =baseUrl+v2 + "refund/sure";
  //消息
  public static final String getMessageListV2 =baseUrl+v2 + "message/list";

  //当前登陆机构商家(服务商家)的消息
  public static final String getMessagePage =baseUrl+v2 + "message/messagePage";

  //本机构下同一老人列表
  public static final String repeatElderList =baseUrl+v2 + "elder/repeatElderList";
  //同一老人确认
  public static final String repeatConfirm =baseUrl+v2 + "elder/repeatConfirm";
  //订单绑定老人
  public static final String bindElder =baseUrl+v2 + "order/bindElder";
  /**
   * A v2 endpoint under tool/elder, built like the rest from baseUrl at class load.
   */
  public static final String toolElder =baseUrl+v2 + "tool/elder";


  //个人信息
  public static final String user =baseUrl+v3 + "user";

  //提现列表
  public static final String withdraw_list =baseUrl+v3 + "withdraw/list";
  //申请提现
  public static final String withdraw_apply =baseUrl+v3 + "withdraw/apply";

  //资金明细列表
  public static final String money_detail_list =baseUrl+v3 + "money/detail/list";

  //床位服务订单列表
  public static final String bed_order_list =baseUrl+v3 + "bed/order/list";
  //床位服务用户订单列表
  public static final String bed_user_order_list =baseUrl+v3 + "bed/user/order/list";

  //床位服务提现
  public static final String bed_withdraw_apply =baseUrl+v3 + "bed/withdraw/apply";

  // 新增商品 add
  public static final String goods_add =baseUrl+v5 + "goods/add";
  // 首页 home index
  public static final String home_index =baseUrl+v5 + "home/index";
  // 绑定老人 elder add
  public static final String elder_add =baseUrl+v5 + "elder/add";
  // 订单列表
  public static final String order_list =baseUrl+v5 + "order/list";
  // 转入商品修改
  public static final String goods_edit =baseUrl+v5 + "goods/edit";
  // 转入商品修改提交
  public static final String goods_update =baseUrl+v5 + "goods/update";
  // app反馈列表
  public static final String service_feedback_list =baseUrl+v5 + "service/feedback/list";
  // 取消订单
  public static final String order_cancel =baseUrl+v5 + "order/cancel";
  // 订单接单接口
  public static final String order_accept =baseUrl+v7 + "order/accept";
  // 开始服务 v5/order/start
  public static final String order_start =baseUrl+v5 + "order/start";
  // 确认接单v5/order/handle
  public static final String order_handle =baseUrl+v5 + "order/handle";
  // order-查找订单详情
  public static final String order_detail =baseUrl+v5 + "order/detail";
  // order-查找订单详情
  public static final String order_detail_v6 =baseUrl+v6 + "order/detail";
  // 同意取消申请
  public static final String order_cancel_apply_accept =baseUrl+v5 + "order/cancel/apply/accept";
  // 拒绝取消申请
  public static final String order_cancel_apply_refuse =baseUrl+v5 + "order/cancel/apply/refuse";

  //  商品精选
  public static final String MARKET_SELECTION =baseUrl+v6 + "supplier/goods/list";
  //  获取商品详情
  public static final String MARKET_GOODS_DETAIL =baseUrl+v6 + "supplier/goods/detail";
  // 提交转发前数据
  public static final String MARKET_GOODS_PARAMS =baseUrl+v6 + "supplier/goods/forward/parameter";
  // 商品转发数据更新
  public static final String MARKET_GOODS_CONFIRM =baseUrl+v6 + "supplier/goods/forward/confirm";
  // 商品添加
  public static final String goods_add_v6 =baseUrl+v6 + "goods/add";
  // 商品修改
  public static final String goods_update_v6 =baseUrl+v6 + "goods/update";
  // 转入商品修改提交
  public static final String recommend_update_v6 =baseUrl+v6 + "goods/update";
  // 签署协议
  public static final String AGREEMENT =baseUrl+v6 + "business/agreement/agree";
  // 根据类型查询是否签署协议
  public static final String IS_AGREEMENT =baseUrl+v6 + "business/agreement/isAgree";
  // 商品上下架
  public static final String CHANGE_GOODS_STATUS =baseUrl+v6 + "goods/change/status";

  // 邀请码
  public static final String invite_code_v7 =baseUrl+v7 + "business/invitationCode/page";
  // 邀请店铺列表
  public static final String invite_v7 =baseUrl+v7 + "business/invitation/first/profit";
  // 查询订单物流信息
  public static final String get_order_logistics =baseUrl+v7 + "order/express/get";
  // 设置订单物流信息
  public static final String set_order_logistics =baseUrl+v7 + "order/express/set";
  // 微信充值
  public static final String wx_charge =baseUrl+v7 + "business/recharge/app/wechat/pay";
  // 支付宝充值
  public static final String ali_charge =baseUrl+v7 + "business/recharge/app/ali/pay";
  // 查询余额
  public static final String get_balance =baseUrl+v7 + "business/get/balance";


}
