/*
 * Loads an SFML storefront, either fetched from a URL with gzip requested or read from a
 * caller-supplied InputStream, and parses it with one shared SFMLHelper. When a CoroutineScope is
 * passed, suspend functions do the network and parse work on Dispatchers.IO and switch to
 * Dispatchers.Main to call the listener. Without a scope, a fresh single-thread executor does the
 * work and posts the listener calls through a Handler on the main looper. In both paths the stream
 * is closed after parsing, and the listener is always called on the main thread.
 */
package com.fenrolor.sfml.net

import android.os.Handler
import android.os.Looper
import com.fenrolor.sfml.StoreFront
import com.fenrolor.sfml.helpers.SFMLHelper
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class ParseStorefrontHelper {
    companion object {
        /**
         * One helper held in the companion, so every instance and both threading paths parse with
         * the same object.
         */
        val sfmlHelper = SFMLHelper()
    }

    // region public methods

    public interface ParseStorefrontLoadListener {
        public fun onStorefrontParsed(store: StoreFront)
        /**
         * Both paths route an exception thrown by onStorefrontParsed here too, so a listener can
         * receive both callbacks for one request.
         */
        public fun onStorefrontParseError(e: Exception)
    }

    /**
     * Asynchronously fetch and parse an sfml document at a specific url
     */
    @JvmOverloads
    public fun fetchAndParseStorefront(coroutineScope: CoroutineScope? = null, sfmlUrlSource: String, storefrontLoadListener: ParseStorefrontLoadListener) {
        // With no scope the work is not tied to any coroutine lifecycle; it runs on an executor
        // thread instead.
        if (coroutineScope == null) {
            fetchInBackground(storefrontLoadListener, sfmlUrlSource)
        } else {
            coroutineScope.launch { fetchStorefront(sfmlUrlSource, storefrontLoadListener) }
        }
    }

    /**
     * Asynchronously parse an sfml document from an [InputStream]
     */
    @JvmOverloads
    public fun parseStorefront(coroutineScope: CoroutineScope? = null, sfmlInputStream: InputStream, storefrontLoadListener: ParseStorefrontLoadListener) {
        if (coroutineScope == null) {
            parseInBackground(storefrontLoadListener, sfmlInputStream)
        } else {
            coroutineScope.launch { parseStreamAsync(sfmlInputStream, storefrontLoadListener) }
        }
    }

    // endregion public methods

    // region private methods

    private suspend fun fetchStorefront(sfmlUrlSource: String, storefrontLoadListener: ParseStorefrontLoadListener) {
        withContext(Dispatchers.IO) {
            val inputStream: InputStream? = try {
                (FirebasePerfUrlConnection.instrument(URL(sfmlUrlSource).openConnection()) as URLConnection).let { urlConn ->
                    urlConn.setRequestProperty("Accept-Encoding", "gzip")
                    // Reading contentEncoding opens the connection, so the Accept-Encoding header
                    // must be set first; URLConnection rejects request properties once connected.
                    // The stream is unwrapped with GZIPInputStream only when the server actually
                    // answered with gzip.
                    if ("gzip" == urlConn.contentEncoding) {
                        GZIPInputStream(urlConn.inputStream)
                    } else {
                        urlConn.inputStream
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The error is reported here and null is returned, so the parse step below is
                // skipped and the listener gets exactly one error callback.
                dispatchError(e, storefrontLoadListener)
                null
            }
            inputStream?.let {
                parseStreamAsync(it, storefrontLoadListener)
            }
        }
    }

    private suspend fun parseStreamAsync(sfmlInputStream: InputStream, storefrontLoadListener: ParseStorefrontLoadListener) {
        withContext(Dispatchers.IO) {
            try {
                // A dispatchSuccess failure, such as a throwing listener, also lands in this catch
                // and is reported through dispatchError.
                val storeFront: StoreFront = sfmlHelper.parseStorefront(sfmlInputStream)
                dispatchSuccess(storeFront, storefrontLoadListener)
            } catch (e: Exception) {
                dispatchError(e, storefrontLoadListener)
            } finally {
                // Runs on success and failure alike, so the caller's stream is always closed once
                // parsing is attempted.
                sfmlInputStream.close()
            }
        }
    }

    private suspend fun dispatchSuccess(
        store: StoreFront,
        listener: ParseStorefrontLoadListener,
    ) {
        // Switches to the main thread for the callback; the caller suspends until the listener
        // returns.
        withContext(Dispatchers.Main) { listener.onStorefrontParsed(store) }
    }

    private suspend fun dispatchError(
        exception: Exception,
        listener: ParseStorefrontLoadListener,
    ) {
        withContext(Dispatchers.Main) { listener.onStorefrontParseError(exception) }
    }

    private fun fetchInBackground(
        storefrontLoadListener: ParseStorefrontLoadListener,
        sourceUrl: String,
    ) {
        // Each call builds its own single-thread executor, so separate calls run on separate
        // threads in parallel.
        val executors = Executors.newSingleThreadExecutor()
        // The main-looper Handler is what moves the worker's result back to the main thread.
        val handler = Handler(Looper.getMainLooper())

        executors.execute {
            fetchOnWorker(sourceUrl, handler, storefrontLoadListener)
        }
    }

    private fun parseInBackground(
        storefrontLoadListener: ParseStorefrontLoadListener,
        inputStream: InputStream,
    ) {
        val executors = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executors.execute {
            parseOnWorker(inputStream, handler, storefrontLoadListener)
        }
    }

    private fun fetchOnWorker(
        sourceUrl: String,
        handler: Handler,
        storefrontLoadListener: ParseStorefrontLoadListener,
    ) {
        // Assigned once inside use, whose lambda runs exactly once; the result is posted only
        // after the stream has been closed.
        val parsedStorefront: StoreFront
        try {
            (FirebasePerfUrlConnection.instrument(URL(sourceUrl).openConnection()) as URLConnection).let { urlConn ->
                urlConn.setRequestProperty("Accept-Encoding", "gzip")
                if ("gzip" == urlConn.contentEncoding) {
                    GZIPInputStream(urlConn.inputStream)
                } else {
                    urlConn.inputStream
                }
            }.use { inputStream ->
                parsedStorefront = sfmlHelper.parseStorefront(inputStream)
            }
            // Posting queues the callback on the main thread; the worker returns without waiting
            // for it.
            handler.post {
                deliverParsedStorefront(storefrontLoadListener, parsedStorefront)
            }
        } catch (e: Exception) {
            // Failures while connecting, decoding or parsing are all logged and then reported on
            // the main thread.
            e.printStackTrace()
            handler.post { deliverParseError(storefrontLoadListener, e) }
        }
    }

    private fun parseOnWorker(
        inputStream: InputStream,
        handler: Handler,
        storefrontLoadListener: ParseStorefrontLoadListener,
    ) {
        val parsedStorefront: StoreFront
        try {
            // use closes the caller's stream even when parsing throws.
            inputStream.use {
                parsedStorefront = sfmlHelper.parseStorefront(it)
            }
            handler.post {
                notifyParsedStorefront(storefrontLoadListener, parsedStorefront)
            }
        } catch (e: Exception) {
            handler.post {
                notifyParseError(storefrontLoadListener, e)
            }
        }
    }

    private fun deliverParseError(
        storefrontLoadListener: ParseStorefrontLoadListener,
        e: Exception,
    ) {
        // Runs on the main thread via the posted Handler message.
        storefrontLoadListener.onStorefrontParseError(e)
    }

    private fun notifyParseError(
        storefrontLoadListener: ParseStorefrontLoadListener,
        e: Exception,
    ) {
        storefrontLoadListener.onStorefrontParseError(e)
    }

    private fun deliverParsedStorefront(
        storefrontLoadListener: ParseStorefrontLoadListener,
        storeFront: StoreFront,
    ) {
        // An exception thrown by onStorefrontParsed is turned into an error callback instead of
        // propagating on the main thread.
        try {
            storefrontLoadListener.onStorefrontParsed(storeFront)
        } catch (e: Exception) {
            storefrontLoadListener.onStorefrontParseError(e)
        }
    }

    private fun notifyParsedStorefront(
        storefrontLoadListener: ParseStorefrontLoadListener,
        storeFront: StoreFront,
    ) {
        try {
            storefrontLoadListener.onStorefrontParsed(storeFront)
        } catch (e: Exception) {
            storefrontLoadListener.onStorefrontParseError(e)
        }
    }

    // endregion private methods
}
