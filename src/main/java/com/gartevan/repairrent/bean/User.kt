/*
 * Holds one user's profile and account fields, each a nullable String defaulting to null, so any
 * subset can be set.
 */
package com.gartevan.repairrent.bean

/**
 * All properties are mutable vars, so equals and hashCode results change when a field is
 * reassigned.
 */
data class User(var sex: String? = null, var location: String? = null, var weiboid: String? = null,
                var unionid: String? = null, var photoMain: String? = null, var password: String? = null,
                var ip: String? = null, var qqid: String? = null, var id: String? = null, var nick: String? = null,
                var email: String? = null, var aliid: String? = null, var openid: String? = null,
                var unionNick: String? = null, var mobile: String? = null)
