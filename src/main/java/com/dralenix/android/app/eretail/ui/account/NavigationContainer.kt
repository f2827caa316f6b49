package com.dralenix.android.app.eretail.ui.account

import android.os.Bundle

/**
 * A destination held while sign-in runs; AccountFragment navigates to it once sign-in succeeds.
 */
class NavigationContainer(val destination: Int, val bundle: Bundle?)

/**
 * A secondary-process route held while sign-in runs.
 */
class NavigationContainerIntent(val route: Int)
