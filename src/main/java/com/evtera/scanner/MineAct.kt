/*
 * Hosts MineFragment in fragment_container, the id it also reports as its context view. The
 * fragment is added only on first creation; a recreated activity gets it back from the fragment
 * manager.
 */
package com.evtera.scanner

import android.os.Bundle
import com.evtera.scanner.v2.base.BaseFragmentActivity
import com.evtera.scanner.v2.fragment.MineFragment

/**
 * Hosts the settings page as its root fragment.
 */
class MineAct : BaseFragmentActivity() {
    override fun getContextViewId(): Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(contextViewId, MineFragment()).commit()
        }
    }
}
