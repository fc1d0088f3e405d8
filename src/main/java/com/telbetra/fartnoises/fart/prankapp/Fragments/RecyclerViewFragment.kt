/*
 * Builds a plain vertical RecyclerView in code and feeds its FartAdapter from items(), which
 * subclasses override to read another activity's list. The adapter is kept in a field so that
 * onDestroyView can release its MediaPlayer, which stops any sound when the view goes away.
 */
package com.telbetra.fartnoises.fart.prankapp.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telbetra.fartnoises.fart.prankapp.Ui.AllSoundsMain

/**
 * Lists AllSoundsMain's recyclerViewItems.
 */
open class RecyclerViewFragment : Fragment() {
    private var adapter: FartAdapter? = null

    /**
     * requireActivity throws if the fragment is detached, and the cast throws under any host other
     * than AllSoundsMain.
     */
    open fun items(): List<Any> = (requireActivity() as AllSoundsMain).recyclerViewItems

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = FartAdapter(items())
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onDestroyView() {
        adapter!!.releasePlayer()
        super.onDestroyView()
    }
}
