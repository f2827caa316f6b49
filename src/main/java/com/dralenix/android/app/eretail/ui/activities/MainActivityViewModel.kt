/*
 * Exposes the base view model's repository and wraps two calls: createSession forwards false and
 * an empty callback to the base createSession, and saveSharePreferencesData has the repository
 * store its shared-preferences data.
 */
package com.dralenix.android.app.eretail.ui.activities

import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * View model of the two activities: the session they start and retry, and what they save on pause.
 */
class MainActivityViewModel(dependencies: ViewModelDependencies) : EcommViewModel(dependencies) {

    val repo: Repository get() = mRepo

    fun createSession() = createSession(false) {}

    fun saveSharePreferencesData() = mRepo.storeSharedPreferencesData()
}
