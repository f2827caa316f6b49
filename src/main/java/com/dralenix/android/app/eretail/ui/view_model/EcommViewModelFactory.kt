package com.dralenix.android.app.eretail.ui.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for instantiating the view model.
 *
 * Each request creates a new instance of the requested class through its
 * constructor that takes the [ViewModelDependencies].
 */
class EcommViewModelFactory(
    private val viewModelDependencies: ViewModelDependencies
) : ViewModelProvider.Factory {
    override fun <VMT : ViewModel> create(modelClass: Class<VMT>): VMT {
        // Reflection needs a public constructor taking exactly ViewModelDependencies, or
        // getConstructor throws NoSuchMethodException.
        return modelClass
            .getConstructor(ViewModelDependencies::class.java)
            .newInstance(viewModelDependencies)
    }
}
