/*
 * Shows a non-cancelable environment-check dialog that plays a frame-ranged animation and updates
 * its tip text as change reports progress. A safe or high-risk status queues a result animation
 * for when the current segment ends and schedules dismissal 2200 ms later through a main-looper
 * Handler. The Handler is created in onCreate and cleared in onDestroyView, and change relies on
 * the view existing.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.oplus.anim.EffectiveAnimationView
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean
import com.platform.usercenter.sdk.verifysystembasic.widget.VerifySysSuitableFontTextView
import com.platform.usercenter.tools.log.UCLogUtil

/**
 * Description : 环境检测Fragment，检测中到检测结果ui，不传递数据
 */
class VerifySysCheckEnvFragment : DialogFragment(), IRefreshStatus {
    companion object {
        const val TITLE = "title"
        const val IS_CANCEL: String = "isCancel"
        val TAG : String = VerifySysCheckEnvFragment::class.java.simpleName

        fun newInstance(title: Int): VerifySysCheckEnvFragment {
            val args = Bundle()
            val fragment = VerifySysCheckEnvFragment()
            args.putInt(TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * lateinit and set in onCreate, so change and onDestroyView depend on onCreate having run
     * first.
     */
    private lateinit var mHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog theme with no title bar; it is set in onCreate so it applies before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.verify_sys_dialog)
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.verify_sys_fragment_dialog_check_env, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside touches do not close the dialog; the scheduled mRunnable dismisses it.
        isCancelable = false
        // Two range-and-play pairs run back to back in the same call, so the range left set on the
        // view is 15 to 74, played once without looping.
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.setMinAndMaxFrame(0, 14)
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.loop(false)
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.playAnimation()
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.setMinAndMaxFrame(15, 74)
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.loop(false)
        requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.playAnimation()
    }

    /**
     * The isAdded check turns a late run after removal into a no-op; dismissAllowingStateLoss lets
     * it run even after state has been saved.
     */
    private val mRunnable: Runnable = Runnable {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun change(status: VerifySysProgressBean) {
        if (!isAdded) {
            return
        }

        // status.tip is a string resource id; it sets the shown text and picks the branch below,
        // and other ids only change the text.
        requireView().findViewById<VerifySysSuitableFontTextView>(R.id.verify_sys_tv_tip)?.text =
                getString(status.tip)

        when (status.tip) {
            R.string.verify_sys_check_env_str -> {
                // 检测环境中
                UCLogUtil.i(TAG, "VerifySysEnvCheck")
            }

            // 环境安全
            R.string.verify_sys_check_env_safe_str -> {
                // Waits for the segment now playing to end before playing the safe-result frames
                // 75 to 128.
                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)?.addAnimatorListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // The listener removes itself first, so the end of the next
                                // segment does not trigger it again.
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.removeAllAnimatorListeners()
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.setMinAndMaxFrame(75, 128)
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.loop(false)
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.playAnimation()
                            }
                        })
                // Dismissal fires 2200 ms after the status arrives, whether or not the animation
                // has finished.
                mHandler.postDelayed(mRunnable, 2200)
            }

            // 设备高风险
            R.string.verify_sys_check_env_high_risk_str -> {
                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)?.addAnimatorListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.removeAllAnimatorListeners()
                                // The danger animation file is loaded before frames 75 to 145 are
                                // chosen, so those frames come from that file.
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.setAnimation("verify_sys_env_danger.json")
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.setMinAndMaxFrame(75, 145)
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.loop(false)
                                requireView().findViewById<EffectiveAnimationView>(R.id.check_animation_view)!!.playAnimation()
                            }
                        })
                mHandler.postDelayed(mRunnable, 2200)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending dismiss runnable so it cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

}
