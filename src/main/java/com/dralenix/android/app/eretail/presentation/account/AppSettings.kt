/*
 * Builds the Compose account screen whose rows open system settings pages for location,
 * notifications and this app's details, plus a debug card that forwards taps to the account view
 * model. AppSettings sends every back action, from the system back gesture or the toolbar, to
 * viewModel.hideAppSettings, so the view model decides whether the screen stays visible. The
 * location and notification rows are gated by tenant feature flags, while the camera row always
 * appears. Each row's click builds an Intent and starts it with the Context read from the
 * composition. DebugMenu takes a nullable model and calls it through safe calls, so with null its
 * taps reach no model method.
 */
package com.dralenix.android.app.eretail.presentation.account

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_HISTORY
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun AppSettings(viewModel: AccountViewModel) {
    // While this composable is in the composition, system back goes to hideAppSettings instead of
    // the default back dispatch, matching the toolbar's onPop so both exits behave the same.
    BackHandler(enabled = true) { viewModel.hideAppSettings() }

    // LocalContext can only be read in composable scope, so the context is captured here and
    // reused inside the plain onClick lambdas below, which could not read it themselves.
    val context = LocalContext.current
    Surface() {
        Column(
            modifier = Modifier
                .background(color = Colors.background_tertiary)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The toolbar sits outside the scrolling column, so it stays fixed at the top while
            // the rows scroll beneath it.
            ERetailToolbar(
                title = stringResource(R.string.app_settings),
                onPop = { viewModel.hideAppSettings() }
            )

            // The scroll state comes from persistedScrollState with the view model passed in,
            // rather than being created locally in this composable.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(persistedScrollState(viewModel)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Padding comes before background in the modifier chain, so the 16dp margin lies
                // outside the rounded card and the card colour fills only the inset area.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .background(
                            shape = RoundedCornerShape(8.dp),
                            color = MaterialTheme.colors.background
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The row and the divider after it share one flag check, so turning the
                    // feature off removes both and leaves no stray divider.
                    if (TenantFeaturesImpl.CONFIGURABLE_LOCATION_PROVISIONS)
                    {
                        // ACTION_LOCATION_SOURCE_SETTINGS opens the device-wide location settings;
                        // unlike the other two rows, no flags are added to this intent.
                        ColumnListItem(
                            stringId = R.string.app_settings_location,
                            drawableId = R.drawable.ic_location_arrow_vd,
                            subString = R.string.app_settings_location_description,
                            onClick = {
                                val intentAction = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                context.startActivity(Intent(intentAction))
                            }
                        )
                        Divider(1)
                    }

                    if (TenantFeaturesImpl.SUPPORTED_FEATURE_PUSH_NOTIFICATIONS)
                    {
                        // The notification intent names this app in three extras: the standard
                        // android.provider.extra.APP_PACKAGE key, plus the plain app_package and
                        // app_uid keys carrying the package name and the uid from applicationInfo,
                        // for settings screens that read those keys. FLAG_ACTIVITY_NEW_TASK starts
                        // the settings activity in its own task.
                        ColumnListItem(
                            stringId = R.string.app_settings_notifications,
                            drawableId = R.drawable.ic_notifications_vd,
                            subString = R.string.app_settings_notifications_description,
                            onClick = {
                                // Call the intent for push notifications
                                val intent = Intent()
                                intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                                intent.putExtra("app_package", context.packageName)
                                intent.putExtra("app_uid", context.applicationInfo.uid)
                                intent.putExtra(
                                    "android.provider.extra.APP_PACKAGE",
                                    context.packageName
                                )

                                context.startActivity(intent)
                            }
                        )
                        Divider(1)
                    }

                    // This row has no feature check and opens the app details page for this
                    // package. Uri.fromParts("package", packageName, null) yields a URI of the
                    // form package:<packageName>. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
                    // settings activity out of the back stack and the recents list once the user
                    // leaves it. The toast is queued right after startActivity returns, so it
                    // appears while the settings page is opening.
                    ColumnListItem(
                        stringId = R.string.app_settings_camera,
                        drawableId = R.drawable.ic_camera_vd,
                        subString = R.string.app_settings_camera_description,
                        onClick = {
                            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", context.packageName, null)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            context.startActivity(intent)
                            Toast.makeText(context, context.getString(R.string.app_settings_camera_toast), Toast.LENGTH_SHORT).show()
                        }
                    )

                }
            }
        }
    }
}

/**
 * Each entry is a padded, clickable Text label with a divider after it. The nullable model lets
 * callers pass null, in which case every tap that uses the model does nothing.
 */
@Composable
fun DebugMenu(model: AccountViewModel?) {
        // The outer column only adds padding, and the inner column draws the rounded card, giving
        // the same card look as the AppSettings list.
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "DEBUG",
                style = primaryMediumText(
                    fontSize = 15.sp,
                    color = Colors.content_secondary
                ),
                modifier = Modifier.padding(start = 10.dp, top = 15.dp, end = 0.dp, bottom = 5.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colors.background
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A tap calls breakAuth on the model only when a model was given.
                Text(
                    text = "Invalidate Auth Token",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            model?.breakAuth()
                        }
                )
                Divider(1)
                // The context is read inside this Column's composable scope because the click
                // lambda below cannot read LocalContext itself.
                val context = LocalContext.current
                Text(
                    text = "Exp Auth Token Date",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            Toast.makeText(context, "does nothing", Toast.LENGTH_SHORT)
                                .show()
                            model?.expireAuth()
                        }
                )
                Divider(1)
                // A tap forwards to breakRefresh when a model is present.
                Text(
                    text = "Invalidate Refresh Token",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            model?.breakRefresh()
                        }
                )
                Divider(1)
                // A tap forwards to breakSession when a model is present.
                Text(
                    text = "Invalidate Session Id",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            model?.breakSession()
                        }
                )
                Divider(1)
                Text(
                    text = "Crash App",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            Log.d("Debug menu", " oops")
                        }
                )
                Divider(1)
                // A tap forwards to deleteTokens when a model is present.
                Text(
                    text = "Delete Auth Tokens",
                    style = primaryMediumText(15.sp),
                    modifier = Modifier
                        .padding(15.dp)
                        .clickable {
                            model?.deleteTokens()
                        }
                )
            }
        }
}

@Preview
@Composable
fun DebugPreview() {

    ERetailTheme{

    }
}
