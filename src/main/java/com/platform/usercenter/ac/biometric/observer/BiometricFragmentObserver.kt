/*
 * Supplies BiometricObserver with a BiometricPrompt hosted by a Fragment; the shared prompt and
 * cipher logic stays in the base class.
 */
package com.platform.usercenter.ac.biometric.observer

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment

import com.platform.usercenter.basic.core.mvvm.AppExecutors

/**
 * requireContext() throws if the fragment is not attached, so construct this only after
 * attachment.
 */
class BiometricFragmentObserver(private val targetFragment: Fragment, keyName: String) : BiometricObserver(targetFragment.requireContext(), keyName)
{
    override fun getBiometricPrompt(authCallback: BiometricPrompt.AuthenticationCallback): BiometricPrompt
    {
        // Callbacks run on the disk IO executor, not the main thread.
        return BiometricPrompt(targetFragment, AppExecutors.getInstance().diskIO(), authCallback)
    }
}
