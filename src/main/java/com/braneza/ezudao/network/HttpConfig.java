/*
 * Holds, as public static final strings, the URL of each server endpoint the app uses, grouped by
 * resource path: ad, address, user, shop, project, technician, promote, coupon, recharge, traffic,
 * shopping cart, goods, dispatch, shopping order, tuan and custom module. Each value is a complete
 * literal under the same host and /api prefix, so nothing is computed at run time. As compile-time
 * constants they are copied into the classes that read them, so a change here takes effect only
 * where those classes are recompiled too.
 */
package com.braneza.ezudao.network;

/**
 * The class has only static fields, so an instance holds nothing, and each constant is read
 * through the class name. Some names share one URL: ADDRESSUPDATE and ADDRESSUPDATESTATUS both
 * name the address update-status path, and USEROTA and UPDATEAPK both name the user ota path.
 * Editing one field of a pair leaves the other unchanged, so code using the two names would then
 * reach different endpoints.
 */
public class HttpConfig {
  /**
   * This is the bare base URL that every other constant begins with, yet none of them is built
   * from it by concatenation, since each repeats the base text in full. Moving the service to
   * another host therefore means changing this field and every constant below it one by one, or
   * the endpoints will point at different hosts. For example, ADLIST is this base followed by
   * /ad/list, and TUANPUBLISH is this base followed by /tuan/publish.
   */
  public static final String HttpQuery = "http://app.service.example/api";

  //广告列表
  public static final String ADLIST = "http://app.service.example/api/ad/list";

  //广告列表
  public static final String ADACTIVE = "http://app.service.example/api/ad/listactive";

  //地址保存
  public static final String ADRESSSAVEINFO = "http://app.service.example/api/address/save-info";

  //地址列表
  public static final String ADRESSSLIST = "http://app.service.example/api/address/list";

  //默认地址
  public static final String DEFAULTADDRESS = "http://app.service.example/api/address/default";

  //默认地址2
  public static final String DEFAULTADDRESSV2 = "http://app.service.example/api/address/default-v2";

  //邀请码校检
  public static final String INVITECODESOLVE = "http://app.service.example/api/user/invitecodesolve";

  //更新地址状态
  public static final String ADDRESSUPDATESTATUS = "http://app.service.example/api/address/update-status";

  //更新地址状态
  public static final String ADDRESSUPDATE = "http://app.service.example/api/address/update-status";

  //门店项目分类
  public static final String CATEGORYLIST = "http://app.service.example/api/shop/category-list";

  //项目城市
  public static final String AreaSelect = "http://app.service.example/api/project/city";

  //门店项目
  public static final String PROJECTLIST = "http://app.service.example/api/project/list";

  //门店项目详情
  public static final String PROJECDETAIL = "http://app.service.example/api/project/detail";

  //项目技师
  public static final String PROJECTTEACH = "http://app.service.example/api/project/technician";

  //项目选择
 public static final String TEACHPROJECT = "http://app.service.example/api/project/project";

  //门店列表
  public static final String SHOPPROJECTLIST = "http://app.service.example/api/shop/shop-project-list";

  //门店列表
  public static final String SHOPLIST = "http://app.service.example/api/shop/shop-list";

  //门店详情
  public static final String SHOPDETAIL = "http://app.service.example/api/shop/shop-info";

  //优惠券
  public static final String COUPONLIST = "http://app.service.example/api/promote/item-list";

  //优惠券
  public static final String COUPON_CONFIG = "http://app.service.example/api/coupon/receive";

  //优惠券,生成订单
  public static final String COUPONCREATE = "http://app.service.example/api/promote/create";

  //忙碌时间配置
  public static final String BUSY_CONFIG = "http://app.service.example/api/technician/free";

  //用户账户明细
  public static final String RECHARGELIST = "http://app.service.example/api/recharge/list";

  //可充值规则列表
  public static final String RECHARGERULELIST = "http://app.service.example/api/recharge/rule-list";

  //更新充值地址
  public static final String RECHARGEUPDATE = "http://app.service.example/api/recharge/update-address";

  //交通列表
  public static final String TRAFFICLIST = "http://app.service.example/api/traffic/list";

  //检查更新
  public static final String USEROTA = "http://app.service.example/api/user/ota";

  //检查更新
  public static final String UPDATEAPK = "http://app.service.example/api/user/ota";

  //订单退款
  public static final String REFUNDREFUND = "http://app.service.example/api/refund/refund";

  //供应商购物车
  public static final String SHOPPINGCARTLIST = "http://app.service.example/api/shoppingcart/list";

  //加入购物车
  public static final String SHOPPINGCARTCREATE = "http://app.service.example/api/shoppingcart/create";


  //修改购物车
  public static final String SHOPPINGCARTEDIT  = "http://app.service.example/api/shoppingcart/edit";

  //删除 购物车
  public static final String SHOPPINGCARTDELETE  = "http://app.service.example/api/shoppingcart/deletes";

  //商品分类
  public static final String SHOPPINGDISPATCHLIST  = "http://app.service.example/api/shoppingdispatch/list";

  //商品列表
  public static final String SHOPPINGGOODLIST  = "http://app.service.example/api/shoppinggoods/list";

  //商品详情
  public static final String SHOPPINGGOODDETAIL  = "http://app.service.example/api/shoppinggoods/detail";

  //查询里程
  public static final String Traffictrafficprice  = "http://app.service.example/api/traffic/trafficprice";

  //自定义模块
  public static final String CUSTOMMODOULELIST  = "http://app.service.example/api/custommodule/list";

  //生成购物订单
  public static final String SHOPPINGORDERCREATE  = "http://app.service.example/api/shoppingorder/create";

  //取消购物订单
  public static final String SHOPPINGORDERCANCEL  = "http://app.service.example/api/shoppingorder/cancel";

  //删除购物订单
  public static final String SHOPPINGORDERDELETE  = "http://app.service.example/api/shoppingorder/delete";

  //购物订单详情
  public static final String SHOPPINGORDERINFO = "http://app.service.example/api/shoppingorder/info";

  //购物订单列表
  public static final String SHOPPINGORDERLIST  = "http://app.service.example/api/shoppingorder/list";

  //购物订单支付
  public static final String SHOPPINGORDERPAY  = "http://app.service.example/api/shoppingorder/pay";

  //团单
  public static final String TUANCANCEL  = "http://app.service.example/api/tuan/cancel";

  //团单
  public static final String TUANINFO  = "http://app.service.example/api/tuan/info";

  //团单
  public static final String TUANLIST  = "http://app.service.example/api/tuan/list";

  //团单
  public static final String TUANPAY  = "http://app.service.example/api/tuan/pay";

  //团单
  public static final String TUANPUBLISH  = "http://app.service.example/api/tuan/publish";

}
