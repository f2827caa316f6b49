/*
 * Supplies two barcode format getters that both return UPC-A, and a composable privacy-policy
 * entry that takes the model and activity but emits nothing.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.runtime.Composable
import com.google.zxing.BarcodeFormat
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.MainActivityViewModel

val barcodeFormat2 get() = BarcodeFormat.UPC_A
val barcodeFormat1 get() = BarcodeFormat.UPC_A

@Composable
fun StrategicPrivacyPolicy(model: MainActivityViewModel?, activity: MainActivity) {}
