/*
 * Builds the account screen in Jetpack Compose from an AccountViewModel and an AccountActions
 * object. AccountScreen draws a close toolbar, then passes the view model's state to
 * LoadingAndMessageWrapper, which hosts AccountContent. AccountContent chooses between two
 * layouts. When the app is online and no update is pending, it stacks the sign-in or loyalty-card
 * header, social icons, account rows, footer links, app rows and log-out. Otherwise it shows the
 * card (only if linked and named) above an offline or update panel. Taps leave these composables
 * through AccountActions or view model calls, and each layout ends with the version label.
 */
package com.dralenix.android.app.eretail.presentation.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.accountBarCodeStyle
import com.dralenix.android.app.eretail.presentation.accountSocialHeader
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.signInHeader
import com.dralenix.android.app.eretail.presentation.signInSubHeader
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.account.AccountItem
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import java.util.Locale
import org.koin.androidx.compose.koinViewModel

@Composable
fun AccountScreen(actions: AccountActions, viewModel: AccountViewModel = koinViewModel()) {
    Column {
        // The title includes the user's name only when the view model has one; otherwise the plain
        // title string is used.
        val title = if ( viewModel.name.value != null ) {
            // The property is read twice, so Kotlin cannot smart-cast it; the elvis fallback
            // satisfies the type even though the branch already checked for null.
            stringResource(R.string.account_toolbar_title_with_name, viewModel.name.value ?: "")
        } else {
            stringResource(R.string.account_toolbar_title)
        }
        ERetailCloseToolbar(title = title, onPop = { actions.finishActivity() })
        // The wrapper gets the update flag as well as the state, so it can show its own message
        // instead of, or alongside, the content.
        LoadingAndMessageWrapper(viewModel.state.value, actions, viewModel.shouldPromptUpdate){
            AccountContent(actions, viewModel)
        }
    }
}


@Composable
fun AccountContent(actions: AccountActions, viewModel: AccountViewModel = koinViewModel()) {
    // This Box paints the secondary background over the full available size, and the scrolling
    // Column below draws on top of it; both are emitted into whatever layout hosts AccountContent.
    Box(modifier = Modifier
        .background(Colors.background_secondary)
        .fillMaxSize()
    )
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
    ) {
        // The full menu needs both conditions: online and no update prompt. If either fails, the
        // else branch shows the reduced offline/update view.
        if(!viewModel.isOffline && !viewModel.shouldPromptUpdate) {
            val isLinked = viewModel.isLinked

            MainHeader(isAuth = isLinked, viewModel, actions)
            // Social icons appear only when the navigation module and its socialMedia entry are
            // both present; a null label is passed on so SocialMediaIcons falls back to its
            // default title.
            viewModel.navigationModule.value?.socialMedia?.let {
                SocialMediaIcons(socials = it.items, it.label, actions = actions)
            }
            // The account rows are rebuilt on every composition from the linked flag, the actions
            // and the current Android context.
            AccountItems(accountItems = AccountItem.getAccountItems(viewModel.isLinked, actions, LocalContext.current))
            viewModel.navigationModule.value?.footerTableItems?.let {
                FooterItems(items = it, actions = actions)
            }
            AppItems(viewModel = viewModel, actions = actions)
            LogOut(viewModel)
        }else {
            // In the reduced view the loyalty card is shown only if the account is linked and a
            // name is known.
            if( viewModel.isLinked && viewModel.name.value != null ) LoggedInView(viewModel, actions)
            OfflineView(viewModel = viewModel, actions = actions)
        }
        VersionText()
    }
}

@Composable
fun MainHeader(isAuth: Boolean, viewModel: AccountViewModel, actions: AccountActions) {
    // Linked users see their loyalty card; everyone else gets the sign-in prompt, which routes to
    // actions.signIn.
    if(isAuth) LoggedInView(viewModel, actions) else SignInOrRegister(onClick = {actions.signIn()})
}

