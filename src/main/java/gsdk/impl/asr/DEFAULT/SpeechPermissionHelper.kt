/*
 * Checks runtime permissions and, when any are missing, starts a proxy activity to request them.
 * The outcome comes back through a ResultReceiver that forwards it to the caller's callback. The
 * callback gets 0 and null on success, or the failing result and the permission name.
 */
package gsdk.impl.asr.DEFAULT

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.asr.ProxyPermissionActivity

import timber.log.Timber

object SpeechPermissionHelper {

  /**
   * When every permission is already held, the callback runs at once; otherwise it runs later on
   * the main looper's handler.
   */
  fun requestPermissions(activity: Activity, permissions: Array<String>, callback: (Int, String?) -> Unit) {
    if(PermissionUtil.hasPermissions(activity, permissions)) {
      callback(0, null)
    } else {
      Timber.tag("SpeechRecognitionService").v("VoiceMessage: perpare to request permission.")
      val intent = Intent(activity, ProxyPermissionActivity::class.java)
      val resultReceiver = PermissionResultReceiver(permissions, callback)
      intent.putExtra("permissions", permissions)
      intent.putExtra("result_receiver", resultReceiver)
      activity.startActivity(intent)
    }
  }

  private class PermissionResultReceiver(private val permissions: Array<String>, private val callback: (Int, String?) -> Unit) : ResultReceiver(Handler(Looper.getMainLooper())) {

    /**
     * Results with any other code are dropped, so the callback never fires for them. Permissions
     * are checked in array order, and the first nonzero entry is reported. A permission missing
     * from the bundle reads as 0 and counts as granted.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {

      // result code sent back by ProxyPermissionActivity
      if (resultCode == 10011) {
        for (permission in permissions) {
          val result = resultData.getInt(permission)
          if (result != 0) {
            Timber.tag("SpeechRecognitionService").v("VoiceMessage: doesn't grant ${permission} permission")
            callback(result, permission)
            return
          }
        }
        callback(0, null)
      }
    }
  }
}
