/*
 * Holds a login result mapped by Gson; the no-argument constructor gives keys missing from the
 * JSON empty, zero or false defaults.
 */
package com.garvidor.ai.Zhilin.ui.bean

import com.google.gson.annotations.SerializedName
import com.garvidor.ai.Zhilin.bean.UserInfoBean

class LoginSuccessBean {
    var token = ""

    @SerializedName("user_info")
    var userInfo: UserInfoBean = UserInfoBean()

    var identity = ""

    var xftoken = ""

    var encryptCode = ""

    var isLogin = false

    var expire = 0L

    var uid = 0

    constructor()
    /**
     * Direct construction leaves xftoken and encryptCode at their empty defaults.
     */
    constructor(token: String, userInfo: UserInfoBean, expire: Long, uid: Int, isLogin: Boolean, identity: String) {
        this.token = token
        this.userInfo = userInfo
        this.isLogin = isLogin
        this.expire = expire
        this.uid = uid
        this.identity = identity
    }
}
