/*
 * Holds the integer codes used for sex, payment type, order status and favorite type, and converts
 * between those codes and the Chinese labels shown to users. All methods are static and keep no
 * state; lookups return null or -1 when a code or label is not one of the listed constants. The
 * only mutable member is DeliveryMoney.
 */
package com.common.utils;

public class Formater {

	// 男
	public static final int SEX_MAIL = 10;
	// 女
	public static final int SEX_FEMAIL = 20;

	// 支付宝支付
	public static final int PAYTYPE_ALIPAY = 10;
	// 微信支付
	public static final int PAYTYPE_WEIXIN = 20;
	// 百付宝
	public static final int PAYTYPE_BAIFU = 30;
	// 银联支付
	public static final int PAYTYPE_UNIONPAY = 40;
	// 50 货到付款
	public static final int PAYTYPE_DELIVERY = 50;

	// 已作废
	public static final int OrderStatus_voided = -10;
	// 待支付
	public static final int OrderStatus_unPayed = 20;
	// 已支付
	public static final int OrderStatus_Payed = 30;
	// 待收货
	public static final int OrderStatus_unReceipt = 40;
	// 已完成
	public static final int OrderStatus_finished = 100;

	/**
	 * Favorite type codes, tested by isFavoriteProduct and isFavoriteMerchant.
	 */
	public static final int FAVORITE_TYPE_PRODUCT = 10;
	public static final int FAVORITE_TYPE_MERCHANT = 20;

	public static final int Upgrade_Platform = 10;

	/**
	 * The body never reads the argument, so every name, including null, is accepted.
	 */
	public static boolean checkUsername(String username) {
		return true;
	}

	/**
	 * Only the length is checked, so any 11-character string passes, even one made of letters; a
	 * null argument throws NullPointerException.
	 */
	public static boolean checkPhone(String telephone) {
		return telephone.length() == 11;
	}

	public static String getSex(int sex) {
		return SEX_MAIL == sex ? "男" : (SEX_FEMAIL == sex ? "女" : null);
	}

	/**
	 * Inverse of getSex(int): "男" gives 10, "女" gives 20, and anything else, including null, gives
	 * -1, because an int cannot be null.
	 */
	public static int getSex(String sex) {
		return "男".equals(sex) ? SEX_MAIL : ("女".equals(sex) ? SEX_FEMAIL : -1);
	}

	public static boolean isFavoriteProduct(int type) {
		return type == FAVORITE_TYPE_PRODUCT;
	}

	public static boolean isFavoriteMerchant(int type) {
		return type == FAVORITE_TYPE_MERCHANT;
	}
	
	/**
	 * Not final, so any class can reassign this shared value at run time.
	 */
	public static double DeliveryMoney = 59;

	/**
	 * 返回 配送时间 距离不超过500 为10分钟 否则为60分钟
	 * 
	 * @param distance
	 *            距离
	 * @return
	 */
	public static String getTime(double distance) {
		String time = "";
		// The boundary is inclusive: a distance of 500 gives "10分钟", while 500.1 gives "60分钟";
		// negative values also take the first branch.
		if (distance <= 500d) {
			time = "10分钟";
		} else {
			time = "60分钟";
		}
		return time;
	}

	/**
	 * Codes other than 10, 20, 30, 40 and 50 fall to default and return null.
	 */
	public static String getPayType(int paytype) {
		String payname = null;
		switch (paytype) {
		case PAYTYPE_ALIPAY:
			payname = "支付宝支付";
			break;
		case PAYTYPE_WEIXIN:
			payname = "微信支付";
			break;
		case PAYTYPE_BAIFU:
			// Code 30 yields the label "未定义", not the name given in its constant's comment.
			payname = "未定义";
			break;
		case PAYTYPE_UNIONPAY:
			payname = "银联支付";
			break;
		case PAYTYPE_DELIVERY:
			payname = "货到付款";
			break;
		default:
			break;
		}
		return payname;
	}

	/**
	 * Any status not listed, such as 0 or 50, returns null, so callers must handle a missing
	 * label.
	 */
	public static String getOrderStatus(int status) {
		String orderStatus = null;
		switch (status) {
		case OrderStatus_voided:
			orderStatus = "已作废";
			break;
		case OrderStatus_unPayed:
			orderStatus = "待支付";
			break;
		case OrderStatus_Payed:
			orderStatus = "已支付";
			break;
		case OrderStatus_unReceipt:
			orderStatus = "待收货";
			break;
		case OrderStatus_finished:
			orderStatus = "已完成";
			break;
		default:
			break;
		}

		return orderStatus;
	}

}
