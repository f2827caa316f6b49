/*
 * Scans product barcodes and QR codes with the back camera and returns the first usable match to
 * the calling activity. Once camera permission is granted, CameraX feeds frames to scanForBarcode.
 * Each frame is converted to NV21, cropped to a central vertical band and passed to the ML Kit
 * scanner. A QR code that RedirectHelper can route is returned as a URL. A numeric code is
 * normalised to 13 digits and looked up through the injected caller. Up to three lookups are
 * tracked in mSearching, and each slot drives one of the three status rows. The activity finishes
 * with RESULT_OK as soon as a lookup returns products.
 */
package com.dralenix.android.app.eretail.ui.activities

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.media.Image
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ActivityBarCodeBinding
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.utils.MainScope
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.RedirectHelper
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.nio.ReadOnlyBufferException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.experimental.inv
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class BarCodeActivity : AppCompatActivity(), KoinComponent {

    /**
     * Statuses double as HTTP-like codes (0 searching, 404 not found, 500 error). The EXTRA keys
     * name the result extras set by the two finish methods.
     */
    companion object {
        const val SEARCHING = 0
        const val NOT_FOUND = 404
        const val ERROR = 500
        const val EXTRA_RESULTS_KEY = "extra_details_result"
        const val EXTRA_URL_KEY = "extra_url_result"
        const val EXTRA_BAR_CODE_STR = "extra_result"
        private const val TAG = "BarcodeActivity"
    }

    /**
     * One status row. stamp stays 0 while SEARCHING and is set to the current time on NOT_FOUND or
     * ERROR so that clearItems can expire the row.
     */
    class BarcodeSearching constructor(var term: String, var status: Int = BarCodeActivity.SEARCHING, var stamp: Long)

    private lateinit var mCamera: Camera
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var mScanner: BarcodeScanner
    /**
     * Normalised 13-digit codes whose lookup returned no products, so handleRawBarcodeResults
     * never searches them again while this activity lives.
     */
    private val mSearched = ArrayList<String>()
    private lateinit var mBinding: ActivityBarCodeBinding
    /**
     * Exactly three slots, matching the three rows refreshed by updateSearchProgress; a null slot
     * hides its row.
     */
    internal val mSearching = arrayOfNulls<BarcodeSearching>(3)
    private val uiScope = MainScope()

    protected val mPrefs: PrefsUtils by inject()
    protected val mCaller: ERetailCaller by inject()
    protected val mLogger: UserEventManager by inject()

    /**
     * The binding is inflated before the permission request because the scanner setup that follows
     * a grant writes into mBinding views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityBarCodeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        lifecycle.addObserver(uiScope)

        initHeader()
        acquireCameraPermission()

        mBinding.imgError1.setColorFilter(getAttributeColor(R.attr.colorError), PorterDuff.Mode.SRC_ATOP)
        mBinding.imgError2.setColorFilter(getAttributeColor(R.attr.colorError), PorterDuff.Mode.SRC_ATOP)
        mBinding.imgError3.setColorFilter(getAttributeColor(R.attr.colorError), PorterDuff.Mode.SRC_ATOP)
    }

    private fun initHeader() {
        actionBar?.hide()
        supportActionBar?.hide()
    }

    /**
     * Dexter asks for CAMERA. A grant starts the camera and scanner, and a denial shows a toast
     * and finishes. On a rationale the request is simply continued, so the system prompt appears
     * without an explanatory dialog.
     */
    private fun acquireCameraPermission() {
        Dexter
            .withContext(this)
            .withPermission(CAMERA)
            .withListener(object : PermissionListener {

                override fun onPermissionDenied(response: PermissionDeniedResponse?) = tellUserWeNeedCamera()

                override fun onPermissionGranted(response: PermissionGrantedResponse?) = initBarcodeScanner()

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

    private fun tellUserWeNeedCamera() {
        Toast.makeText(this, getText(R.string.we_need_camera), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The camera listener in startCameraXCamera is posted to the main executor and runs after this
     * method returns, so mScanner is assigned before any frame reaches scanForBarcode. Only these
     * five formats are decoded; handleRawBarcodeResults treats QR and UPC-E specially and the rest
     * alike.
     */
    private fun initBarcodeScanner() {
        startCameraXCamera()
        initFlashBtn()

        mScanner = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(
                Barcode.FORMAT_UPC_A,
                Barcode.FORMAT_UPC_E,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_QR_CODE
                                                             ).build()
                                                                         )
    }

    /**
     * Binds preview and analysis to this activity's lifecycle once the provider is ready. Frames
     * are analysed on a single background thread. With KEEP_ONLY_LATEST, frames arriving while the
     * analyser still holds an open ImageProxy are dropped, so holding a proxy open during a lookup
     * pauses scanning.
     */
    private fun startCameraXCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(
            {
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder().build()
                val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
                preview.setSurfaceProvider(mBinding.previewViewBarcode.surfaceProvider)
                cameraExecutor = Executors.newSingleThreadExecutor()
                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1280, 720))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()

                imageAnalyzer.setAnalyzer(cameraExecutor) { image -> scanForBarcode(image) }

                // mCamera is only assigned here, and the flash button's click listener reads it.
                mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalyzer, preview)
                showInstructions()
            },
            ContextCompat.getMainExecutor(this)
                                       )
    }

    private fun initFlashBtn() {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            val btn = mBinding.imgBtnBarCodeFlash
            btn.visibility = View.VISIBLE
            btn.setOnClickListener(getFlashBtnOnClickListener())
        }
    }

    /**
     * The toggle state lives in the closure, one per listener. The icon shows the action a tap
     * would take next, so the flash-off icon appears while the torch is on.
     */
    private fun getFlashBtnOnClickListener(): View.OnClickListener {
        var on = false

        return View.OnClickListener { v ->
            on = !on

            mBinding.imgBtnBarCodeFlash.setImageResource(if (on) R.drawable.ic_flash_off_vd else R.drawable.ic_flash_on_vd)
            mCamera.cameraControl.enableTorch(on)
        }
    }

    /**
     * Runs on cameraExecutor, while the ML Kit success and failure listeners run on the main
     * thread. The proxy must stay open until the result is handled, because
     * handleRawBarcodeResults and search decide when to close it.
     */
    private fun scanForBarcode(imageProxy: ImageProxy) {
        val image = imageProxy.image

        if (image != null) {

            if (image.format == ImageFormat.YUV_420_888) {
                val convertedBytes: ByteArray
                val imgH = image.height
                val imgW = image.width
                val output = yuvtoNV21(image)

                //Only scan the middle 40% of the frame width
                val rect = Rect((imgW * 0.3).roundToInt(), 0, (imgW * 0.7).roundToInt(), imgH)

                //check the rect offsets. YUV offsets have to be even
                if (rect.left % 2 == 1) {
                    rect.left -= 1
                }

                if (rect.top % 2 == 1) {
                    rect.top -= 1
                }

                // Cropping the NV21 bytes rather than the Image lets the crop share the single
                // converted buffer; the InputImage dimensions below must match the crop, not the
                // frame.
                convertedBytes = cropNV21(output, imgW, rect)

                val inputImage = InputImage.fromByteArray(
                    convertedBytes,
                    rect.width(),
                    rect.height(),
                    imageProxy.imageInfo.rotationDegrees,
                    ImageFormat.NV21
                                                         )

                mScanner.process(inputImage)
                    .addOnSuccessListener { barcode ->
                        if (barcode.isNotEmpty()) {
                            handleRawBarcodeResults(imageProxy, barcode)
                        } else {
                            imageProxy.close()
                        }

                        // Runs on every successful scan, even with no barcodes, which is what
                        // gives expired error rows a chance to clear while frames keep arriving.
                        clearItems()
                    }
                    .addOnFailureListener {
                        imageProxy.close()
                    }
            } else {
                imageProxy.close()
            }
        }
    }

    /**
     * Works on a tightly packed NV21 buffer: a full-size Y plane followed by interleaved VU rows
     * of the same byte width at half the height. Example: a 512x720 crop from 1280x720 gives
     * 552960 bytes, with Y in the first 368640 and 360 VU rows of 512 bytes after it.
     */
    private fun cropNV21(img: ByteArray, imgWidth: Int, cropRect: Rect): ByteArray {
        val dataLength = floor(cropRect.width() * cropRect.height() * 1.5).toInt()
        val nv21Data = ByteArray(dataLength)
        var p = 0
        // The full frame's Y-plane size, found by reversing the 1.5 factor: 1382400 / 1.5 = 921600
        // for 1280x720.
        val srcVuStart = ceil((img.size / 1.5)).toInt()
        // The Y size of the crop, where its VU rows begin.
        val cropYSize = cropRect.width() * cropRect.height()
        var srcPos = 0

        for (i in 0 until cropRect.height()) {
            srcPos = ((i + cropRect.top) * imgWidth) + cropRect.left
            System.arraycopy(img, srcPos, nv21Data, p, cropRect.width())
            p += cropRect.width()
        }

        p = 0

        for (i in 0 until floor(cropRect.height() / 2.0).toInt()) {
            // Chroma row i of the crop is row top/2 + i of the source VU plane. The even left
            // offset keeps each V byte first in its VU pair.
            srcPos = ((i + (cropRect.top / 2)) * imgWidth) + srcVuStart + cropRect.left
            System.arraycopy(img, srcPos, nv21Data, cropYSize + p, cropRect.width())
            p += cropRect.width()
        }

        return nv21Data
    }

    /**
     * Builds an NV21 buffer of w*h luma bytes plus w*h/2 interleaved V and U bytes. Planes may
     * carry row padding (rowStride greater than width) and pixel spacing, which both paths below
     * skip.
     */
    private fun yuvtoNV21(image: Image): ByteArray {
        val w = image.width
        val h = image.height
        val nv21 = ByteArray(w * h + (w * h / 4) * 2)
        val yPlane = image.planes[0].buffer // Y
        val uPlane = image.planes[1].buffer // U
        val vPlane = image.planes[2].buffer // V
        // It starts one stride before 0 so that the first loop pass moves to row 0.
        var srcPos = -image.planes[0].rowStride
        var dstPos = 0

        if (image.planes[0].rowStride == w) {
            yPlane.get(nv21, 0, w * h)
            dstPos = w * h
        } else {
            while (dstPos < w * h) {
                srcPos += image.planes[0].rowStride
                yPlane.position(srcPos)
                yPlane.get(nv21, dstPos, w)
                dstPos += w
            }
        }

        val uvPixelStride = image.planes[2].pixelStride
        val uvRowStride = image.planes[2].rowStride

        // If the V and U planes overlap as interleaved VU, copy them in one go
        if (uvPixelStride == 2 && uvRowStride == w && uPlane.get(0) == vPlane.get(1)) {
            val savePixel = vPlane.get(1)

            try {
                vPlane.put(1, savePixel.inv())

                if (uPlane.get(0) == savePixel.inv()) {
                    vPlane.put(1, savePixel)
                    vPlane.position(0)
                    uPlane.position(0)
                    vPlane.get(nv21, dstPos, 1)
                    uPlane.get(nv21, dstPos + 1, uPlane.remaining())
                    return nv21
                }
                // Restores the probed byte when the planes turned out to be separate, so the frame
                // content is unchanged before the per-pixel copy.
                vPlane.put(1, savePixel)
            } catch (e: ReadOnlyBufferException) {
                mLogger.addLog(
                    LogData.e(
                        "Barcode failed",
                        LogData.createErrorData(e),
                        Thread.currentThread(),
                        mPrefs.userLastLogin
                             )
                              )
            }
        }

        for (row in 0 until h / 2) {
            for (col in 0 until w / 2) {
                // The strides come from the V plane and are applied to U as well. Each chroma
                // sample is written V then U, the NV21 order.
                val vuPos = col * uvPixelStride + row * uvRowStride
                nv21[dstPos++] = vPlane.get(vuPos)
                nv21[dstPos++] = uPlane.get(vuPos)
            }
        }
        return nv21
    }

    /**
     * Expires NOT_FOUND and ERROR rows more than 4000 ms old. SEARCHING rows have stamp 0 and
     * never expire here. The rows are redrawn only if something changed.
     */
    private fun clearItems() {
        var update = false

        for (i in 0 until mSearching.size) {
            val item = mSearching[i]

            if (item != null && (item.status == BarCodeActivity.NOT_FOUND || item.status == BarCodeActivity.ERROR)
                && item.stamp > 0 && System.currentTimeMillis() - item.stamp > 4000) {
                mSearching[i] = null
                update = true
            }
        }

        if (update) {
            updateSearchProgress()
        }
    }

    /**
     * The slot is marked SEARCHING before the request starts so that the row shows progress at
     * once. The proxy stays open until the response is handled, which pauses analysis, and every
     * branch below either closes it or finishes the activity.
     */
    private fun search(proxy: ImageProxy, upc: String) {
        addSearchingUPC(upc)

        uiScope.launch {
            val caller = mCaller as ERetailCallerMaster
            val response = caller.getSearchResults(upc, null, null)

            withContext(Dispatchers.Main) {
                val details = response.data

                if (details != null) {
                    onSearchResults(proxy, upc, details)
                } else {
                    // The slot is found again by term because addSearchingUPC may not have placed
                    // it. If no slot holds it, only the proxy is closed.
                    val index = mSearching.indexOfFirst { it?.term == upc }

                    if (index > -1) {
                        swapItems(index, upc, BarCodeActivity.ERROR, System.currentTimeMillis())
                    }

                    proxy.close()
                }
            }
        }
    }

    /**
     * Prefers the first empty slot, then the first NOT_FOUND or ERROR slot. If all three are
     * SEARCHING, the term gets no row, though the lookup still runs.
     */
    private fun addSearchingUPC(term: String) {
        val len = mSearching.size
        var open = -1
        var vacate = -1

        for (i in 0 until len) {
            val item = mSearching[i]

            if (item == null) {
                open = i
                break
            }
        }

        for (i in 0 until len) {
            val item = mSearching[i]

            if (item != null && item.status == BarCodeActivity.NOT_FOUND || item != null && item.status == BarCodeActivity.ERROR) {
                vacate = i
                break
            }
        }

        if (open > -1) {
            swapItems(open, term, BarCodeActivity.SEARCHING, 0)
        } else if (vacate > -1) {
            swapItems(vacate, term, BarCodeActivity.SEARCHING, 0)
        }
    }

    /**
     * Reuses the slot's object when there is one, and every call redraws all three rows. Callers
     * pass stamp 0 for SEARCHING and the current time for final states.
     */
    internal fun swapItems(slot: Int, term: String, status: Int, stamp: Long) {
        var item = mSearching[slot]

        if (item == null) {
            mSearching[slot] = BarcodeSearching(term, status, stamp)
        } else {
            item.term = term
            mSearching[slot]?.status = status
            mSearching[slot]?.stamp = stamp
        }

        updateSearchProgress()
    }

    internal fun onSearchResults(proxy: ImageProxy, upc: String, details: Modules) {
        // Only the product items of the first item-list module are counted; any missing level
        // counts as zero.
        val count = details.itemListModules?.firstOrNull()?.items?.productItems?.size ?: 0

        if (count == 0) {
            // A code with zero results is remembered in mSearched and shown as NOT_FOUND, then
            // scanning resumes.
            mSearched.add(upc)

            val len = mSearching.size
            var foundIndex = -1

            for (i in 0 until len) {
                val item = mSearching[i]

                if (item?.term == upc) {
                    foundIndex = i
                    break
                }
            }

            if (foundIndex > -1) {
                swapItems(foundIndex, upc, BarCodeActivity.NOT_FOUND, System.currentTimeMillis())
            }

            proxy.close()
        } else {
            finishWithInformation(upc, details)
        }
    }

    /**
     * Expands an 8-digit UPC-E code whose first digit is 0 or 1 into 11 UPC-A digits without the
     * check digit, choosing the layout by the digit at index 6. Example: 01234505 has 0 at index
     * 6, giving 012 + 0 + 0000 + 345 = 01200000345.
     */
    private fun convertEtoA(sCode: CharSequence): String {
        // If our code doesn't start with 0 or 1, don't convert
        if (sCode[0] != '0' && sCode[0] != '1') {
            return sCode.toString()
        }

        return when {
            sCode[6] == '0' || sCode[6] == '1' || sCode[6] == '2' -> sCode.subSequence(0, 3).toString() + sCode[6] + "0000" + sCode.subSequence(
                3,
                6
                                                                                                                                                  )
                .toString()
            // Example: 01234535 gives 0123 + 00000 + 45 = 01234500000... as 01230000045.
            sCode[6] == '3'                                        -> sCode.subSequence(0, 4).toString() + "00000" + sCode.subSequence(4, 6).toString()
            sCode[6] == '4'                                        -> sCode.subSequence(0, 5).toString() + "00000" + sCode[5]
            else                                                   -> sCode.subSequence(0, 6).toString() + "0000" + sCode[6]
        }
    }

    /**
     * The caller only passes a non-empty list, and only the first barcode is used. Every exit
     * closes the proxy except a started lookup, which search takes over.
     */
    private fun handleRawBarcodeResults(proxy: ImageProxy, barcode: List<Barcode>) {
        val results = Array(barcode.size) { barcode[it].rawValue ?: "" }
        val result = results[0]

        //QR codes that route outside the app are returned as urls
        if (barcode.isNotEmpty() && barcode[0].format == Barcode.FORMAT_QR_CODE) {
            val url = barcode[0].rawValue

            if (!url.isNullOrBlank()) {
                val route = RedirectHelper().getRoute(url)

                // A routable QR code ends the scan at once. Any other QR content falls through,
                // and purely numeric content is then treated as a product code.
                if (route != null && route.type != 110) {
                    proxy.close()
                    finishWithURLInformation(url)

                    return
                }
            }
        }

        val etoa = barcode.isNotEmpty() && barcode[0].format == Barcode.FORMAT_UPC_E

        if (result.isEmpty() || !TextUtils.isDigitsOnly(result)) {
            proxy.close()
            return
        }

        // Without UPC-E conversion, the last digit (the check digit) is dropped. Example: EAN-13
        // 4006381333931 becomes 400638133393 and, after padding, 0400638133393. A 12-digit UPC-A
        // becomes 11 digits plus two leading zeros.
        var cleanResult: CharSequence = if (etoa && result.length == 8) result.convertEtoA() else result.subSequence(0, result.length - 1)

        // Pad with 0s to 13 digits
        while (cleanResult.length < 13) {
            cleanResult = "0$cleanResult"
        }

        // A code already looked up, or still held in any slot, is skipped. A new lookup starts
        // only if some slot is empty or not SEARCHING.
        if (!mSearched.contains(cleanResult)) {
            val len = mSearching.size
            var foundIndex = -1

            for (i in 0 until len) {
                val item = mSearching[i]

                if (item?.term == cleanResult.toString()) {
                    foundIndex = i
                    break
                }
            }

            var emptyIndex = -1

            if (foundIndex > -1) {
                proxy.close()
                return
            } else {
                for (i in 0 until len) {
                    val item = mSearching[i]

                    if (item?.status != BarCodeActivity.SEARCHING) {
                        emptyIndex = i
                        break
                    }
                }

                if (emptyIndex > -1) {
                    search(proxy, cleanResult.toString())
                    return
                }
            }
        }

        proxy.close()
    }

    /**
     * Slot 0 maps to row 1, slot 1 to row 2 and slot 2 to row 3.
     */
    private fun updateSearchProgress() {
        setupMessage(mBinding.tvBarCodeError1, mBinding.progressBar1, mBinding.imgError1, mSearching[0])
        setupMessage(mBinding.tvBarCodeError2, mBinding.progressBar2, mBinding.imgError2, mSearching[1])
        setupMessage(mBinding.tvBarCodeError3, mBinding.progressBar3, mBinding.imgError3, mSearching[2])
    }

    private fun setupMessage(tv: TextView, progress: ProgressBar, img: ImageView, searching: BarcodeSearching?) {
        tv.text = searching?.getStatusText() ?: ""
        tv.visibility = if (searching == null) View.GONE else View.VISIBLE
        // The spinner shows only for SEARCHING, and the error icon only for NOT_FOUND or ERROR, so
        // a visible row always shows exactly one of the two.
        progress.visibility = if (searching != null && searching.status == BarCodeActivity.SEARCHING) View.VISIBLE else View.GONE
        img.visibility = if (searching != null && searching.status == BarCodeActivity.NOT_FOUND || searching != null && searching.status == BarCodeActivity.ERROR) View.VISIBLE else View.GONE
    }

    /**
     * Any status other than SEARCHING or NOT_FOUND, including ERROR, uses the retrieval-error
     * text. The term is the single format argument.
     */
    private fun BarcodeSearching.getStatusText(): String {
        var strId = R.string.barcode_error_retrieving_data_for

        this.let {
            when (it.status) {
                BarCodeActivity.SEARCHING -> strId = R.string.barcode_looking_up
                BarCodeActivity.NOT_FOUND -> strId = R.string.barcode_product_not_found
            }
        }
        val str = getString(strId)
        return String.format(str, this.term)
    }

    /**
     * details travels as an extra, so Modules must be a type that Intent.putExtra accepts. The
     * 13-digit code is sent alongside it.
     */
    private fun finishWithInformation(upc: String, details: Modules) {
        val intent = Intent()
        intent.putExtra(EXTRA_BAR_CODE_STR, upc)
        intent.putExtra(EXTRA_RESULTS_KEY, details)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun finishWithURLInformation(qr: String) {
        val intent = Intent()
        intent.putExtra(EXTRA_URL_KEY, qr)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun String.convertEtoA(): CharSequence = convertEtoA(this)

    /**
     * Runs once the camera is bound and slides the instructions up from an eighth of the root
     * height to their place over two seconds while fading them to full opacity.
     */
    private fun showInstructions() {
        mBinding.tvBarCodeInstructions.translationY = mBinding.root.height / 8F
        mBinding.tvBarCodeInstructions.animate().translationY(0F).alpha(1F).setDuration(2000).start()
    }
}
