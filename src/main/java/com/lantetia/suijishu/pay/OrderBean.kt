/*
 * Holds an order's description and amount, both as strings.
 */
package com.lantetia.suijishu.pay

data class OrderBean(var desc:String,val amount:String)
