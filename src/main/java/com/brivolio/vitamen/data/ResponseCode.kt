/*
 * Names numeric response codes: UNKNOWN holds -1, APP_NEEDS_UPDATE holds 460.
 */
package com.brivolio.vitamen.data

enum class ResponseCode(val value: Int){
    UNKNOWN(-1),
    APP_NEEDS_UPDATE(460)
}