@Composable
fun SignInOrRegister(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
            .padding(16.dp)
    ) {

        Image(
            painter = painterResource(id = R.drawable.ic_account_big_vd),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(16.dp)
        )
        Text(
            text = stringResource(R.string.account_sign_in_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.signInHeader()
        )
        Text(
            text = stringResource(R.string.account_sign_in_message),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 16.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.signInSubHeader()
        )
        // The same tag is set both as a test tag and in semantics with testTagsAsResourceId, so UI
        // tests can find the button by resource id as well as by Compose tag.
        val btnSignInRegister = "btn_sign_in_register"
        // Clickable comes first in the modifier chain, so the whole box including its border
        // responds to taps; the final 2dp padding only insets the content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = { onClick() })
                .background(
                    color = MaterialTheme.colors.primary,
                    RoundedCornerShape(4.dp)
                )
                .border(1.dp, MaterialTheme.colors.onBackground, RoundedCornerShape(4.dp))
                .testTag(btnSignInRegister)
                .semantics {
                    testTag = btnSignInRegister
                    testTagsAsResourceId = true
                    contentDescription = "Button"
                }
                .padding(2.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.account_sign_in),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center
            )
            // Aligned CenterEnd inside the Box, the external-link icon overlays the right edge;
            // the text's 24dp horizontal padding keeps it from running under the icon.
            Image(
                painter = painterResource(id = R.drawable.ic_external_link_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
            )
        }
    }
}

@Composable
fun LoggedInView(viewModel: AccountViewModel, actions: AccountActions) {
    // Nothing at all is drawn when the barcode number is blank, whether or not the user is linked.
    if(viewModel.barcodeNumber.isNotBlank()) {
        var modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
            .padding(8.dp)
        // The card opens the barcode screen only when the SHOW_ACCOUNT_BARCODE flag is on;
        // otherwise it is a static card.
        if (TenantFeaturesImpl.SHOW_ACCOUNT_BARCODE) {
            modifier = modifier.clickable(onClick = { actions.goToBarcode(viewModel.barcodeNumber) })
        }
        Column(
            modifier = modifier
        ) {
            Row {
                Image(
                    painter = painterResource(id = R.drawable.ic_logo_white_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(70.dp, 50.dp)
                        .background(
                            color = Colors.background_brand,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(4.dp)
                )
                // The label column appears if either flag is on, but the number itself only with
                // SHOW_LOYALTY_CARD_NUMBER. With just SHOW_ACCOUNT_BARCODE, the label shows
                // without a number.
                if (TenantFeaturesImpl.SHOW_LOYALTY_CARD_NUMBER || TenantFeaturesImpl.SHOW_ACCOUNT_BARCODE) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterVertically)
                    ) {
                        Text(
                            text = stringResource(R.string.account_loyalty_card_number),
                            modifier = Modifier.fillMaxWidth(),
                            color = Colors.content_secondary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.h5
                        )
                        if (TenantFeaturesImpl.SHOW_LOYALTY_CARD_NUMBER) {
                            Text(
                                text = viewModel.barcodeNumber,
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.accountBarCodeStyle()
                            )
                        }

                    }
                }
            }
            // The barcode image is drawn only once the view model holds a bitmap, so a null bitmap
            // leaves just the logo and label.
            viewModel.barcodeBitmap.value?.let { bitmap->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "barcode of loyalty number.",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 24.dp)
                )
            }
        }
    }
}

