/*
 * Exposes the Retrofit-backed ApiService to dependency injection consumers.
 */
package com.gartevan.repairrent.di.component

import com.gartevan.repairrent.api.ApiService

interface HttpServiceComponent {
    fun getHttpService() : ApiService
}
