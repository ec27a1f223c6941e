/*
 * Holds a user's account and profile values as mutable properties, each starting as an empty
 * string or 0.
 */
package com.garvidor.ai.Zhilin.bean

class UserInfoBean() {
var account: String = ""
var identity_type = 0
var type_name: String = ""
var uid = 0
var user_avatar = 0
var user_avatar_rcn: String = ""
var user_name: String = ""
var user_number: String = ""
var user_email = ""
var xftoken: String = ""
var encryptCode: String = ""
var employeeNumber: String = ""
var login_free_secret: String = ""

/**
 * Sets only the first eight fields; email, xftoken, encryptCode, employeeNumber and
 * login_free_secret stay empty until assigned.
 */
constructor(
    account: String,
    identity_type: Int,
    type_name: String,
    uid: Int,
    user_avatar: Int,
    user_avatar_rcn: String,
    user_name: String,
    user_number: String
) : this() {
    this.account = account
    this.identity_type = identity_type
    this.type_name = type_name
    this.uid = uid
    this.user_avatar = user_avatar
    this.user_avatar_rcn = user_avatar_rcn
    this.user_name = user_name
    this.user_number = user_number
}
}
