package com.melnono.flexylik.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.melnono.flexylik.R

object DialogUtils {

    /**
     * Tells the user that the server no longer accepts this version (HTTP 426). The dialog needs
     * an activity: the one in front, else the given context if it is one; without either nothing
     * is shown. It can't be cancelled; its one button opens the app's store page.
     */
    fun showUpgradeRequiredDialog(context: Context) {
        val activity = GlobalContextProvider.getActivity() ?: context as? Activity ?: return
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required_message)
                .setCancelable(false)
                .setPositiveButton(R.string.download_latest_version) { _, _ ->
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                        )
                    )
                }
                .show()
        }
    }
}
