package com.gartevan.repairrent

import com.gartevan.repairrent.util.UserSession
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    @Test fun signInWithLoggedSmsCodeKeepsUser() {
        TestEnv.signIn("13800000001")
        assertEquals("13800000001", UserSession.currentUser()!!.mobile)
    }
}