@Composable
fun OfflineView(viewModel: AccountViewModel, actions: AccountActions) {
    val isAuth = viewModel.isLinked
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
            .padding(16.dp)
    ) {
        // When an update is required, the panel shows a title and a message whose second part is a
        // tappable, underlined link.
        if(viewModel.shouldPromptUpdate){
            Text(text = stringResource(id = R.string.dialog_api_update_title), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(), style = primaryBoldText(18.sp))
            val textBuilder = AnnotatedString.Builder()
            textBuilder.append(stringResource(id = R.string.dialog_api_update_message_1))
            // The annotation tag marks where the link span starts; pop() below closes it, so only
            // the appended link text carries the tag.
            textBuilder.pushStringAnnotation(
                tag = "update", annotation = "shop.storefront.example"
            )
                textBuilder.withStyle(
                    SpanStyle(
                        color = MaterialTheme.colors.onBackground,
                        textDecoration= TextDecoration.Underline
                    )
                ) {
                    append(stringResource(id = R.string.dialog_api_update_message_2_link))
                }
            textBuilder.pop()
            val annotatedString = textBuilder.toAnnotatedString()
            val textStyle = TextStyle(
                color = Colors.content_primary,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.primary_medium)),
                textAlign = TextAlign.Center,
            )
            // On a tap, the annotations tagged "update" are looked up at the tapped character
            // offset. A tap outside the link span finds none and does nothing. A hit calls
            // actions.goToWebsite without reading the annotation's value.
            ClickableText(
                text = annotatedString,
                modifier = Modifier.padding(vertical = 15.dp),
                style = textStyle,
                onClick = { offset ->
                    annotatedString.getStringAnnotations(
                        tag = "update",
                        start = offset,
                        end = offset
                    )
                        .firstOrNull()?.let {
                             actions.goToWebsite()
                        }
                }
            )
        }else {
            // For example, a linked user with SHOW_ACCOUNT_BARCODE on gets
            // account_offline_card_msg; an unlinked user, or a linked one with the flag off, gets
            // the logged-out message.
            val string =
                if (viewModel.shouldPromptUpdate) R.string.account_api_update_msg
                else if (isAuth && TenantFeaturesImpl.SHOW_ACCOUNT_BARCODE) R.string.account_offline_card_msg
                else R.string.account_offline_card_msg_logged_out
            Text(
                text = stringResource(id = string),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.accountSocialHeader()
            )
        }
        // The single button does one of two jobs: with an update pending it opens the store,
        // otherwise it asks the view model to check the session again. Its label is chosen the
        // same way below.
        Button(
            onClick = {
                if(viewModel.shouldPromptUpdate) {
                    actions.goToStore()
                } else {
                    viewModel.checkSessionUpdate()
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4.dp)
        ) {
            val text = if(viewModel.shouldPromptUpdate) R.string.UPDATE else R.string.btn_account_check_internet
            Text(
                text = stringResource(id = text),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun SocialMediaIcons(socials: Array<NavigationItem>, header: String?, actions: AccountActions) {
    // An empty list draws nothing, not even the header.
    if(socials.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
            .padding(4.dp)
    ) {
        val messageToUse = header ?: stringResource(id = R.string.account_social_media_follow_title)
        Text(
            text = messageToUse,
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.accountSocialHeader()
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center
        ) {
            // Only items whose iconId matches one of the five known names get an icon. Items with
            // an unknown or missing id are skipped silently, so the row can show fewer icons than
            // there are items.
            for (item in socials) {
                val iconId = item.externalLinkConfiguration?.iconId
                val icon = when (iconId) {
                    "pinterest" -> R.drawable.ic_logo_pinterest_vd
                    "facebook" -> R.drawable.ic_logo_facebook_vd
                    "twitter" -> R.drawable.ic_logo_twitter_new_vd
                    "youtube" -> R.drawable.ic_logo_youtube_vd
                    "instagram" -> R.drawable.ic_logo_instagram_vd
                    else -> null
                }
                // The iconId doubles as the content description. A tap does nothing when the item
                // has no url; otherwise the url goes to actions.onLink.
                icon?.let { iconRes ->
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = iconId,
                        modifier = Modifier
                            .clickable(onClick = {item.url?.let { url ->
                               actions.onLink(url)
                            }})
                            .size(50.dp)
                            .padding(12.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun AccountItems(accountItems: List<AccountItem>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
    ) {
        // Rows come from each AccountItem's string, icons and onClick, so the list's order and
        // contents are set by AccountItem.getAccountItems.
        accountItems.forEachIndexed { index, item ->
            ColumnListItem(
                stringId = item.strId,
                drawableId = item.icon,
                navIcon = item.navIcon,
                onClick = { item.onClick() }
            )
            // Dividers go between rows but not after the last one: with three items, one follows
            // index 0 and one follows index 1.
            if (index < accountItems.size - 1) {
                Divider(1)
            }
        }
    }
}


@Composable
fun FooterItems(items: Array<NavigationItem>?, actions: AccountActions) {
    // A null or empty array draws nothing, so no empty rounded card is left on screen.
    if(items.isNullOrEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
    ) {
        items.forEachIndexed { index, navItem ->
            var label = navItem.label
            if(label.isNotEmpty()) {
                // Only a lowercase first character is title-cased, using the default locale; for
                // example "privacy policy" becomes "Privacy policy". Other first characters and
                // empty labels are left unchanged.
                val firstChar = if(label[0].isLowerCase()) label[0].titlecase(Locale.getDefault()) else "${label[0]}"
                label = "${firstChar}${label.substring(1)}"
            }
            // The whole NavigationItem, not just its label, is handed to onFooterClick, so the
            // action decides where each footer row leads.
            ColumnListItem(string = label, onClick = { actions.onFooterClick(navItem) })
            if (index < items.size - 1) {
                Divider(1)
            }
        }
    }
}

@Composable
fun AppItems(viewModel: AccountViewModel, actions: AccountActions) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp))
    ) {
        // With the tutorial feature on, the row resets the tutorial through the view model and
        // then navigates up; also runs navigateUp after revisitTutorial returns.
        if(TenantFeaturesImpl.SUPPORTED_FEATURE_TUTORIAL) {
            ColumnListItem(stringId = R.string.account_visit_tutorial, drawableId = R.drawable.ic_exclaim_vd, onClick = { viewModel.revisitTutorial().also { actions.navigateUp() } })
            Divider(1)
        }

        // App settings is always present, so this card is never empty.
        ColumnListItem(stringId = R.string.app_settings, drawableId = R.drawable.ic_gear_vd, onClick = { viewModel.openAppSettings() })

        // The divider sits before the feedback row inside the flag check, so it is drawn only when
        // that row exists.
        if (TenantFeaturesImpl.SUPPORTED_FEATURE_USER_FEEDBACK) {
            Divider(1)
            ColumnListItem(stringId = R.string.app_feedback, drawableId = R.drawable.ic_feedback_vd, onClick = { viewModel.openAppFeedback() })
        }
    }
}

@Composable
fun LogOut(viewModel: AccountViewModel) {
    // Log-out is shown only for linked accounts.
    if(!viewModel.isLinked) return
    val context = LocalContext.current
    Text(
        text = stringResource(R.string.account_logout).uppercase(),
        modifier = Modifier
            .padding(start = 16.dp, bottom = 16.dp)
            .semantics {
                contentDescription = "Log out Button"
            }
            .clickable(onClick = {
                ERetailErrorDialog(context, 113).apply {
                    setPrimaryClickListener { v ->
                        viewModel.createSession()
                        dismiss()
                    }
                }.show()
            })
            .border(1.dp, Colors.content_negative)
            .background(Colors.background_primary)
            .padding(8.dp),
        style = primaryMediumText(13.sp, Colors.content_negative)
    )
}

@Composable
fun VersionText() {
    // The version label is a literal string, so it changes only when this line is edited.
    Text(
        text = "version: 1.1.37(1170)",
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        color = Colors.content_primary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1
    )
}
/**
 * Previews
 */
@Preview
@Composable
fun AccountScreenNoAuthPreview() {
    // Both previews build AccountActions from a view model backed by mock dependencies, with null
    // as the second argument, and render the same AccountScreen.
    ERetailTheme {
        AccountScreen(
            AccountActions(AccountViewModel(ViewModelDependencies.getMock()), null)
        )
    }
}

@Preview
@Composable
fun AccountScreenAuthPreview() {
    // This preview passes the same mock setup as the one above; the linked or unlinked layout
    // depends only on what the mock view model reports.
    ERetailTheme {
        AccountScreen(
            AccountActions(AccountViewModel(ViewModelDependencies.getMock()), null)
        )
    }
}
