/*
 * Shows one photo of a passed material full screen, picked by the "pos" extra, and closes on a
 * tap.
 */
package com.dormeza.talsazo.ui.preview

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.StudioMaterial
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.imagetool.util.getTempImgSavedDir

/** One result full screen; a tap closes it. */
class SingleImagePreviewActivity : BaseLayoutActivity(R.layout.activity_single_preview) {
    override fun create() {
        val material = intent.getParcelableExtra<StudioMaterial>("preview_photo")
        // A missing material or photo list, or an out-of-range position, gives null. Nothing is
        // then loaded, but a tap still closes the screen.
        val photo = material?.photos?.getOrNull(intent.getIntExtra("pos", 0))
        val image = findViewById<ImageView>(R.id.iv_asp_img)
        photo?.let { Glide.with(this).load("${getTempImgSavedDir()?.absolutePath}/${it.fileName}").into(image) }
        image.setOnClickListener { finish() }
    }
}
