/*
 * Binds a list of languages to RecyclerView rows and highlights the row whose code equals
 * GlobalVar's current language code. Tapping a row stores that row's code and name in GlobalVar
 * first, then invokes the constructor callback, so the callback sees the new values.
 */
package com.syvovik.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvovik.models.M_ListLanguage
import com.syvovik.queqcounter.R
import com.syvovik.services.GlobalVar

class LanguageAdapter(private val context: Context, private var dataLanguage: List<M_ListLanguage>,private val onClickListener: () -> Unit ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language,parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return dataLanguage.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).item.text = dataLanguage[position].language_name

        // Only the final row hides its divider. With 3 items, position 2 hides it and positions 0
        // and 1 show it. The else branch is needed because recycled views may still hold GONE.
        if(position==dataLanguage.size-1){
            holder.viewLine.visibility=View.GONE
        }else{
            holder.viewLine.visibility=View.VISIBLE
        }

        // Both branches set the colour and the icon, so a recycled view never keeps an earlier
        // row's highlight.
        if(GlobalVar.getLanguageCode() == dataLanguage[position].language_code){
            holder.item.setTextColor(context.resources.getColor(R.color.green))
            holder.iconCheck.visibility=View.VISIBLE
            Log.d("sharedPref",dataLanguage[position].language_code)
        }
        else
        {
            holder.item.setTextColor(context.resources.getColor(R.color.colorBlack))
            holder.iconCheck.visibility=View.GONE
        }



        holder.lineLang.setOnClickListener {
            GlobalVar.setLanguageCode(dataLanguage[position].language_code)
            GlobalVar.setLanguageName(dataLanguage[position].language_name)
            onClickListener.invoke()

        }

    }

}
