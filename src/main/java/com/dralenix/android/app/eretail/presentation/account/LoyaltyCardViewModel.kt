/*
 * Turns a loyalty card number into one bitmap holding two barcodes of the same number, one per
 * configured format, stacked top and bottom. The result is kept in barcode for the UI, and
 * failures are logged rather than thrown.
 */
package com.dralenix.android.app.eretail.presentation.account

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.barcodeFormat1
import com.dralenix.android.app.eretail.utils.barcodeFormat2

class LoyaltyCardViewModel(
    private val viewModelDependencies : ViewModelDependencies
) : EcommViewModel(
    viewModelDependencies
) {
    var barcode : Bitmap ? = null
    /**
     * Set before encoding, so it holds the number even if the barcode fails; reading it before any
     * call throws.
     */
    lateinit var cardNumber : String

    fun encodeBarcode(loyalty: String) {
        cardNumber = loyalty
        try {
            val barcodeMatrix: BitMatrix = MultiFormatWriter().encode(loyalty, barcodeFormat1, 1000, 100)
            val barcodeMatrix2: BitMatrix = MultiFormatWriter().encode(loyalty, barcodeFormat2, 1000, 100)
            // Both barcodes are stacked vertically into a single 1000x200 image
            val bitmap: Bitmap = Bitmap.createBitmap(1000, 200, Bitmap.Config.RGB_565)
            // For each column x, the second matrix's row y is drawn at y + 100, e.g. its (5, 0)
            // lands at pixel (5, 100).
            for (x in 0..999) {
                for (y in 0..99) {
                    bitmap.setPixel(x, y, if (barcodeMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
                for (y in 0..99) {
                    bitmap.setPixel(
                        x,
                        y + 100,
                        if (barcodeMatrix2.get(x, y)) Color.BLACK else Color.WHITE
                    )
                }
            }
            barcode = bitmap
        } catch (e: Exception) {
            // Errors from either encoding or drawing end here, leaving barcode at its previous
            // value, which is null if no encode has succeeded.
            viewModelDependencies.logger.addLog(
                LogData.e(
                    "Barcode failed", LogData.createErrorData(e),
                    Thread.currentThread(),
                    mRepo.prefs.userLastLogin
                )
            )
        }
    }
}
