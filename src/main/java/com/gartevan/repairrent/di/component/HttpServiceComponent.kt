package com.gartevan.repairrent.di.component

import com.gartevan.repairrent.http.IHttpService

interface HttpServiceComponent {
    fun getHttpService() : IHttpService
}
