/*
 * Supplies BiometricObserver with a BiometricPrompt hosted by a FragmentActivity, so the activity
 * owns the prompt's lifecycle.
 */
package com.platform.usercenter.ac.biometric.observer

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

import com.platform.usercenter.basic.core.mvvm.AppExecutors

class BiometricFragmentActivityObserver(private val targetActivity: FragmentActivity, keyName: String) : BiometricObserver(targetActivity, keyName)
{
    override fun getBiometricPrompt(authCallback: BiometricPrompt.AuthenticationCallback): BiometricPrompt
    {
        // Authentication callbacks run on the disk IO executor rather than the main thread.
        return BiometricPrompt(targetActivity, AppExecutors.getInstance().diskIO(), authCallback)
    }
}
