/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package com.syvovik.models

class M_Request_Empty {

}
