/*
 * Runs the launch screen. onCreate asks the SDK for the agreement dialog, and a refusal (code 4)
 * finishes the activity and then ends the process in onDestroy. Any other result posts a chain of
 * messages to a main-thread handler: the SDK welcome hook runs first, then an optional SDK
 * permission request, then a 1.5 s fade-in of a welcome image. When the fade ends, or when no
 * image is found, the activity starts the game screen through an implicit intent and finishes
 * itself. Consecutive steps are spaced with 400 ms delays.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.ResUtils
import cn.yyxx.support.permission.PermissionKit
import kotlin.system.exitProcess

/**
 * 欢迎页
 */
class WelcomeActivity : Activity() {

    /**
     * Message codes for the handler; each one maps to one step of the launch chain.
     */
    companion object {
        private const val GO_INVOKE_IWELCOME = 1000
        private const val GO_INIT = 1001
        private const val GO_GAME_ACTIVITY = 1002
        private const val GO_LABS_GAME_ACTIVITY = 1003
    }

    private var isForceExit = false
    private var isGrantedAgreement = false
    /**
     * While this is true, requestPermission never asks the SDK for permissions and goes straight
     * to the fade-in step.
     */
    private var skipPermission = true

    /**
     * The handler is bound to the main looper, so SDK callbacks arriving on any thread still run
     * each step on the UI thread. It is created on first use.
     */
    private val handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    GO_INVOKE_IWELCOME -> goInvokeIWelcome()
                    GO_INIT -> goInit()
                    GO_GAME_ACTIVITY -> goGameActivity()
                    GO_LABS_GAME_ACTIVITY -> goLabsGameActivity()
                }
            }
        }
    }

    fun goGameActivity() {
        // The game screen is found by an intent action equal to the package name, e.g.
        // "com.example.game". If no activity declares that action, startActivity throws
        // ActivityNotFoundException.
        val action = packageName
        Logger.i("goGameActivity -> action = $action")
        this.startActivity(Intent(action))
        this.finish()
    }

    fun goLabsGameActivity() {
        // For package "com.example.game" the action becomes "com.example.game-labs-game".
        val action = "$packageName-labs-game"
        Logger.i("goLabsGameActivity -> action = $action")
        this.startActivity(Intent(action))
        this.finish()
    }

    fun goInvokeIWelcome() {
        // Code 0 from the welcome hook leads to the permission step. Any other code skips it and
        // sends the fade-in message after 400 ms.
        QSGameSdk.instance.initWelcomeActivity(this) { code, _ ->
            if (code == 0 && isGrantedAgreement) {
                requestPermission()
            } else {
                handler.sendEmptyMessageDelayed(GO_INIT, 400)
            }
        }
    }

    fun goInit() {
        val aa = AlphaAnimation(0.3f, 1.0f)
        aa.duration = 1500
        aa.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                handler.sendEmptyMessage(GO_GAME_ACTIVITY)
            }
        })
        setView(aa)
    }

    private fun requestPermission() {
        if (skipPermission) {
            handler.sendEmptyMessageDelayed(GO_INIT, 400)
        } else {
            PermissionKit.enablePermissionDialog = false
            QSGameSdk.instance.requestSdkPermission(
                this
            ) { code, _ ->
                if (code == 1) {
                    handler.sendEmptyMessageDelayed(GO_INIT, 400)
                }
            }
        }
    }

    private fun setView(animation: Animation) {
        // Landscape orientation picks the drawable name with the _land suffix; other orientations
        // use the plain name.
        val id =
            ResUtils.getResId(
                this,
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    "qsgame_welcome_land" else "qsgame_welcome", "drawable"
            )
        // 没有欢迎图时直接进入游戏
        if (id == 0) {
            handler.sendEmptyMessage(GO_GAME_ACTIVITY)
            return
        }
        val linearLayout = LinearLayout(this)
        linearLayout.setBackgroundResource(id)
        // The game is launched only by this animation's end listener, so the fade has to finish
        // for the chain to continue.
        linearLayout.animation = animation
        setContentView(linearLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QSGameSdk.instance.callAgreementDialog(this, object : ICallback {
            override fun onResult(code: Int, result: String) {
                Logger.d("callAgreementDialog onResult, code: $code, result:$result")
                // Code 4 is the refusal path. Setting isForceExit makes onDestroy end the whole
                // process after finish.
                if (code == 4) {
                    isForceExit = true
                    finish()
                } else {
                    isGrantedAgreement = true
                    handler.sendEmptyMessage(GO_INVOKE_IWELCOME)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The process exits only after a refusal. The normal hand-off to the game finishes this
        // activity but leaves the process running.
        if (isForceExit) {
            exitProcess(0)
        }
    }
}
