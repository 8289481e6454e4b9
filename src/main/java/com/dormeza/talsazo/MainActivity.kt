/*
 * Builds the home screen at runtime: one entry row per tool from ToolConfig, then fixed rows for
 * settings, contact, VIP, sharing, about and the two web pages. Tapping a tool opens the photo
 * picker and, when the pick ends, opens that tool on the chosen photos as a StudioMaterial. On
 * create, if the privacy flag is not stored, it shows the consent dialog, whose callback stores
 * the flag and starts the SDKs.
 */
package com.dormeza.talsazo

import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.share.ShareHelper
import app.util.getLocalBoolean
import app.util.putLocalBoolean
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.model.StudioMaterial
import com.dormeza.talsazo.ui.tools.ToolItemModel
import com.dormeza.talsazo.util.openToolMaterial
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.picker.PicSelectActivity
import com.solraren.imagetool.picker.PickerConfig
import com.dormeza.talsazo.ui.me.ConnectUsActivity
import com.dormeza.talsazo.ui.me.about.AboutUsActivity
import com.dormeza.talsazo.ui.me.setting.PictureQualityActivity
import com.dormeza.talsazo.ui.vip.HomeVipActivity
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.dialog.MyAlertDialog
import com.solraren.frame.util.getPrivacyWebUrl
import com.solraren.frame.util.getUserWebUrl
import com.solraren.frame.util.startWebPage

/**
 * The home screen: the tools of [ToolConfig], then the entries to the screens that nothing else
 * starts. On the first start it asks for consent to the privacy terms and stores the answer.
 */
class MainActivity : BaseLayoutActivity(R.layout.activity_main) {

    override fun create() {
        val tools = findViewById<LinearLayout>(R.id.ll_am_tools)
        // Rows appear in the order of ToolConfig's list, and each click captures its own tool.
        ToolConfig.instance.tools.forEach { tool ->
            addEntry(tools, tool.title) { pickPhotosFor(tool) }
        }
        val entries = findViewById<LinearLayout>(R.id.ll_am_entries)
        addEntry(entries, getString(R.string.setting_picture_quality)) { startActivity(Intent(this, PictureQualityActivity::class.java)) }
        addEntry(entries, getString(R.string.me_connect_us)) { startActivity(Intent(this, ConnectUsActivity::class.java)) }
        addEntry(entries, getString(R.string.vip_title)) { startActivity(Intent(this, HomeVipActivity::class.java)) }
        addEntry(entries, getString(R.string.me_invite)) { ShareHelper.share(this) }
        addEntry(entries, getString(R.string.me_about_us)) { startActivity(Intent(this, AboutUsActivity::class.java)) }
        addEntry(entries, getString(R.string.user_agreement)) { startWebPage(getUserWebUrl()) }
        addEntry(entries, getString(R.string.privacy_policy)) { startWebPage(getPrivacyWebUrl()) }

        // The flag is written only in the dialog's callback, so until that runs the dialog is
        // shown on every create.
        if (!getLocalBoolean("bf_sp_user_privacy")) {
            MyAlertDialog(this, getString(R.string.privacy_title), getString(R.string.privacy_content)) {
                putLocalBoolean("bf_sp_user_privacy", true)
                (application as MyApplication).startSdks()
            }.show()
        }
    }

    /** Picks one photo or several, then opens the tool on them. */
    private fun pickPhotosFor(tool: ToolItemModel) {
        // PickerConfig is shared static state, so multi-select and the listener are set again
        // before every pick.
        PickerConfig.setMultiSelect(true)
        // Each pick replaces the listener, so the finished selection goes to the tool tapped last.
        PickerConfig.mSelectFinishedListener = object : PickerConfig.SelectFinishedListener {
            override fun onSelectFinished(photoItem: ArrayList<PhotoItem>) {
                openToolMaterial(this@MainActivity, StudioMaterial(tool.title, tool.type, photoItem))
            }
        }
        startActivity(Intent(this, PicSelectActivity::class.java))
    }

    private fun addEntry(parent: LinearLayout, title: String, onClick: () -> Unit) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; the cast needs the layout's root to be a TextView.
        val item = LayoutInflater.from(this).inflate(R.layout.item_main_entry, parent, false) as TextView
        item.text = title
        item.setOnClickListener { onClick() }
        parent.addView(item)
    }
}
