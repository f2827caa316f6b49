package com.fenrolor.sfml.net;

import android.os.AsyncTask;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.sfml.StoreFront;
import com.fenrolor.sfml.helpers.SFMLHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * A {@link AsyncTask} for parsing the input stream for a storefront outside of the main thread.
 */
@Deprecated
public class ParseStorefrontTask extends AsyncTask<Void, Void, ParseStorefrontTask.Result> {

    public static final String TAG = "ParseStorefrontTask";

    /**
     * An interface to listen for when the storefront has been parsed.
     *
     */
    public interface StorefrontLoadListener {

        /**
         * Callback with the user requested {@link StoreFront}.
         * @param parsedStorefront
         */
        void onStorefrontLoaded(StoreFront parsedStorefront);

        /**
         * Indicates an error occurred and the process was not able to complete.
         * @param exception
         */
        void onStorefrontLoadError(Exception exception);
    }

    /**
     * A wrapper for a successful or failed storefront parsing action.
     */
    public static class Result {
        private StoreFront storefront;
        private Exception parseException;

        public Exception getParseException() {
            return parseException;
        }

        public StoreFront getParsedStorefront() {
            return storefront;
        }

        public boolean isSuccess() {
            return storefront != null;
        }

        public void setException(Exception parseException) {
            this.parseException = parseException;
        }

        public void setParsedStorefront(StoreFront storefront) {
            this.storefront = storefront;
        }
    }

    /**
     * Held weakly so a running task does not keep its listener alive. If the listener is collected
     * first, the result is dropped.
     */
    private WeakReference<StorefrontLoadListener> listenerRef;
    private InputStream inputStream;

    /**
     * Creates a new instance of this task to hydrate a {@link StoreFront}.
     * @param listener - see {@link StorefrontLoadListener}
     */
    public ParseStorefrontTask(StorefrontLoadListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Creates a new instance of this task to hydrate a {@link StoreFront} from the given stream.
     * @param listener - see {@link StorefrontLoadListener}
     * @param inputStream
     */
    public ParseStorefrontTask(StorefrontLoadListener listener, InputStream inputStream) {
        this.listenerRef = new WeakReference<>(listener);
        setInputStream(inputStream);
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    protected ParseStorefrontTask.Result doInBackground(Void... params) {
        ParseStorefrontTask.Result result = new ParseStorefrontTask.Result();

        SFMLHelper sfmlHelper = HelperManager.getService(SFMLHelper.class);

        try {
            result.setParsedStorefront(sfmlHelper.parseStorefront(inputStream));
        } catch (Exception e) {
            result.setException(e);
        }

        return result;
    }

    @Override
    protected final void onPostExecute(ParseStorefrontTask.Result result) {
        super.onPostExecute(result);

        // A cancelled task never calls its listener, not even with an error.
        if( !isCancelled() ) {

            final StorefrontLoadListener listener = listenerRef.get();
            if (listener != null) {
                if (result == null) {
                    // A null result is reported as an error with a null exception.
                    listener.onStorefrontLoadError(null);
                } else if (!result.isSuccess()) {
                    listener.onStorefrontLoadError(result.getParseException());
                } else {
                    listener.onStorefrontLoaded(result.getParsedStorefront());
                }
            }
        }
    }
}
