/*
 * On first creation only, adds PlantInfoFragment to the content view; after recreation the
 * restored fragment is kept instead of a second copy.
 */
package com.evtera.scanner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the plant care list.
 */
class PlantAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PlantInfoFragment()).commit()
        }
    }
}
