package com.privetia.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of the given fragments; ids follow the fragment instances, so a rebuilt list gets fresh pages. */
class Fragment2StateAdapter(activity: FragmentActivity?, private val fragments: MutableList<Fragment>) :
    FragmentStateAdapter(activity!!) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemId(position: Int) = System.identityHashCode(fragments[position]).toLong()

    override fun containsItem(itemId: Long) = fragments.any { System.identityHashCode(it).toLong() == itemId }
}
