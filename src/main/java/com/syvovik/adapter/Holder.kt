/*
 * Holds the child views of one language row, so the adapter can set the text, check mark, divider
 * and click handling without looking them up again.
 */
package com.syvovik.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvovik.queqcounter.R

class Holder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup uses !!, so a row layout missing any of these ids throws when the holder is
     * built.
     */
    val item: TextView = view.findViewById<TextView>(R.id.textLangName)!!
    val iconCheck: ImageView = view.findViewById<ImageView>(R.id.checkLanguage)!!
    val viewLine: View = view.findViewById<View>(R.id.viewLine)!!
    val lineLang: ConstraintLayout=view.findViewById<ConstraintLayout>(R.id.lineLanguage)!!
}
