/*
 * One selectable language: its code, display name and an order number.
 */
package com.syvovik.models

data class M_ListLanguage(var language_code: String,
                          var language_name: String,
                          var order_no: Int
                          ) {

}
