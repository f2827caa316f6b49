/*
 * Downloads the font files named by a parsed storefront's text styles into a cache folder, then
 * attaches loaded typefaces to text elements. downloadAllFontsInParsedStorefront fetches each
 * style's font URL on the IO dispatcher and saves it under the URL's last path segment.
 * mapTypeface loads every .ttf/.otf in that folder into typefaceCache, keyed by file name. It then
 * looks up each element's style font by the same segment, so only fonts already on disk are
 * applied. The same folder also serves as the OkHttp cache directory.
 */
package com.fenrolor.sfml.customFonts.repository

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.StatFs
import android.util.Log
import com.fenrolor.sfml.FontMappedSFTextV2
import com.fenrolor.sfml.SFTextV2
import com.fenrolor.sfml.StoreFront
import com.fenrolor.sfml.customFonts.retrofit.RetrofitProvider
import com.fenrolor.sfml.helpers.StreamToFileHelper
import com.fenrolor.sfml.helpers.StylesHelper
import java.io.File
import okhttp3.Cache
import okhttp3.ResponseBody
import retrofit2.Call
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class FontRepository(private val stylesHelper: StylesHelper,
                     private val streamToFileHelper: StreamToFileHelper,
                     private val retrofitProvider: RetrofitProvider,
                     ctx: Context
) {
    private var fontsDir = File(ctx.cacheDir, "fonts")
    private val downloadTimeout: Long = 10000
    private val typefaceCache: HashMap<String, Typeface> = hashMapOf()
    /**
     * Size limit of the OkHttp response cache, not of the saved font files.
     */
    private val maxCacheSize: Long = 2 * 1024 * 1024 //2MB
    private val fontHttpCache: Cache by lazy { Cache(fontsDir, maxCacheSize) }
    /**
     * A font is written only if at least 512 KiB would remain free.
     */
    private val minFreeSpace: Long = 512 * 1024
    val TAG: String = FontRepository::class.java.simpleName

    private fun isFontFile(file: File, name: String): Boolean {
        return name.endsWith(".ttf", ignoreCase = true) || name.endsWith(
            ".otf",
            ignoreCase = true
        )
    }

    private fun loadCachedTypefaces() {
        if (!fontsDir.exists()){
            return
        }
        // Matches on the extension alone, case-insensitively; the File argument is ignored.
        val files = fontsDir.listFiles { file, name -> isFontFile(file, name) }
        files?.forEach {
            val fileName = it.name
            val typeface = Typeface.createFromFile(it)
            // Entries are overwritten on each load and never removed.
            typefaceCache[fileName] = typeface
        }
    }

    /**
     * Blocks the caller for up to 10 s. On timeout only the wait ends; the async job runs in its
     * own scope and is not cancelled by withTimeout.
     */
    fun downloadAllFontsInParsedStorefront(storeFront: StoreFront?) = runBlocking {
        try {
            val deferred = CoroutineScope(Dispatchers.IO).async {
                // Fonts are fetched one after another inside a single coroutine.
                storeFront?.head?.styles?.styles?.forEach { head ->
                    head.textStyle?.fontFamily?.let { fontUri ->
                        getFontsFromUrl(fontUri)
                    }
                }
            }
            withTimeout(downloadTimeout) {
                deferred.await()
            }
        } catch (e: TimeoutCancellationException) {
            Log.e(TAG, "Could not download fonts, timeout exceeded.")
        }
    }

    fun mapTypeface(textChildren: List<SFTextV2>): ArrayList<FontMappedSFTextV2> {
        loadCachedTypefaces()
        val textChildrenCopy = arrayListOf<FontMappedSFTextV2>()
        // Each element yields exactly one output entry, unmapped when its style id is null or
        // empty or no font URI or segment is found. For a font URI ending in "Brand.ttf", the
        // typeface comes from key "Brand.ttf" and is null if that file was never loaded.
        textChildren.forEach { sfTextV2 ->
            sfTextV2.styleId?.let{ textElementStyle ->
                if (textElementStyle.isEmpty()){
                    textChildrenCopy.add(FontMappedSFTextV2(sfTextV2))
                } else {
                    stylesHelper.getStyle(textElementStyle)?.textStyle?.fontFamily?.let { uri ->
                        uri.lastPathSegment?.let { fontFamily ->
                            val mappedTypeface = typefaceCache[fontFamily]
                            textChildrenCopy.add(FontMappedSFTextV2(sfTextV2, mappedTypeface))
                            }

                    } ?: textChildrenCopy.add(FontMappedSFTextV2(sfTextV2))
                }
                } ?: textChildrenCopy.add(FontMappedSFTextV2(sfTextV2))
        }

        return textChildrenCopy
    }

    private fun getFontsFromUrl(fontUrl: Uri) {
        val fontName = fontUrl.lastPathSegment ?: return
        val fileOutput = File(fontsDir, fontName)
        // Skips names whose canonical path leaves fontsDir, such as "..".
        if (fileOutput.canonicalFile.parentFile != fontsDir.canonicalFile) {
            Log.e(TAG, "Invalid font file name")
            return
        }
        downloadToFile(
            retrofitProvider.getRetrofitCustomFontService(fontHttpCache)
                .downloadFileWithDynamicUrlSync(fontUrl.toString()), fileOutput
        )
    }

    private fun downloadToFile(call: Call<ResponseBody?>, fileOutput: File) {
        // An existing file skips the request, so each font name is downloaded once.
        if (!fileOutput.exists()) {
            try {
                val response = call.execute()
                if (response.isSuccessful) {
                    // Without enough space, the body is discarded without logging.
                    if (response.body() != null && hasEnoughFreeSpace()) {
                        streamToFileHelper.createFontFile(fileOutput, response.body())
                    }
                }
            } catch (e: Exception) {
                // Any failure, including the free-space check, is logged and swallowed.
                Log.e(TAG, "Error: Failed to download or create the font file")
            }
        }
    }

    private fun hasEnoughFreeSpace(): Boolean {
        val path: String = fontsDir.path ?: return false
        val availableBytes = getAvailableBytes(path)
        return availableBytes >= minFreeSpace
    }

    private fun getAvailableBytes(path: String): Long {
        val statFs = StatFs(path)
        // For example, 200 blocks × 4096 bytes = 819200, which is at least 524288, so the download
        // proceeds.
        return statFs.availableBlocksLong * statFs.blockSizeLong
    }
}
